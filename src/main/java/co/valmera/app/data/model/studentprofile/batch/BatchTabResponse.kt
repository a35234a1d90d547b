package co.valmera.app.data.model.studentprofile.batch

import com.google.gson.annotations.SerializedName

/** The Batches tab of a profile. */
data class BatchTabResponse(@SerializedName("data") val data: Data) {

    data class Data(@SerializedName("responseData") val responseData: ArrayList<BatchProgressModel>)
}
