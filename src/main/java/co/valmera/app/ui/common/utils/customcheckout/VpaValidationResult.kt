/*
 * Closed set of VPA validation states: Idle and Loading carry nothing, Success a nullable country,
 * Error a required message.
 */
package co.valmera.app.ui.common.utils.customcheckout

sealed class VpaValidationResult {
    object Idle : VpaValidationResult()
    object Loading : VpaValidationResult()
    data class Success(val country: String?) : VpaValidationResult()
    data class Error(val message: String) : VpaValidationResult()
}
