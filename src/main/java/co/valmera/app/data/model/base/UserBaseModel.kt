package co.valmera.app.data.model.base

import com.google.gson.annotations.SerializedName

/** The signed-in user as the server describes it. */
data class UserBaseModel(
    @SerializedName("id") val id: Int = -1,
    @SerializedName("name") val name: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    /** One of AppConstants.UserType's values: tutor, student, parent or guest. */
    @SerializedName("type") val type: Int = -1,
    @SerializedName("tutorId") val tutorId: Int = -1,
    @SerializedName("imageUrl") val imageUrl: String? = null
)
