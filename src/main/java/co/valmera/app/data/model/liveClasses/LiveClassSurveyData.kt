package co.valmera.app.data.model.liveClasses

import com.google.gson.annotations.SerializedName

/** The post-class surveys the server has for the user. */
data class LiveClassSurveyData(
    @SerializedName("surveyDataList") val surveyDataList: List<LiveClassSurvey>?
)

/** One survey: its id, title and questions. */
data class LiveClassSurvey(
    @SerializedName("_id") val id: String,
    @SerializedName("title") val title: String?,
    @SerializedName("liveSessionId") val liveSessionId: Int?,
    @SerializedName("questions") val questions: ArrayList<LiveClassSurveyQuestionModel>
)

/** The reply to the surveys request. */
data class LiveClassSurveyResponse(
    @SerializedName("message") val message: String?,
    @SerializedName("data") val data: LiveClassSurveyData?
)
