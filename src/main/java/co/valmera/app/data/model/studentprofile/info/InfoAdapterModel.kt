package co.valmera.app.data.model.studentprofile.info

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A section of the Info tab with its fields; one section is expanded at a time. */
data class InfoAdapterModel(
    @SerializedName("sectionId") val sectionId: Int,
    @SerializedName("sectionName") val sectionName: String?,
    @SerializedName("sectionNameToShow") val sectionNameToShow: String?,
    @SerializedName("subSections") val subSections: ArrayList<InfoItemModel>?,
    /** YesNoFlag: 1 when the viewer may edit the section. */
    @SerializedName("isValueEditable") val isValueEditable: Int,
    @SerializedName("showOnlyOnEdit") val showOnlyOnEdit: Boolean,
    var isExpended: Boolean = false,
    /** A note shown under the section's last field. */
    @SerializedName("sectionFooter") val sectionFooter: SectionFooterData? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(),
        parcel.createTypedArrayList(InfoItemModel.CREATOR), parcel.readInt(), parcel.readInt() == 1,
        parcel.readInt() == 1,
        parcel.readString()?.let { SectionFooterData(it, parcel.readString(), parcel.readString()) }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(sectionId)
        parcel.writeString(sectionName)
        parcel.writeString(sectionNameToShow)
        parcel.writeTypedList(subSections)
        parcel.writeInt(isValueEditable)
        parcel.writeInt(if (showOnlyOnEdit) 1 else 0)
        parcel.writeInt(if (isExpended) 1 else 0)
        parcel.writeString(sectionFooter?.text)
        sectionFooter?.let {
            parcel.writeString(it.textColor)
            parcel.writeString(it.backgroundColor)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InfoAdapterModel> {
        override fun createFromParcel(parcel: Parcel): InfoAdapterModel = InfoAdapterModel(parcel)
        override fun newArray(size: Int): Array<InfoAdapterModel?> = arrayOfNulls(size)
    }
}
