package co.valmera.app.ui.common.chat.chatwindow

import android.os.Bundle
import android.widget.TextView
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.ui.base.BaseActivity

/**
 * Stand-in for the one-to-one chat window (the chat screens are not in the tree): it shows whom
 * the chat is with ("Participant_Parcel").
 */
class ChatWindowActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val participant = intent.getParcelableExtra<DbParticipant>("Participant_Parcel")
        setContentView(TextView(this).apply { text = participant?.name })
    }
}
