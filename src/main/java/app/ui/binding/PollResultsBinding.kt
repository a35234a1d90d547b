package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

/** The 100ms stack's poll panel over the same layout as the socket stack's (live_poll), under its own names. */
class PollResultsBinding private constructor(val root: View) {
    val pollContainer: View = root.findViewById(R.id.pollCard)
    val headerTitle: View = root.findViewById(R.id.headerTitle)
    val headerDivider: View = root.findViewById(R.id.headerDivider)
    val closeButton: ImageView = root.findViewById(R.id.closeButton)
    val noPoll: TextView = root.findViewById(R.id.noPoll)
    val mainLayout: View = root.findViewById(R.id.mainLayout)
    val titleTv: TextView = root.findViewById(R.id.headingTv)
    val questionTv: TextView = root.findViewById(R.id.questionTv)
    val timerTv: TextView = root.findViewById(R.id.timerTv)
    val selfTimerLayout: View = root.findViewById(R.id.resultLayout)
    val selfTimerTv: TextView = root.findViewById(R.id.resultStatusTv)
    val optionsRv: RecyclerView = root.findViewById(R.id.optionsRecyclerView)
    val resultsFooter: View = root.findViewById(R.id.statsTitle)
    val resultsDivider: View = root.findViewById(R.id.statsDivider)
    val resultsHeader: View = root.findViewById(R.id.statsHeader)
    val resultsLayout: View = root.findViewById(R.id.statsLayout)
    val correctCountTv: TextView = root.findViewById(R.id.correctCountTv)
    val incorrectCountTv: TextView = root.findViewById(R.id.wrongCountTv)
    val notAttemptedCountTv: TextView = root.findViewById(R.id.notAttemptedCountTv)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PollResultsBinding =
            PollResultsBinding(inflater.inflate(R.layout.live_poll, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
