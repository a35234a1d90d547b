package co.valmera.app.data.model.leaderboard

import com.google.gson.annotations.SerializedName

/** A page of a leaderboard: its rows, the batches it covers and the text to share it with. */
data class LeaderboardModel(@SerializedName("stats") val stats: LeaderboardStats?)

data class LeaderboardStats(
    @SerializedName("leaderboardList") val leaderboardList: ArrayList<LeaderboardRow>?,
    @SerializedName("batches") val batches: ArrayList<LeaderboardBatch>?,
    @SerializedName("sharingDialogData") val sharingDialogData: SharingDialogData?
)

data class LeaderboardRow(
    @SerializedName("userId") val userId: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("rank") val rank: Int,
    @SerializedName("score") val score: Double
)

data class LeaderboardBatch(@SerializedName("id") val id: Int, @SerializedName("name") val name: String?)

data class SharingDialogData(@SerializedName("sharingText") val sharingText: String?)
