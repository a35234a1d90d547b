package app.liveclass.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel

/**
 * The live-class screen's state, shared by the activity and its fragments (chat, polls, people,
 * settings, purchase pop-up...).
 */
class LiveSessionViewModel : ViewModel() {

    companion object {
        /** Reports failures of the live chat to the screen (key, details). */
        var feedbackUpdatesCallback: ((String, Bundle) -> Unit)? = null
    }
}
