package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

/** The views of fragment_live_chat: the 100ms stack's leaderboard panel with its header and close button. */
class FragmentLiveChatBinding private constructor(val root: View) {
    val chatContainer: View = root.findViewById(R.id.contentLayout)
    val headerTitle: View = root.findViewById(R.id.headerView)
    val headerDivider: View = root.findViewById(R.id.headerDivider)
    val closeButton: ImageView = root.findViewById(R.id.closeButton)
    val chatRecycler: RecyclerView = root.findViewById(R.id.recyclerView)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLiveChatBinding =
            FragmentLiveChatBinding(inflater.inflate(R.layout.fragment_live_chat, parent, attachToParent))
    }
}
