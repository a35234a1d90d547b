package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel
import com.google.gson.annotations.SerializedName

/** A signed-in user as sign-in returns it: the access token, the user and the organisation. */
data class AllUserData(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("user") val user: UserBaseModel? = null,
    @SerializedName("orgDetails") val orgDetails: OrganizationDetails? = null
)
