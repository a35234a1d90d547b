/*
 * Gson model for the address payload, holding the student's shipment addresses under
 * studentAddress, null when absent.
 */
package app.course.overview

import co.valmera.app.ui.common.videostore.batchdetail.overview.ShipmentAddressModel

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class StudentAddressData(
        @SerializedName("studentAddress") val studentAddress: ArrayList<ShipmentAddressModel>? = null
)
