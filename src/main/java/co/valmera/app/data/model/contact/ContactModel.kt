package co.valmera.app.data.model.contact

import com.google.gson.annotations.SerializedName

/** A person from the device's contacts: name, mobile number and e-mail. */
data class ContactModel(
    @SerializedName("name") var name: String? = null,
    @SerializedName("mobile") var mobile: String? = null,
    @SerializedName("email") var email: String? = null
) {
    /** A copy, so that the copy's number can change while the original keeps its own. */
    constructor(other: ContactModel) : this(other.name, other.mobile, other.email)
}
