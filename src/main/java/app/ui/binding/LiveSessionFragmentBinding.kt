package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

/** The views of live_session_fragment: the quiz leaderboard panel with its header and close button. */
class LiveSessionFragmentBinding private constructor(val root: View) {
    val contentLayout: View = root.findViewById(R.id.contentLayout)
    val headerView: View = root.findViewById(R.id.headerView)
    val headerDivider: View = root.findViewById(R.id.headerDivider)
    val closeButton: ImageView = root.findViewById(R.id.closeButton)
    val recyclerView: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LiveSessionFragmentBinding =
            LiveSessionFragmentBinding(inflater.inflate(R.layout.live_session_fragment, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
