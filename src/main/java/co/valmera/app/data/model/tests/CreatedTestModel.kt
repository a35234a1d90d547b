package co.valmera.app.data.model.tests

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import com.google.gson.annotations.SerializedName

/** A test just made for a batch, with what to offer for sharing it. */
data class CreatedTestModel(@SerializedName("data") val data: Data?) {

    data class Data(
        @SerializedName("test") val test: TestBaseModel?,
        @SerializedName("shareabilityData") val shareabilityData: AppSharingData?
    )
}
