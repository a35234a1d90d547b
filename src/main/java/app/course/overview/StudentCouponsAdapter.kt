/*
 * Shows a student's coupons as cards with label, name, code, an optional expiry line and an
 * optional action link. The link's displayed text decides what a tap does: it calls onApplyCoupon
 * or onRemoveCoupon on the listener, or does nothing when the text matches neither. As in
 * CouponsAdapter, the list is held by reference, and each set or add call rebinds everything.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.CouponsModel
import co.valmera.app.utils.ViewUtils

import java.util.ArrayList

class StudentCouponsAdapter(private var couponsList: ArrayList<CouponsModel>, val studentCouponSheetInteraction: StudentCouponListener) : RecyclerView.Adapter<StudentCouponsAdapter.StudentCouponViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): StudentCouponViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.coupon_bottom_overview_student_item, parent, false)
        return StudentCouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: StudentCouponViewHolder, position: Int) {
        val offer = couponsList[position].coupon

        holder.couponTypeView.text = offer?.label
        holder.couponNameView.text = offer?.name

        // Hidden before the null check so a recycled card does not keep the previous coupon's
        // expiry line.
        holder.expiryContainer.visibility = View.GONE
        offer?.expire?.let {
            holder.expiryContainer.visibility = View.VISIBLE
            holder.couponValidityView.text = it.text
            // The coupon's own color value and a fixed hex string both go to
            // ViewUtils.setTextColor, which decides which one is applied.
            ViewUtils.setTextColor(holder.couponValidityView, it.color, "#cd0000")
        }
        holder.couponIdView.text = offer?.code
        // Cleared so a card whose coupon has no link shows no action text, and a tap on it matches
        // neither case below.
        holder.couponActionView.text = null
        offer?.link?.let {
            holder.couponActionView.text = it.text
            ViewUtils.setTextColor(holder.couponActionView, it.color, "#009AE0")
        }

        holder.couponActionView.setOnClickListener {
            // Matching ignores letter case, so link text that differs from the resource string
            // only in case still triggers the action.
            if (holder.couponActionView.text.toString().equals(it.context.getString(R.string.apply_caps), true))
                studentCouponSheetInteraction.onApplyCoupon(couponsList[position])
            else if (holder.couponActionView.text.toString().equals(ValmeraApplication.instance.getString(R.string.remove_caps), true))
                studentCouponSheetInteraction.onRemoveCoupon(couponsList[position])
        }
    }

    override fun getItemCount(): Int {
        return couponsList.size
    }

    class StudentCouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val couponTypeView: TextView = itemView.findViewById(R.id.couponType)
        val couponNameView: TextView = itemView.findViewById(R.id.couponName)
        val expiryContainer: RelativeLayout = itemView.findViewById(R.id.llCouponExpire)
        val couponValidityView: TextView = itemView.findViewById(R.id.couponValidity)
        val couponIdView: TextView = itemView.findViewById(R.id.couponId)
        val couponActionView: TextView = itemView.findViewById(R.id.couponAction)
    }

    fun addCoupons(couponsList: ArrayList<CouponsModel>?) {
        couponsList?.let {
            this.couponsList.addAll(couponsList)
        }
        notifyDataSetChanged()
    }

    fun setCoupons(couponsList: ArrayList<CouponsModel>?) {
        couponsList?.let {
            // A null argument keeps the current list; otherwise the caller's list object itself
            // becomes the adapter's data.
            this.couponsList = couponsList
        }
        notifyDataSetChanged()
    }

    interface StudentCouponListener {
        fun onApplyCoupon(model: CouponsModel)

        fun onRemoveCoupon(modle: CouponsModel)
    }
}
