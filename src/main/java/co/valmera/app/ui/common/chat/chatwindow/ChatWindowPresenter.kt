package co.valmera.app.ui.common.chat.chatwindow

import android.content.Intent
import android.net.Uri
import chat.adapter.MessageAdapter
import chatevents.MessageEventHandler
import co.valmera.app.data.DataManager
import co.valmera.app.data.model.chatV2.MessageStatus
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity2
import co.valmera.app.ui.common.chat.ChatSocketManager
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.FileUtils
import download.DownloadCallback
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The conversation screen's presenter: loads the conversation with a user and its messages, keeps
 * the chat socket open while the screen is, sends and deletes messages over it and applies what
 * the socket reports to the message list. It also answers the list's questions (who the user is,
 * times, attachments).
 */
class ChatWindowPresenter(
    private val host: BaseActivity2,
    private val dataManager: DataManager,
    private val schedulerProvider: SchedulerProvider,
    private val socketManager: ChatSocketManager
) {
    interface View {
        fun showConversation(chatType: Int, unreadCount: Int, messages: ArrayList<MessageV2>)
        fun scrollToMessage(position: Int)
        fun showError(message: String?)
    }

    private val compositeDisposable = CompositeDisposable()
    lateinit var view: View
    lateinit var adapter: MessageAdapter
    var conversationId: String? = null
        private set
    private val selected = ArrayList<String>()

    fun getCurrentUserId(): Int = dataManager.currentUser?.id ?: -1

    /** Opens the conversation with the user: its id, then its messages; the socket connects alongside. */
    fun loadConversation(userId: Int) {
        socketManager.connect(dataManager.accessToken, 0)
        compositeDisposable.add((host.application as co.valmera.app.ValmeraApplication).socketEventBus.toObservable()
            .ofType(MessageSocketEvent::class.java)
            .observeOn(schedulerProvider.ui())
            .subscribe({ onMessageEvent(it) }, { AppUtils.logException(it) }))
        compositeDisposable.add(dataManager.getConversationWithUser(dataManager.accessToken, userId)
            .flatMap { response ->
                val data = response.data ?: throw IllegalStateException("No conversation")
                conversationId = data.conversationId
                dataManager.getConversationMessages(dataManager.accessToken, data.conversationId)
                    .map { Pair(data.chatType, it) }
            }
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ (chatType, messages) ->
                view.showConversation(chatType, messages.data?.unreadCount ?: 0, messages.data?.messages ?: ArrayList())
            }, { view.showError(it.message) }))
    }

    private fun onMessageEvent(event: MessageSocketEvent) {
        if (event._conversationId != conversationId) return
        if (MessageEventHandler.handleDelete(event, adapter)) return
        val message = event.message ?: return
        // The sender's own copy comes back as the acknowledgement, not as a new message.
        if ("add".equals(event.type, ignoreCase = true) && message.userId != getCurrentUserId()) {
            adapter.addMessage(message, "SOURCE_MESSAGE_RECIEVED")
            adapter.updateUnreadBanner(false)
        }
    }

    /** Shows the text at once as not sent; the server's acknowledgement marks it sent. */
    fun sendText(text: String) {
        if (text.isBlank() || conversationId == null) return
        val message = MessageV2().apply {
            conversationId = this@ChatWindowPresenter.conversationId
            messageIdentifierKey = UUID.randomUUID().toString()
            messageType = 1
            messageText = text.trim()
            messageStatus = MessageStatus.NOT_SENT.status
            messageTime = isoFormat().format(Date())
            userId = getCurrentUserId()
            userName = dataManager.currentUser?.name
        }
        adapter.addMessage(message, "SOURCE_MESSAGE_SENT")
        // Replying reads the conversation: the unread banner goes.
        adapter.updateUnreadBanner(true)
        view.scrollToMessage(0)
        socketManager.sendMessage(message) { event ->
            event.message?.let { sent -> host.runOnUiThread { adapter.updateSentMessage(sent) } }
        }
    }

    /** Marks or unmarks a message for deletion; returns how many are marked. */
    fun toggleSelection(position: Int): Int {
        val id = adapter.getMessageAt(position)?.messageId ?: return selected.size
        if (!selected.remove(id)) selected.add(id)
        adapter.setSelectedMessageIds(ArrayList(selected))
        return selected.size
    }

    /** Asks the server to delete the marked messages; the socket's delete event updates the list. */
    fun deleteSelected() {
        val id = conversationId ?: return
        selected.forEach { socketManager.emitMessageEvent(id, it, "delete") }
        selected.clear()
        adapter.clearSelection()
    }

    fun scrollToParentMessage(position: Int, parentMessageId: String?, messageId: String?) {
        val index = adapter.getMessageList().indexOfFirst { (it as MessageV2).messageId == parentMessageId }
        if (index >= 0) view.scrollToMessage(index)
    }

    fun getLocalAttachmentPath(messageId: String?): String? = dataManager.getAttachmentPath(messageId)

    fun saveDownloadedPath(messageId: String?, path: String?) = dataManager.saveAttachmentPath(messageId, path)

    fun hasLocalAttachment(message: MessageV2): Boolean =
        listOf(message.messageAttachmentLocalPath, getLocalAttachmentPath(message.messageId))
            .any { !it.isNullOrEmpty() && File(it).exists() }

    fun hasRemoteAttachment(message: MessageV2): Boolean = !message.messageAttachmentUrl.isNullOrEmpty()

    fun getAttachmentType(message: MessageV2): String? =
        message.messageAttachmentType?.replace(".", "") ?: getFileExtension(message.messageAttachmentUrl)

    fun getFileExtension(path: String?): String? = FileUtils.extension(path)

    /** There is no thumbnail service: the attachment itself is the thumbnail. */
    fun getThumbnailUrl(url: String?): String? = url

    fun openLocalFile(path: String) = FileUtils.openFile(host, File(path))

    fun openAttachment(message: MessageV2) {
        val url = message.messageAttachmentUrl ?: return
        if (FileUtils.isPdf(getAttachmentType(message))) {
            host.startActivity(Intent(host, PdfViewerActivity::class.java).putExtra(PdfViewerActivity.PARAM_DOC_URL, url))
        } else {
            host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }

    fun downloadFile(url: String?, callback: DownloadCallback) {
        val attachment = Attachment().apply { this.url = url; fileName = FileUtils.fileNameFromPath(url) }
        AttachmentDownloader.downloadFile(host, attachment, "Documents", callback)
    }

    fun formatTime(time: String?): String = parse(time)?.let { SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(it) } ?: ""

    fun formatUserName(name: String?): String = name?.trim().orEmpty()

    fun formatDateHeader(time: String?): String {
        val date = parse(time) ?: return ""
        return if (getDayKey(time) == dayFormat().format(Date())) "Today"
        else SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(date)
    }

    fun getDayKey(time: String?): String = parse(time)?.let { dayFormat().format(it) } ?: ""

    fun release() {
        compositeDisposable.clear()
        socketManager.disconnect()
    }

    private fun dayFormat() = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)

    private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun parse(time: String?): Date? = time?.let { runCatching { isoFormat().parse(it) }.getOrNull() }
}
