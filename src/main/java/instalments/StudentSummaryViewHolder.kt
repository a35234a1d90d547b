package instalments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.utils.PriceFormatter

/** The Payments tab's first row: total fees, paid and due. */
class StudentSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val totalText: TextView = itemView.findViewById(R.id.tv_total_amount)
    private val paidText: TextView = itemView.findViewById(R.id.tv_paid_amount)
    private val dueText: TextView = itemView.findViewById(R.id.tv_due_amount)

    fun bindSummary(summary: StudentSummary?) {
        totalText.text = PriceFormatter.getInstance().format((summary?.totalAmount ?: 0.0).toString())
        paidText.text = PriceFormatter.getInstance().format((summary?.paidAmount ?: 0.0).toString())
        dueText.text = PriceFormatter.getInstance().format((summary?.dueAmount ?: 0.0).toString())
    }
}
