package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R

/** The views of dialog_live_purchase_popup: the course, its price and offers, and the buy button. */
class DialogLivePurchasePopupBinding private constructor(val root: View) {
    val ivDialogClose: ImageView = root.findViewById(R.id.ivDialogClose)
    val btnOpenCourse: View = root.findViewById(R.id.btnOpenCourse)
    val ivCourseImage: ImageView = root.findViewById(R.id.ivCourseImage)
    val tvCourseName: TextView = root.findViewById(R.id.tvCourseName)
    val tvCourseDuration: TextView = root.findViewById(R.id.tvCourseDuration)
    val tvCourseMaterial: TextView = root.findViewById(R.id.tvCourseMaterial)
    val rvCourseTags: RecyclerView = root.findViewById(R.id.rvCourseTags)
    val tvCoursePrice: TextView = root.findViewById(R.id.tvCoursePrice)
    val tvOriginalPrice: TextView = root.findViewById(R.id.tvOriginalPrice)
    val tvDiscountPercent: TextView = root.findViewById(R.id.tvDiscountPercent)
    val tvCourseOffers: TextView = root.findViewById(R.id.tvCourseOffers)
    val llExcitingOffers: View = root.findViewById(R.id.llExcitingOffers)
    val tvCouponText: TextView = root.findViewById(R.id.tvCouponText)
    val btnViewCoupon: TextView = root.findViewById(R.id.btnViewCoupon)
    val btnBuyNow: TextView = root.findViewById(R.id.btnBuyNow)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): DialogLivePurchasePopupBinding =
            DialogLivePurchasePopupBinding(inflater.inflate(R.layout.dialog_live_purchase_popup, parent, false).also { if (attachToParent) parent?.addView(it) })
    }
}
