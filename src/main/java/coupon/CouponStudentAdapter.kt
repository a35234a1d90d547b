/*
 * RecyclerView adapter that shows coupon users as rows inflated from coupon_studentlist_item, each
 * with a photo, name and mobile number. The list is either replaced with setItems or extended with
 * addItems, both ignore null and both redraw the whole list.
 */
package coupon

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.ui.tutor.couponManagement.couponModels.UsersModel
import co.valmera.app.utils.ViewUtils

class CouponStudentAdapter(var context: Context) :
    RecyclerView.Adapter<CouponStudentAdapter.StudentViewHolder>() {

    private var items = ArrayList<UsersModel>()

    override fun onBindViewHolder(holder: StudentViewHolder, position: Int) {
        val studentDetails = items[position]
        holder.bind(studentDetails)
    }
    /**
     * Appends to the current list, which after setItems is the caller's own list object.
     */
    fun addItems(list: ArrayList<UsersModel>?) {
        if (list != null) {
            this.items.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StudentViewHolder {
        return StudentViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.coupon_studentlist_item, parent, false))
    }
    /**
     * Keeps the passed list itself rather than a copy, so later changes by the caller or by
     * addItems show up in both places.
     */
    fun setItems(items: ArrayList<UsersModel>?) {
        if (items != null) {
            this.items = items
            notifyDataSetChanged()
        }
    }


    override fun getItemCount(): Int = items.size

    inner class StudentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

        /**
         * The three views are looked up again on every bind, and the image loader also receives
         * the user's name.
         */
        fun bind(studentDetails: UsersModel) {
            val studentImage = itemView.findViewById<ImageView>(R.id.iv_photo)
            val studentName = itemView.findViewById<TextView>(R.id.name)
            val studentNumber = itemView.findViewById<TextView>(R.id.number)

            studentName.text = studentDetails.name
            studentNumber.text = studentDetails.mobile.toString()

            ViewUtils.loadImage(studentImage, studentDetails.imageUrl, studentDetails.name)
        }
    }
}
