/*
 * States of a VPA check: idle, checking, success with optional customer name, or error message.
 */
package co.valmera.app.ui.common.utils.customcheckout

sealed class ValidationState {
    object Idle : ValidationState()
    object Checking : ValidationState()
    data class Success(val customerName: String?, val vpa: String) : ValidationState()
    data class Error(val message: String): ValidationState()
}
