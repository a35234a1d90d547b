/*
 * Shows coupons as a single-choice list: the row at selectedPosition gets a highlighted
 * background, and tapping a row moves the highlight and reports that coupon to the listener. The
 * list is held by reference, replaced by setCoupons and extended by addCoupons, and each of those
 * changes triggers a full rebind.
 */
package app.course.overview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.CouponsModel

import java.util.ArrayList

class CouponsAdapter(val context: Context, private var couponsList: ArrayList<CouponsModel>, val overviewFragmentInteraction: CouponActionListener) : RecyclerView.Adapter<CouponsAdapter.CouponViewHolder>() {

    /**
     * Starts at 0, so the first coupon is highlighted before any tap; a value that matches no row,
     * such as -1, leaves every row unhighlighted.
     */
    private var selectedPosition = 0

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): CouponViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.coupon_overview_item, parent, false)
        return CouponViewHolder(view)
    }

    override fun onBindViewHolder(holder: CouponViewHolder, position: Int) {
        val offer = couponsList[position].coupon
        holder.couponName.text = offer?.code
        holder.couponDiscount.text = offer?.label

        // Both branches set a background because views are recycled and would otherwise keep the
        // previous row's highlight.
        if (position == selectedPosition) {
            holder.couponContainer.setBackgroundResource(R.drawable.shape_rectangle_filled_lightblue_outline_blue_r6)
        } else {
            holder.couponContainer.setBackgroundResource(R.drawable.shape_rectangle_filled_white_outline_gray_r6)
        }

        holder.couponContainer.setOnClickListener {
            val previousPosition = selectedPosition
            selectedPosition = position
            // Only the old and new rows are rebound; for example, moving from row 2 to row 5
            // refreshes just those two, and tapping the selected row again refreshes that row
            // twice.
            notifyItemChanged(previousPosition)
            notifyItemChanged(selectedPosition)
            overviewFragmentInteraction.onCouponSelected(couponsList[position])
        }
    }

    override fun getItemCount(): Int {
        return couponsList.size
    }

    class CouponViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val couponName: TextView = itemView.findViewById(R.id.coupon_name)
        val couponDiscount: TextView = itemView.findViewById(R.id.coupon_discount)
        val couponContainer: LinearLayout = itemView.findViewById(R.id.content_coupon)
    }

    /**
     * Appends to the held list, which is the caller's own list from the constructor or setCoupons.
     * A null argument adds nothing but still calls notifyDataSetChanged().
     */
    fun addCoupons(couponsList: ArrayList<CouponsModel>?) {
        couponsList?.let {
            this.couponsList.addAll(couponsList)
        }
        notifyDataSetChanged()
    }

    fun setCoupons(couponsList: ArrayList<CouponsModel>?) {
        couponsList?.let {
            // A null argument keeps the current list; otherwise the adapter holds the caller's
            // list itself, so later changes the caller makes to it show up on the next rebind.
            this.couponsList = couponsList
        }
        notifyDataSetChanged()
    }

    interface CouponActionListener {
        fun onCouponSelected(model: CouponsModel)
    }

    fun setSelectedPosition(position: Int) {
        this.selectedPosition = position
        notifyDataSetChanged()
    }
}
