/*
 * Gson-mapped VPA validation reply wrapping VpaValidationData; @Keep stops shrinking from removing
 * or renaming it, and any part may be null.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VpaValidationResponse(
    @SerializedName("status")
    val status: String?,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: VpaValidationData?
)
