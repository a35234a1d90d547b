package co.valmera.app.data.model.login_signup_otp

import com.google.gson.annotations.SerializedName

/** The server's reply with the organisation's details. */
data class OrgDetailsResponse(@SerializedName("data") val orgDetailsData: OrgDetailsData?) {

    data class OrgDetailsData(@SerializedName("organizationDetails") val organizationDetails: OrganizationDetails?)
}
