package co.valmera.app.data.model.liveClasses

import com.google.gson.annotations.SerializedName

/** A survey question and the user's answer to it. */
data class LiveClassSurveyQuestionModel(
    @SerializedName("_id") val id: String,
    @SerializedName("question") val question: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("isRequired") val isRequired: Boolean,
    @SerializedName("answerText") var answerText: String? = null
)
