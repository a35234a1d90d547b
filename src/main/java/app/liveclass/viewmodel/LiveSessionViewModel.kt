package app.liveclass.viewmodel

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.valmera.app.data.model.hms.HMSStudentStats

/**
 * The live-class screen's state, shared by the activity and its fragments (chat, polls, people,
 * settings, purchase pop-up...).
 */
class LiveSessionViewModel : ViewModel() {

    /** Whether the signed-in user teaches this class. */
    var isTutor = false

    /** The student watches over WebRTC (a limited audience, or a hybrid class or its waiting room) rather than HLS. */
    var isAudienceLimited = false
    var isHybridOrWaiting = false

    /** The playback stats that the stats-for-nerds overlay shows. */
    val studentStatsObservable = MutableLiveData<HMSStudentStats>()

    /** True once the stats-for-nerds overlay is closed. */
    val statusObservable = MutableLiveData<Boolean>()

    companion object {
        /** Reports failures of the live chat to the screen (key, details). */
        var feedbackUpdatesCallback: ((String, Bundle) -> Unit)? = null
    }
}
