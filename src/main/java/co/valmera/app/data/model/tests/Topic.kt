package co.valmera.app.data.model.tests

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.ui.base.Selectable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** An online test topic that a test can be made from: its id is the batch test id it becomes. */
data class Topic(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("previewUrl") val previewUrl: String?,
    @SerializedName("onlineTestType") val onlineTestType: Int
) : Selectable {

    override fun getItemId(): String = id.toString()

    override fun getItemName(): String = name.orEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Topic> {
            override fun createFromParcel(source: Parcel): Topic = Gson().fromJson(source.readString(), Topic::class.java)
            override fun newArray(size: Int): Array<Topic?> = arrayOfNulls(size)
        }
    }
}
