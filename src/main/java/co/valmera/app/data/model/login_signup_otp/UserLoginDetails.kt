package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel
import com.google.gson.annotations.SerializedName

/** A user's sign-in: the access token and the user; each user type has its own kind. */
open class UserLoginDetails(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("user") val user: UserBaseModel? = null
)
