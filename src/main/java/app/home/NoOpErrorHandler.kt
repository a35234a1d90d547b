/*
 * An error consumer whose invoke returns Unit and ignores the throwable entirely.
 */
package app.home

internal object NoOpErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) = Unit
}
