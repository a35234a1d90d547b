package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** A filter that a sub-tab offers; its key names the section (dateRange, testType, ...). */
data class SubTabFilter(
    @SerializedName("key") val key: String?,
    @SerializedName("name") val name: String?
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SubTabFilter> {
        override fun createFromParcel(parcel: Parcel): SubTabFilter = SubTabFilter(parcel)

        override fun newArray(size: Int): Array<SubTabFilter?> = arrayOfNulls(size)
    }
}
