package co.valmera.app.data.model.student

import com.google.gson.annotations.SerializedName

/** Where a student attempts a test. */
data class TestLinkModel(@SerializedName("data") val testLink: TestLink?) {

    data class TestLink(
        @SerializedName("url") val url: String?,
        @SerializedName("onlineTestType") val onlineTestType: Int
    )
}
