package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One field of a profile section (a name, a number, a document, a parent...). */
data class InfoItemModel(
    @SerializedName("id") val id: Int,
    @SerializedName("subSectionName") val subSectionName: String?,
    @SerializedName("value") var value: String?,
    @SerializedName("value2") val value2: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("iconUrl") val iconUrl: String?,
    /** YesNoFlag: 1 when the viewer may edit the field. */
    @SerializedName("isValueEditable") val isValueEditable: Int,
    @SerializedName("parentId") val parentId: Int?,
    @SerializedName("signedUp") val signedUp: Boolean,
    /** The key the server stores the field under (e.g. "beneficiary_name"). */
    @SerializedName("key") val key: String? = null,
    /** YesNoFlag: 1 for a field shown only on the edit screen. */
    @SerializedName("showOnlyOnEdit") val showOnlyOnEdit: Int? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readInt(), parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readInt() == 1, parcel.readString(), parcel.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(subSectionName)
        parcel.writeString(value)
        parcel.writeString(value2)
        parcel.writeString(type)
        parcel.writeString(iconUrl)
        parcel.writeInt(isValueEditable)
        parcel.writeValue(parentId)
        parcel.writeInt(if (signedUp) 1 else 0)
        parcel.writeString(key)
        parcel.writeValue(showOnlyOnEdit)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InfoItemModel> {
        override fun createFromParcel(parcel: Parcel): InfoItemModel = InfoItemModel(parcel)
        override fun newArray(size: Int): Array<InfoItemModel?> = arrayOfNulls(size)
    }
}
