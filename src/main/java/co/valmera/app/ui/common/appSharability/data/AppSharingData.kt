package co.valmera.app.ui.common.appSharability.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** What to offer for sharing after something was made: a heading and the text to share. */
data class AppSharingData(
    @SerializedName("title") val title: String?,
    @SerializedName("shareText") val shareText: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AppSharingData> {
            override fun createFromParcel(source: Parcel): AppSharingData =
                Gson().fromJson(source.readString(), AppSharingData::class.java)

            override fun newArray(size: Int): Array<AppSharingData?> = arrayOfNulls(size)
        }
    }
}
