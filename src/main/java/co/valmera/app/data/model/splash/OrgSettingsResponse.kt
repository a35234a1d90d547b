package co.valmera.app.data.model.splash

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import com.google.gson.annotations.SerializedName

data class OrgSettingsResponse(@SerializedName("data") val data: OrgSettings?) {

    data class OrgSettings(
        @SerializedName("dateTimeStamp") val dateTimeStamp: String?,
        @SerializedName("timeFormat") val timeFormat: String?,
        @SerializedName("countryCode") val countryCode: String?,
        @SerializedName("defaultLanguage") val defaultLanguage: String?,
        @SerializedName("creditsExhausted") val creditsExhausted: Int?
    ) {
        /** The organisation's country as an ISO code (IN, US...), beside its calling code. */
        @SerializedName("countryISO") val countryISO: String? = null
        /** 1 when new assignments send an SMS to the students by default. */
        @SerializedName("sendSmsEnabled") val sendSmsEnabled: Int? = null
        /** 1 when tutors may attach voice notes to assignments. */
        @SerializedName("voiceNotesEnabled") val voiceNotesEnabled: Int? = null
        /** The organisation's details (international or not, its country), stored at the start. */
        @SerializedName("organizationDetails") val organizationDetails: OrganizationDetails? = null
    }
}
