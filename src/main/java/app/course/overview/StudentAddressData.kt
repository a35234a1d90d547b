package app.course.overview

import co.valmera.app.ui.common.videostore.batchdetail.overview.ShipmentAddressModel

import java.util.ArrayList

import tr.c_2

/**
 * Defaults to null, so callers must handle an absent address list.
 */
data class StudentAddressData(
        @c_2("studentAddress") val studentAddress: ArrayList<ShipmentAddressModel>? = null
)
