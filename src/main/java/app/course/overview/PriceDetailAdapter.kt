/*
 * Shows price lines, each a label beside a value taken from a CouponPriceDetail. setPriceDetails
 * swaps in a new list and redraws the rows.
 */
package app.course.overview

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.CouponPriceDetail

class PriceDetailAdapter( private var priceDetails: ArrayList<CouponPriceDetail>):RecyclerView.Adapter<PriceDetailAdapter.PriceViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceViewHolder {
        return PriceViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.coupon_overview_student_price_items, parent,false))
    }

    override fun onBindViewHolder(holder: PriceViewHolder, position: Int) {
        val priceDetail = priceDetails[position]
        holder.amountText.text = priceDetail.value
        holder.itemText.text = priceDetail.label
    }

    /**
     * A null argument keeps the current list, but notifyDataSetChanged still runs.
     */
    fun setPriceDetails(
        priceDetails: ArrayList<CouponPriceDetail>?
    ) {
        priceDetails?.let {
            // The list is kept by reference, so later changes to it by the caller appear on the
            // next redraw.
            this.priceDetails = it
        }
        notifyDataSetChanged()
    }
   override fun getItemCount(): Int {
        return priceDetails.size
    }

    /**
     * Both text views are looked up once when the holder is created and reused on each bind.
     */
    class PriceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val itemText : TextView = itemView.findViewById(R.id.tvItemText)
        val amountText :TextView = itemView.findViewById(R.id.tvItemAmount)
    }
}
