package co.valmera.app.data.model.enquiry

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A lead: who asked, about what, and the follow-up planned. */
data class Enquiry(
    @SerializedName("id") var id: Int = -1,
    @SerializedName("name") var name: String? = null,
    @SerializedName("mobile") var mobile: String? = null,
    @SerializedName("subject") var subject: String? = null,
    @SerializedName("source") var source: String? = null,
    @SerializedName("status") var status: Int? = null,
    @SerializedName("assignedLead") var assignedLead: Int? = null,
    @SerializedName("notes") var notes: String? = null,
    @SerializedName("followUpType") var recentFollowUpType: Int? = null,
    @SerializedName("followUpAt") var recentFollowUpTime: String? = null,
    @SerializedName("createdAt") var createdAt: String? = null,
    @SerializedName("sendSMS") var sendSms: Int? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(), parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString(),
        parcel.readString(), parcel.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeString(subject)
        parcel.writeString(source)
        parcel.writeValue(status)
        parcel.writeValue(assignedLead)
        parcel.writeString(notes)
        parcel.writeValue(recentFollowUpType)
        parcel.writeString(recentFollowUpTime)
        parcel.writeString(createdAt)
        parcel.writeValue(sendSms)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Enquiry> {
        override fun createFromParcel(parcel: Parcel): Enquiry = Enquiry(parcel)
        override fun newArray(size: Int): Array<Enquiry?> = arrayOfNulls(size)
    }
}
