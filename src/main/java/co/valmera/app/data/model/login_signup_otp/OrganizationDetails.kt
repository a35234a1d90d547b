package co.valmera.app.data.model.login_signup_otp

import com.google.gson.annotations.SerializedName

/** The signed-in user's organisation, as the server describes it. */
data class OrganizationDetails(
    @SerializedName("orgId") val orgId: Int? = null,
    @SerializedName("orgCode") val orgCode: String? = null,
    /** 1 when cards issued outside India may be used at checkout. */
    @SerializedName("isInternationalCardEnabled") val isInternationalCardEnabled: Int? = null,
    /** 1 for an organisation outside India (no OTP step before bank details are edited). */
    @SerializedName("isInternational") val isInternational: Int? = null,
    /** The organisation's country, e.g. "IN"; OTPs are sent to numbers of this country. */
    @SerializedName("countryISO") val countryISO: String? = null,
    /** True when the org's live classes join through the v3 (meeting service) call. */
    @SerializedName("mmServiceEnabledOnCourses") val mmServiceEnabledOnCourses: Boolean? = null,
    /** 1 when the org's live classes split the people list into demo and purchased students. */
    @SerializedName("isLiveClassShareEnabled") val isLiveClassShareEnabled: Int? = null
)
