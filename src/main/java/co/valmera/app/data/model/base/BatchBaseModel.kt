package co.valmera.app.data.model.base

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** A batch: its id, the code that its students join with, its name, its owner (a tutor) and its subject. */
class BatchBaseModel(
    @SerializedName("batchId") val batchId: Int = 0,
    @SerializedName("batchCode") var batchCode: String = "",
    @SerializedName("name") val name: String? = null,
    @SerializedName("ownerId") val ownerId: Int = 0,
    @SerializedName("subjectId") val subjectId: Int = 0
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BatchBaseModel> {
            override fun createFromParcel(source: Parcel): BatchBaseModel =
                Gson().fromJson(source.readString(), BatchBaseModel::class.java)

            override fun newArray(size: Int): Array<BatchBaseModel?> = arrayOfNulls(size)
        }
    }
}
