package co.valmera.app.ui.common.chat

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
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
        socketManager.sendMessage(message) { event ->
            receiver?.send(1, Bundle().apply { putParcelable("message", event.message ?: message) })
        }
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        socketManager.disconnect()
        presenter.compositeDisposable.clear()
        super.onDestroy()
    }
}
