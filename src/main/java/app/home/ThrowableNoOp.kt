/*
 * A throwable consumer that does nothing, for subscriptions whose failures need no handling.
 */
package app.home

internal object ThrowableNoOp : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) = Unit
}
