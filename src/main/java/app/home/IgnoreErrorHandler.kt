/*
 * An error consumer that discards every throwable it receives, with no effect.
 */
package app.home

internal object IgnoreErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) = Unit
}
