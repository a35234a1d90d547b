package co.valmera.app.data.model.studentprofile

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** Whose profile is shown: the user's id, name and picture. */
data class MetaData(
    @SerializedName("userId") val userId: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("imageUrl") var imageUrl: String?,
    /** The profile user's type (AppConstants.UserType). */
    @SerializedName("type") val type: Int? = null,
    /** The student the profile belongs to: the user for a student's profile. */
    @SerializedName("studentId") val studentId: Int? = null,
    /** A student's state with the tutor: 1 active, 0 inactive. */
    @SerializedName("isActive") var isActive: Int? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?, parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readValue(Int::class.java.classLoader) as Int?
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userId)
        parcel.writeString(name)
        parcel.writeString(imageUrl)
        parcel.writeValue(type)
        parcel.writeValue(studentId)
        parcel.writeValue(isActive)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MetaData> {
        override fun createFromParcel(parcel: Parcel): MetaData = MetaData(parcel)

        override fun newArray(size: Int): Array<MetaData?> = arrayOfNulls(size)
    }
}
