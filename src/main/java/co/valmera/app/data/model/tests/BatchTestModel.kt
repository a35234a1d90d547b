package co.valmera.app.data.model.tests

import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary
import com.google.gson.annotations.SerializedName

/** A page of a batch's tests, with the batch's student count and a student's peer challenge cards. */
data class BatchTestModel(@SerializedName("data") val batchTests: BatchTests?) {

    data class BatchTests(
        @SerializedName("tests") val tests: List<TestBaseModel>,
        @SerializedName("studentCount") val studentCount: Int,
        @SerializedName("scoreboardSummary") val scoreboardSummary: ScoreBoardSummary?,
        @SerializedName("canWinCard") val canWinCard: FooterCard?
    )
}
