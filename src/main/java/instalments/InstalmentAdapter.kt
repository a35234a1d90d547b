/*
 * Drives a RecyclerView that always has four rows: a student summary at position 0, followed by
 * the due, upcoming and paid instalment sections at positions 1 to 3. Row positions double as the
 * keys for binding, and position 0 is also the summary view type, so every other row shares one
 * instalment view type. updateData replaces all the data and rebinds every row. The click
 * listeners are passed to each instalment holder when it is created, so they must be set before
 * the list is first laid out; setting them later does not reach holders that already exist.
 */
package instalments

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.payments.studentpayments.StudentSummary
import co.valmera.app.data.model.payments.transactions.FeeTransaction

class InstalmentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These are the row positions, not counts; InstalmentViewHolder compares its adapterPosition
     * against the last three to pick a section's title and styling.
     */
    companion object{
        const val STUDENT_SUMMARY_POSITION = 0
        const val DUE_INSTALMENTS_POSITION = 1
        const val UPCOMING_INSTALMENTS_POSITION = 2
        const val PAID_INSTALMENTS_POSITION = 3

        // View type shared by all instalment sections
        const val INSTALMENT_POSITION = 1
    }

    /**
     * This may be null and is handed unchanged to the summary holder.
     */
    private var summary: StudentSummary? = null
    /**
     * The adapter owns these lists; updateData copies the caller's elements into them, so later
     * changes to the caller's lists do not show here.
     */
    private var dueInstalments: ArrayList<FeeTransaction> = ArrayList(0)
    private var upcomingInstalments: ArrayList<FeeTransaction> = ArrayList(0)
    private var paidInstalments: ArrayList<FeeTransaction> = ArrayList(0)
    private var instalmentListener: OnInstalmentClickListener? = null
    private var viewMoreListener: OnViewMoreClickListener? = null


    /**
     * The holder type checks skip binding when a holder does not match its row; the label string
     * is later passed to the view-more listener as the instalment type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (position) {
            STUDENT_SUMMARY_POSITION -> {
                if (holder is StudentSummaryViewHolder) {
                    holder.bindSummary(summary)
                }
            }
            DUE_INSTALMENTS_POSITION -> {
                if (holder is InstalmentViewHolder) {
                    holder.bindInstalments(dueInstalments, "due")
                }
            }
            UPCOMING_INSTALMENTS_POSITION -> {
                if (holder is InstalmentViewHolder) {
                    holder.bindInstalments(upcomingInstalments, "upcoming")
                }
            }
            PAID_INSTALMENTS_POSITION -> {
                if (holder is InstalmentViewHolder) {
                    holder.bindInstalments(paidInstalments, "paid")
                }
            }
        }
    }

    /**
     * View type 0 gets the summary layout and any other type gets an instalment holder, which
     * keeps the listener references present at this moment.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var vh: RecyclerView.ViewHolder

        if (viewType == STUDENT_SUMMARY_POSITION) {
            val summaryItem = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_user_profile_payment_summary_item,
                parent, false
            )
            vh = StudentSummaryViewHolder(summaryItem)
        } else {
            val installmentItem = LayoutInflater.from(parent.context).inflate(
                R.layout.layout_user_profile_payment_instalment_item,
                parent, false
            )
            vh = InstalmentViewHolder(installmentItem, instalmentListener, viewMoreListener)
        }
        return vh
    }

    fun setInstalmentListener(listener: OnInstalmentClickListener?) {
        this.instalmentListener = listener
    }

    fun setViewMoreListener(listener: OnViewMoreClickListener?) {
        this.viewMoreListener = listener
    }

    /**
     * Each list is cleared and refilled rather than replaced; notifyDataSetChanged then rebinds
     * all four rows.
     */
    fun updateData(
        summary: StudentSummary?, dueInstalments: ArrayList<FeeTransaction>,
        upcomingInstalments: ArrayList<FeeTransaction>,
        paidInstalments: ArrayList<FeeTransaction>
    ) {
        this.summary = summary
        this.dueInstalments.clear()
        this.dueInstalments.addAll(dueInstalments)
        this.upcomingInstalments.clear()
        this.upcomingInstalments.addAll(upcomingInstalments)
        this.paidInstalments.clear()
        this.paidInstalments.addAll(paidInstalments)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The count is fixed, so sections with no instalments are still shown, and the holder
        // fills them with a placeholder row.
        return 4
    }

    /**
     * For example, position 0 gives 0 (summary), while positions 1, 2 and 3 all give
     * INSTALMENT_POSITION, which is 1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == STUDENT_SUMMARY_POSITION) {
            STUDENT_SUMMARY_POSITION
        } else {
            INSTALMENT_POSITION
        }
    }

    interface OnInstalmentClickListener {
        fun onInstalmentClick(instalment: FeeTransaction)
    }

    interface OnViewMoreClickListener {
        /**
         * This receives the section's adapter position, the displayed section title and the label
         * given when the row was bound ("due", "upcoming" or "paid").
         */
        fun onViewMoreClick(position: Int, title: String?, instalmentType: String?)
    }
}
