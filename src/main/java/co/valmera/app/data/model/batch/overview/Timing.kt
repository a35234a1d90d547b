package co.valmera.app.data.model.batch.overview

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A class of a batch on a day: its time, subject and tutor, and how far attendance for it went.
 * day is 1 (Sunday) to 7; start and end are "HH:mm:ss".
 */
data class Timing(
    @SerializedName("id") var id: Int = -1,
    @SerializedName("day") var day: Int? = null,
    @SerializedName("start") var start: String? = null,
    @SerializedName("end") var end: String? = null,
    @SerializedName("subjectName") var subjectName: String? = null,
    @SerializedName("facultyName") var facultyName: String? = null,
    @SerializedName("facultyImageUrl") var facultyImageUrl: String? = null,
    @SerializedName("batchId") var batchId: Int? = null,
    @SerializedName("batchName") var batchName: String? = null,
    @SerializedName("isOneTimeClass") var isOneTimeClass: Int = 0,
    @SerializedName("attendanceMarked") var attendanceMarked: Int = 0,
    @SerializedName("presentCount") var presentCount: Int? = null,
    @SerializedName("totalCount") var totalCount: Int? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeValue(day)
        parcel.writeString(start)
        parcel.writeString(end)
        parcel.writeString(subjectName)
        parcel.writeString(facultyName)
        parcel.writeString(facultyImageUrl)
        parcel.writeValue(batchId)
        parcel.writeString(batchName)
        parcel.writeInt(isOneTimeClass)
        parcel.writeInt(attendanceMarked)
        parcel.writeValue(presentCount)
        parcel.writeValue(totalCount)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Timing> {
        override fun createFromParcel(parcel: Parcel): Timing = Timing(parcel)
        override fun newArray(size: Int): Array<Timing?> = arrayOfNulls(size)
    }
}
