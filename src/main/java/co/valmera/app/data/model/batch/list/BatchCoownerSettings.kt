package co.valmera.app.data.model.batch.list

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** What a co-owner of a batch may do there. */
class BatchCoownerSettings(
    @SerializedName("testPermission") val testPermission: Boolean? = null,
    @SerializedName("studentManagementPermission") val studentManagementPermission: Boolean? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchCoownerSettings> {
            override fun createFromParcel(source: Parcel): BatchCoownerSettings =
                Gson().fromJson(source.readString(), BatchCoownerSettings::class.java)

            override fun newArray(size: Int): Array<BatchCoownerSettings?> = arrayOfNulls(size)
        }
    }
}
