/*
 * Shows one instalment section of the payment list: its order number and title come from the
 * holder's adapter position, which must match the section constants in InstalmentAdapter. Each
 * bind clears the container and inflates up to two instalment rows from the given list, or a
 * placeholder row when the list is empty. A "view more" link is shown only when the list has more
 * than two instalments. Each row shows a name, a formatted amount, an inactive label, a pay-via
 * row, and a status badge and date chosen by section. Row clicks and view-more clicks are
 * forwarded to the listeners passed in by the adapter.
 */
package instalments

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils

/**
 * The listeners are public vars, so they can be replaced after construction; the click lambdas
 * read them when a click happens.
 */
class InstalmentViewHolder(
    itemView: View,
    var instalmentListener: InstalmentAdapter.OnInstalmentClickListener?,
    var viewMoreListener: InstalmentAdapter.OnViewMoreClickListener?,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * The section views are looked up once here and reused across binds.
     */
    private var orderText: TextView = itemView.findViewById(R.id.order)
    private var sectionNameText: TextView = itemView.findViewById(R.id.sectionName)
    private var instalmentContainer: LinearLayout = itemView.findViewById(R.id.llInstalmentContainer)
    private var viewMoreView: TextView = itemView.findViewById(R.id.tvViewMore)

    /**
     * The position picks the section styling; any value other than 1 to 3 leaves the date label,
     * status and date as the freshly inflated layout has them.
     */
    private fun bindInstalment(viewItem: View, instalment: FeeTransaction, position: Int) {
        val tvInstalmentName: TextView = viewItem.findViewById(R.id.tv_installment_name)
        val tvAmount: TextView = viewItem.findViewById(R.id.tv_amount)
        val tvDateLabel: TextView = viewItem.findViewById(R.id.tv_date_label)
        val tvAmountDate: TextView = viewItem.findViewById(R.id.tv_amount_date)
        val tvInstalmentStatus: TextView = viewItem.findViewById(R.id.tv_instalment_status)
        val llPayViaEzCredAvailable: LinearLayout = viewItem.findViewById(R.id.llPayViaEzCredAvailable)
        val tvInactiveLabel: TextView = viewItem.findViewById(R.id.tv_inactive_label)

        tvInstalmentName.text = instalment.transactionName
        // The amount is turned into a string before the formatter parses it.
        tvAmount.text = PriceFormatter.getInstance().format(instalment.discountedAmount.toString())

        // The inactive label is hidden only when the flag equals the YES value, so a null or any
        // other value shows it.
        if (instalment.isActive == AppConstants.YesNoFlag.YES.value){
            tvInactiveLabel.visibility = View.GONE
        }else{
            tvInactiveLabel.visibility = View.VISIBLE
        }

        // The pay-via row shows only for an exact YES match; null or any other value hides it.
        if (instalment.ezEMIActive == AppConstants.YesNoFlag.YES.value){
            llPayViaEzCredAvailable.visibility = View.VISIBLE
        }else{
            llPayViaEzCredAvailable.visibility = View.GONE
        }

        // Due and upcoming rows show the due date, while paid rows show the receipt date; each
        // section tints the status badge with its own colour.
        when (position) {
            InstalmentAdapter.DUE_INSTALMENTS_POSITION -> {
                tvDateLabel.text = ValmeraApplication.context.getString(R.string.due_date)
                tvInstalmentStatus.text = ValmeraApplication.context.getString(R.string.unpaid)
                ViewUtils.tintDrawable(tvInstalmentStatus.background, Color.parseColor("#FF4058"))
                tvAmountDate.text = formatDate(itemView.context, instalment.dueDate)
            }
            InstalmentAdapter.UPCOMING_INSTALMENTS_POSITION -> {
                tvDateLabel.text = ValmeraApplication.context.getString(R.string.due_date)
                tvInstalmentStatus.text = ValmeraApplication.context.getString(R.string.upcoming_caps)
                ViewUtils.tintDrawable(tvInstalmentStatus.background, Color.parseColor("#F5A623"))
                tvAmountDate.text = formatDate(itemView.context, instalment.dueDate)
            }
            InstalmentAdapter.PAID_INSTALMENTS_POSITION -> {
                tvDateLabel.text = ValmeraApplication.context.getString(R.string.receipt_date)
                tvInstalmentStatus.text = ValmeraApplication.context.getString(R.string.paid_caps)
                ViewUtils.tintDrawable(tvInstalmentStatus.background, Color.parseColor("#34C176"))
                tvAmountDate.text = formatDate(itemView.context, instalment.receiptDate)
            }
        }
    }

    private fun onViewMoreClicked(view: View, dueInstallments: String) {
        // Any position other than due or upcoming falls through to the paid event.
        when (adapterPosition) {
            InstalmentAdapter.DUE_INSTALMENTS_POSITION -> {
                logEvent(itemView.context, "Profile_Payment_UnpaidView")
            }
            InstalmentAdapter.UPCOMING_INSTALMENTS_POSITION -> {
                logEvent(itemView.context, "Profile_Payment_UpcomingView")
            }
            else -> {
                logEvent(itemView.context, "Profile_Payment_PaidView")
            }
        }

        // The title sent is whatever the section header shows at click time, together with the
        // label captured when the row was bound.
        viewMoreListener?.onViewMoreClick(
            adapterPosition,
            sectionNameText.text.toString(),
            dueInstallments
        )
    }

    /**
     * This indexes the list captured at bind time; row 0 is clicked through here and row 1 through
     * onSecondInstalmentClicked.
     */
    private fun onFirstInstalmentClicked(
        view: View,
        instalments: ArrayList<FeeTransaction>
    ) {
        instalmentListener?.onInstalmentClick(instalments[0])
    }

    private fun onSecondInstalmentClicked(
        view: View,
        instalments: java.util.ArrayList<FeeTransaction>
    ) {
        instalmentListener?.onInstalmentClick(instalments[1])
    }

    private fun logEvent(context: Context, eventName: String) {

    }


    /**
     * The input is expected in the pattern with literal 'T' and 'Z' and is converted to
     * DateUtils.DISPLAY_FORMAT; how nulls or other patterns are handled is left to DateUtils.
     */
    private fun formatDate(context: Context, dateString: String?): String {
        return DateUtils.format(dateString, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils.DISPLAY_FORMAT)
    }

    fun bindInstalments(instalments: ArrayList<FeeTransaction>, dueInstallments: String) {
        // The summary row holds position 0, so the sections' positions number them from 1: due 1,
        // upcoming 2, paid 3.
        orderText.text = adapterPosition.toString()

        // A position outside 1 to 3 leaves the title from the previous bind, since holders are
        // recycled.
        when (adapterPosition) {
            InstalmentAdapter.DUE_INSTALMENTS_POSITION -> {
                sectionNameText.text = ValmeraApplication.context.getString(R.string.due_instalments)
            }
            InstalmentAdapter.UPCOMING_INSTALMENTS_POSITION -> {
                sectionNameText.text = ValmeraApplication.context.getString(R.string.upcoming_instalments)
            }
            InstalmentAdapter.PAID_INSTALMENTS_POSITION -> {
                sectionNameText.text = ValmeraApplication.context.getString(R.string.paid_instalments)
            }
        }

        // The listener is replaced on each bind, so it carries this bind's label and not one from
        // an earlier bind.
        viewMoreView.setOnClickListener { view: View -> onViewMoreClicked(view, dueInstallments) }

        // Recycled holders still hold the rows from their previous bind; without this step rows
        // would pile up with every rebind.
        if (instalmentContainer.childCount > 0) {
            instalmentContainer.removeAllViews()
        }

        // An empty list shows only the placeholder row, and the view-more link below is made
        // invisible.
        if (instalments.size == 0){
            val noInstaIt = LayoutInflater.from(itemView.context)
                .inflate(R.layout.layout_user_profile_no_installment_item, null)
            instalmentContainer.addView(noInstaIt)
        }

        // For example, with five instalments, rows are built for indices 0 and 1 and view more is
        // shown; with two, both rows are built and view more is hidden; with one, only the first
        // row is built.
        if (instalments.size > 0){
            val firstInstalIt =
                LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null)
            bindInstalment(firstInstalIt, instalments[0], adapterPosition)
            firstInstalIt.setOnClickListener { view: View ->
                onFirstInstalmentClicked(view, instalments)
            }
            instalmentContainer.addView(firstInstalIt)
        }

        if (instalments.size > 1){
            val secondInstalIt =
                LayoutInflater.from(itemView.context).inflate(R.layout.layout_user_profile_installment_item, null)
            bindInstalment(secondInstalIt, instalments[1], adapterPosition)
            secondInstalIt.setOnClickListener { view: View ->
                onSecondInstalmentClicked(view, instalments)
            }
            instalmentContainer.addView(secondInstalIt)
        }

        if (instalments.size > 2){
            viewMoreView.visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the link's space in the layout, unlike GONE, so the section height
            // stays the same.
            viewMoreView.visibility = View.INVISIBLE
        }
    }
}
