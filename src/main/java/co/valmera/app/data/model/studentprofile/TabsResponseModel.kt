package co.valmera.app.data.model.studentprofile

import com.google.gson.annotations.SerializedName

/** The profile's header data and its tabs, as the server sends them for a user. */
data class TabsResponseModel(@SerializedName("data") val tabs: TabsResponse) {

    data class TabsResponse(
        @SerializedName("metaData") val metaData: MetaData,
        @SerializedName("tabs") val tabs: ArrayList<Tab>
    )
}
