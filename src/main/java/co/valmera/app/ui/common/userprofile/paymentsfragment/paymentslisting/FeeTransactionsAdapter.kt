package co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.PriceFormatter

/** Instalment rows: name, amount with tax, and the receipt date when paid or else the due date. */
class FeeTransactionsAdapter : RecyclerView.Adapter<FeeTransactionsAdapter.RowHolder>() {

    private val items = ArrayList<FeeTransaction>()

    fun setItems(transactions: List<FeeTransaction>) {
        items.clear()
        items.addAll(transactions)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_user_profile_installment_item, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(transaction: FeeTransaction) {
            val paid = transaction.isPaid == AppConstants.YesNoFlag.YES.value
            val context = itemView.context
            itemView.findViewById<TextView>(R.id.tv_installment_name).text = transaction.transactionName
            itemView.findViewById<TextView>(R.id.tv_amount).text = PriceFormatter.getInstance()
                .format(NumberUtils2.calculateTotal(transaction.discountedAmount, transaction.taxType, transaction.taxValue).toString())
            itemView.findViewById<TextView>(R.id.tv_date_label).text = context.getString(if (paid) R.string.receipt_date else R.string.due_date)
            itemView.findViewById<TextView>(R.id.tv_amount_date).text = DateUtils.format(
                if (paid) transaction.receiptDate else transaction.dueDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.DISPLAY_FORMAT)
            itemView.findViewById<TextView>(R.id.tv_instalment_status).text = context.getString(if (paid) R.string.paid_caps else R.string.unpaid)
            itemView.findViewById<View>(R.id.tv_inactive_label).visibility =
                if (transaction.isActive == AppConstants.YesNoFlag.YES.value) View.GONE else View.VISIBLE
            itemView.findViewById<View>(R.id.llPayViaEzCredAvailable).visibility =
                if (transaction.ezEMIActive == AppConstants.YesNoFlag.YES.value) View.VISIBLE else View.GONE
        }
    }
}
