package co.valmera.app.ui.common.chat

import android.app.Service
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.ResultReceiver
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.MessageV2
import io.reactivex.disposables.CompositeDisposable

/**
 * Sends a chat message in the background over the chat socket: the message ("param_message")
 * goes out once its attachment, if any, is uploaded, and "param_result_receiver" hears 1 with the
 * sent message or 2 with the message that could not be sent.
 */
class SendChatMessageService : Service() {

    lateinit var presenter: ChatPresenter
    private lateinit var socketManager: ChatSocketManager

    override fun onCreate() {
        super.onCreate()
        val app = application as ValmeraApplication
        presenter = ChatPresenterFactory.newInstance(app.dataManager, app.schedulerProvider, CompositeDisposable())
        presenter.attachService(this)
        socketManager = ChatSocketManager(app, app.dataManager)
        socketManager.connect(app.dataManager.accessToken, 0)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val message = intent?.getParcelableExtra<MessageV2>("param_message") ?: return START_NOT_STICKY
        val receiver = intent.getParcelableExtra<ResultReceiver>("param_result_receiver")
        if (message.messageAttachmentLocalPath.isNullOrEmpty()) {
            send(message, receiver)
            return START_NOT_STICKY
        }
        // The attachment goes up first; its URL then goes out with the message.
        val uploaded = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                val result = resultData?.getParcelable<MessageV2>("message") ?: message
                if (resultCode == 1) send(result, receiver) else receiver?.send(2, resultData)
            }
        }
        val task = Message.obtain().apply {
            data = Bundle().apply { putParcelable("param_message", message); putParcelable("param_result_receiver", uploaded) }
        }
        AttachmentUploadTask(presenter.dataManager).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task)
        return START_NOT_STICKY
    }

    private fun send(message: MessageV2, receiver: ResultReceiver?) {
        socketManager.sendMessage(message) { event ->
            receiver?.send(1, Bundle().apply { putParcelable("message", event.message ?: message) })
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        socketManager.disconnect()
        presenter.compositeDisposable.clear()
        super.onDestroy()
    }
}
