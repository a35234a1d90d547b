package co.valmera.app.data.model.chat

import android.os.Parcel
import android.os.Parcelable

/** The other person of a one-to-one chat: who the chat window talks to. */
class DbParticipant() : Parcelable {

    var name: String? = null
    var userId: Int = -1
    var imageUrl: String? = null

    constructor(parcel: Parcel) : this() {
        name = parcel.readString()
        userId = parcel.readInt()
        imageUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(userId)
        parcel.writeString(imageUrl)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DbParticipant> {
        override fun createFromParcel(parcel: Parcel): DbParticipant = DbParticipant(parcel)
        override fun newArray(size: Int): Array<DbParticipant?> = arrayOfNulls(size)
    }
}
