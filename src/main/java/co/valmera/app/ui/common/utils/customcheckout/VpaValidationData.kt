/*
 * Gson-mapped VPA validation payload; every field is nullable, so a missing JSON key leaves null.
 */
package co.valmera.app.ui.common.utils.customcheckout

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class VpaValidationData(
    @SerializedName("vpa") val vpa: String?,
    @SerializedName("success") val success: Boolean?,
    @SerializedName("customer_name") val customerName: String?
)
