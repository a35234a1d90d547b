/*
 * Gson response wrapper whose data field holds the student's address list.
 */
package app.course.overview

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.SerializedName

data class AddressListModel(@SerializedName("data") val data: StudentAddressData? = null) : BaseResponseModel()
