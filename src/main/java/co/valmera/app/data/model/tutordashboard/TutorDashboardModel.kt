package co.valmera.app.data.model.tutordashboard

import com.google.gson.annotations.SerializedName

/** The tutor's dashboard counts: batches, students, activity, SMS and live-class credits and their prices, coins. */
data class TutorDashboardModel(@SerializedName("data") val tutorDashboard: TutorDashboard) {

    data class TutorDashboard(
        @SerializedName("batches") val batches: Int = 0,
        @SerializedName("students") val students: Int = 0,
        @SerializedName("signedUpStudents") val signedUpStudents: Int = 0,
        @SerializedName("attendances") val attendances: Int = 0,
        @SerializedName("classes") val classes: Int = 0,
        @SerializedName("tests") val tests: Int = 0,
        @SerializedName("sms") val sms: Int = 0,
        @SerializedName("totalSMS") val totalSMS: Int = 0,
        @SerializedName("totalCoins") val totalCoins: String? = null,
        @SerializedName("lastMonthCoins") val lastMonthCoins: String? = null,
        @SerializedName("projectedCoins") val projectedCoins: Double = 0.0,
        @SerializedName("projectedTrend") val projectedTrend: Int = 0,
        @get:JvmName("getIsLiveClassEnabled") @SerializedName("isLiveClassEnabled") val isLiveClassEnabled: Int = 0,
        @SerializedName("liveVideoCreditLeft") val liveVideoCreditLeft: String? = null,
        @SerializedName("smsCreditPrice") val smsCreditPrice: Double = 0.0,
        @SerializedName("liveCreditPrice") val liveCreditPrice: Double = 0.0
    )
}
