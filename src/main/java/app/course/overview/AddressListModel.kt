package app.course.overview

import co.valmera.app.data.model.base.BaseResponseModel

import tr.c_2

/**
 * data defaults to null, so the address list may be missing at two levels.
 */
data class AddressListModel(@c_2("data") val data: StudentAddressData? = null) : BaseResponseModel()
