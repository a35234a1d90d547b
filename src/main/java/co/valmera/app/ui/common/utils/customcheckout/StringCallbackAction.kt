/*
 * Binds a fixed string to a callback so it can run as a no-argument action.
 */
package co.valmera.app.ui.common.utils.customcheckout

internal class StringCallbackAction(
    private val callback: (String) -> Unit,
    private val value: String,
) : () -> Unit {
    override fun invoke() {
        callback.invoke(value)
    }
}
