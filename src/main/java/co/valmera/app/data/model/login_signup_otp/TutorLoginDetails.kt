package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel
import com.google.gson.annotations.SerializedName

/** A tutor's sign-in, with the premium plan: isPremium 1 for a plan, premiumStatus 1 while it runs; isFaculty 1 for a faculty member. */
class TutorLoginDetails(accessToken: String? = null, user: UserBaseModel? = null) : UserLoginDetails(accessToken, user) {
    @SerializedName("isPremium") val isPremium: Int = 0
    @SerializedName("premiumStatus") val premiumStatus: Int = 0
    @SerializedName("isFaculty") val isFaculty: Int = 0
}

/** The signed-in user's details (GET v1/user/details). */
data class UserDetailsResponse(@SerializedName("data") val data: TutorLoginDetails?)
