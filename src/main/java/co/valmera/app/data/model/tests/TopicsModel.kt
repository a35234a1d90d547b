package co.valmera.app.data.model.tests

import com.google.gson.annotations.SerializedName

/** The topics of a chapter: the tutor's own and all others. */
data class TopicsModel(@SerializedName("data") val topics: Topics?) {

    data class Topics(
        @SerializedName("tutorTopics") val tutorTopics: ArrayList<Topic>?,
        @SerializedName("otherTopics") val otherTopics: ArrayList<Topic>?
    )
}
