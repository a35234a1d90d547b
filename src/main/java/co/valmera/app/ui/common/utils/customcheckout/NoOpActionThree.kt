/*
 * A singleton no-argument callback that does nothing when invoked.
 */
package co.valmera.app.ui.common.utils.customcheckout

object NoOpActionThree : Function0<Unit> {
    override fun invoke() {
        doNothing()
    }

    private fun doNothing() {

    }
}
