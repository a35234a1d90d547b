package co.valmera.app.data.model.tests

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.ui.base.Selectable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

/** A chapter of a subject, as the chapter picker lists it. */
data class Chapter(@SerializedName("id") val id: Int, @SerializedName("name") val name: String?) : Selectable {

    override fun getItemId(): String = id.toString()

    override fun getItemName(): String = name.orEmpty()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Chapter> {
            override fun createFromParcel(source: Parcel): Chapter = Gson().fromJson(source.readString(), Chapter::class.java)
            override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
        }
    }
}
