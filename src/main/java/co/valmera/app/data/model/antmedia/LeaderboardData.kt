package co.valmera.app.data.model.antmedia

import com.google.gson.annotations.SerializedName

/** A student's row of a live class's quiz leaderboard. */
data class LeaderboardData(
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("rank") val rank: Int = 0,
    @SerializedName("correctAnswers") val correctAnswers: Int = 0,
    @SerializedName("wrongAnswers") val wrongAnswers: Int = 0
)
