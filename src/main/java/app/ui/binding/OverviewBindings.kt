package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import co.valmera.app.R

// The views of the course overview's row and sheet layouts that the code binds (written as view
// binding would generate them).

private fun inflate(inflater: LayoutInflater, layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflater.inflate(layout, parent, false).also { if (attach) parent?.addView(it) }

class ItemCardBinding private constructor(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ItemCardBinding(inflate(inflater, R.layout.item_card, parent, attach))
    }
}

class CourseFooterBinding private constructor(private val rootView: View) : ViewBinding {
    val tvHeader: TextView = rootView.findViewById(R.id.tv_header)
    val tvViewAll: TextView = rootView.findViewById(R.id.tv_view_all)
    val rvCourse: RecyclerView = rootView.findViewById(R.id.rv_course)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            CourseFooterBinding(inflate(inflater, R.layout.course_footer, parent, attach))
    }
}

class InstallmentAlertBinding private constructor(private val rootView: View) : ViewBinding {
    val ivIcon: ImageView = rootView.findViewById(R.id.iv_icon)
    val tvHeading: TextView = rootView.findViewById(R.id.tv_heading)
    val tvText: TextView = rootView.findViewById(R.id.tv_text)
    val tvButton: TextView = rootView.findViewById(R.id.tv_button)
    val tvPurchase: TextView = rootView.findViewById(R.id.tv_purchase)
    val btnClose: ImageView = rootView.findViewById(R.id.btn_close)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            InstallmentAlertBinding(inflate(inflater, R.layout.installment_alert, parent, attach))
    }
}

class OverviewAddressBinding private constructor(private val rootView: View) : ViewBinding {
    val address: TextView = rootView.findViewById(R.id.tv_address)
    val visibilityIcon: ImageView = rootView.findViewById(R.id.iv_visibility)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            OverviewAddressBinding(inflate(inflater, R.layout.overview_address, parent, attach))
    }
}

class OverviewBundleBinding private constructor(private val rootView: View) : ViewBinding {
    val ivCourse: ImageView = rootView.findViewById(R.id.iv_course)
    val tvCourseName: TextView = rootView.findViewById(R.id.tv_bundle_course_name)
    val tvCourseType: TextView = rootView.findViewById(R.id.tv_course_type)
    val tvCpShare: TextView = rootView.findViewById(R.id.tv_cp_share)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            OverviewBundleBinding(inflate(inflater, R.layout.overview_bundle, parent, attach))
    }
}

class OverviewItemBinding private constructor(private val rootView: View) : ViewBinding {
    val bullet: ImageView = rootView.findViewById(R.id.iv_bullet)
    val tvNumber: TextView = rootView.findViewById(R.id.tv_number)
    val contentItem: TextView = rootView.findViewById(R.id.tv_content_item)
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            OverviewItemBinding(inflate(inflater, R.layout.overview_item, parent, attach))
    }
}
