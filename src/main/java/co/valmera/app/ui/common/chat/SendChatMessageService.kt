package co.valmera.app.ui.common.chat

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The chat's background send service, the type that ChatView hands its presenter
 * (attachService); nothing in the tree starts it.
 */
class SendChatMessageService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null
}
