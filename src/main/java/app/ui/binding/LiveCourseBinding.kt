package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import co.valmera.app.R

/** The views of live_course: the trial class's course card with its header, close and buy buttons. */
class LiveCourseBinding private constructor(val root: View) {
    val headerView: View = root.findViewById(R.id.headerView)
    val headerDivider: View = root.findViewById(R.id.headerDivider)
    val closeButton: ImageView = root.findViewById(R.id.closeButton)
    val contentLayout: View = root.findViewById(R.id.contentLayout)
    val ivCourseImage: ImageView = root.findViewById(R.id.ivCourseImage)
    val tvCourseName: TextView = root.findViewById(R.id.tvCourseName)
    val tvCourseDescription: TextView = root.findViewById(R.id.tvCourseDescription)
    val ivDurationIcon: ImageView = root.findViewById(R.id.ivDurationIcon)
    val tvDurationHeading: TextView = root.findViewById(R.id.tvDurationHeading)
    val tvDurationSubHeading: TextView = root.findViewById(R.id.tvDurationSubHeading)
    val ivResourceIcon: ImageView = root.findViewById(R.id.ivResourceIcon)
    val tvResourceHeading: TextView = root.findViewById(R.id.tvResourceHeading)
    val tvResourceSubHeading: TextView = root.findViewById(R.id.tvResourceSubHeading)
    val offerGroup: Group = root.findViewById(R.id.offerGroup)
    val ivCouponIcon: ImageView = root.findViewById(R.id.ivCouponIcon)
    val tvCouponText: TextView = root.findViewById(R.id.tvCouponText)
    val buyButton: TextView = root.findViewById(R.id.buyButton)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LiveCourseBinding =
            LiveCourseBinding(inflater.inflate(R.layout.live_course, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
