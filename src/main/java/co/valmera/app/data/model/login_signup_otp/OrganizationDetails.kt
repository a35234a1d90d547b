package co.valmera.app.data.model.login_signup_otp

import com.google.gson.annotations.SerializedName

/** The organisation the app belongs to. */
data class OrganizationDetails(
    @SerializedName("orgId") val orgId: Int,
    @SerializedName("orgCode") val orgCode: String?,
    @SerializedName("orgName") val orgName: String?
)
