package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

/** The views of live_poll: the running poll (question, options, timer) and a quiz's counts. */
class LivePollBinding private constructor(val root: View) {
    val pollCard: View = root.findViewById(R.id.pollCard)
    val headerTitle: View = root.findViewById(R.id.headerTitle)
    val headerDivider: View = root.findViewById(R.id.headerDivider)
    val closeButton: ImageView = root.findViewById(R.id.closeButton)
    val noPoll: TextView = root.findViewById(R.id.noPoll)
    val mainLayout: View = root.findViewById(R.id.mainLayout)
    val headingTv: TextView = root.findViewById(R.id.headingTv)
    val questionTv: TextView = root.findViewById(R.id.questionTv)
    val timerTv: TextView = root.findViewById(R.id.timerTv)
    val resultLayout: View = root.findViewById(R.id.resultLayout)
    val resultStatusTv: TextView = root.findViewById(R.id.resultStatusTv)
    val optionsRecyclerView: RecyclerView = root.findViewById(R.id.optionsRecyclerView)
    val statsTitle: TextView = root.findViewById(R.id.statsTitle)
    val statsDivider: View = root.findViewById(R.id.statsDivider)
    val statsHeader: View = root.findViewById(R.id.statsHeader)
    val statsLayout: View = root.findViewById(R.id.statsLayout)
    val correctCountTv: TextView = root.findViewById(R.id.correctCountTv)
    val wrongCountTv: TextView = root.findViewById(R.id.wrongCountTv)
    val notAttemptedCountTv: TextView = root.findViewById(R.id.notAttemptedCountTv)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LivePollBinding =
            LivePollBinding(inflater.inflate(R.layout.live_poll, parent, attachToParent))
    }
}
