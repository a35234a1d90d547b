package co.valmera.app.ui.common.videostore.batchdetail.overview

import com.google.gson.annotations.SerializedName

/** A new or edited shipping address, as sent to the server. */
data class AddShipmentAddressModel(
    @SerializedName("name") val name: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("address") val address: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("pincode") val pincode: String? = null,
    @SerializedName("isDefault") val isDefault: Int? = null
)
