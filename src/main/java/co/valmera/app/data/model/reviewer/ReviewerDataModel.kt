package co.valmera.app.data.model.reviewer

import com.google.gson.annotations.SerializedName

data class ReviewerDataModel(@SerializedName("isReviewerOn") private val reviewerOn: Int?) {

    /** AppConstants.YesNoFlag's YES or NO; NO when the server left it out. */
    fun isReviewerOn(): Int = reviewerOn ?: 0
}
