package co.valmera.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** What a co-owner of a batch may do in it: each a YesNoFlag value. */
data class BatchCoownerSettings(
    @SerializedName("attendancePermission") var attendancePermission: Int = 0,
    @SerializedName("studentManagementPermission") var studentManagementPermission: Int = 0,
    @SerializedName("homeworkManagementPermission") var homeworkManagementPermission: Int = 0,
    @SerializedName("testPermission") var testPermission: Int = 0
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(attendancePermission)
        parcel.writeInt(studentManagementPermission)
        parcel.writeInt(homeworkManagementPermission)
        parcel.writeInt(testPermission)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BatchCoownerSettings> {
        override fun createFromParcel(parcel: Parcel): BatchCoownerSettings = BatchCoownerSettings(parcel)
        override fun newArray(size: Int): Array<BatchCoownerSettings?> = arrayOfNulls(size)
    }
}
