package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import co.valmera.app.R

/** The views of leaderboard_item: a student's rank (or medal), name and quiz answers. */
class LeaderboardItemBinding private constructor(val root: View) {
    val cardContainer: View = root.findViewById(R.id.cardContainer)
    val tvRank: TextView = root.findViewById(R.id.tvRank)
    val ivRankIcon: ImageView = root.findViewById(R.id.ivRankIcon)
    val tvName: TextView = root.findViewById(R.id.tvName)
    val tvCorrect: TextView = root.findViewById(R.id.tvCorrect)
    val tvWrong: TextView = root.findViewById(R.id.tvWrong)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LeaderboardItemBinding =
            LeaderboardItemBinding(inflater.inflate(R.layout.leaderboard_item, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
