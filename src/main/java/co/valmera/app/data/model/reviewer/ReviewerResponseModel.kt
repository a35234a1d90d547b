package co.valmera.app.data.model.reviewer

import com.google.gson.annotations.SerializedName

data class ReviewerResponseModel(@SerializedName("data") val data: ReviewerDataModel?)
