package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A page inside a profile tab, with the filters it offers. */
data class SubTabs(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("filters") val filters: ArrayList<SubTabFilter>?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.createTypedArrayList(SubTabFilter.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeTypedList(filters)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SubTabs> {
        override fun createFromParcel(parcel: Parcel): SubTabs = SubTabs(parcel)

        override fun newArray(size: Int): Array<SubTabs?> = arrayOfNulls(size)
    }
}
