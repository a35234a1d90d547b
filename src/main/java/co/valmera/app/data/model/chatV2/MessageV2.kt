package co.valmera.app.data.model.chatV2

import android.os.Parcel
import android.os.Parcelable
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.Gson

/**
 * One message of a chat V2 conversation, as the server sends it and as the list shows it.
 * messageType 1 is text, 2 an attachment, -1 a notice; isDeleted is 1 once deleted;
 * messageStatus is a [MessageStatus] code; messageTime is the server's ISO time.
 * It travels in a Parcel as its JSON text.
 */
class MessageV2() : Parcelable {
    var messageId: String? = null
    var conversationId: String? = null
    /** The key the sender made for a message not yet acknowledged (the socket's "mik"). */
    var messageIdentifierKey: String? = null
    var messageType: Int = 1
    var messageText: String? = null
    var messageAttachmentUrl: String? = null
    var messageAttachmentType: String? = null
    var messageAttachmentLocalPath: String? = null
    var messageStatus: Int = 0
    var messageTime: String? = null
    var userId: Int = 0
    var userName: String? = null
    var userImageUrl: String? = null
    var isDeleted: Int = 0
    var deeplink: DeeplinkModel? = null
    var parentMessageDetails: ParentMessageDetails? = null
    var imageUrl: String? = null
    var title: String? = null
    var description: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MessageV2> {
        override fun createFromParcel(parcel: Parcel): MessageV2 = Gson().fromJson(parcel.readString(), MessageV2::class.java)
        override fun newArray(size: Int): Array<MessageV2?> = arrayOfNulls(size)
    }
}
