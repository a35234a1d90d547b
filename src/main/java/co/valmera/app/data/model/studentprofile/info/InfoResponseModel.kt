package co.valmera.app.data.model.studentprofile.info

import com.google.gson.annotations.SerializedName

/** The Info tab of a profile: its sections. */
data class InfoResponseModel(@SerializedName("data") val data: Data) {

    data class Data(@SerializedName("responseData") val responseData: ArrayList<InfoAdapterModel>)
}
