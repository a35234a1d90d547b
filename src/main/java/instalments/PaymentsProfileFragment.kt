/*
 * Shows a student's fee instalments in a profile tab and lets the user act on each one through
 * detail bottom sheets. Loading starts in loadPayments or on swipe refresh, goes through the
 * presenter, and comes back as showRefreshing, showPayments or showEmptyState calls that fill the
 * adapter or the empty view. Tapping an instalment builds a fresh paid or unpaid sheet, binds the
 * tapped FeeTransaction into the shared TextView fields, and shows it. Sheet buttons start other
 * activities under fixed request codes, and onActivityResult refetches the payments when any of
 * those codes returns. The presenter must be injected and attached in onCreateView before any role
 * check, and the adapter only exists once setupViews has run.
 */
package instalments

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.batchtab.BatchTabFragment
import app.ui.binding.FragmentPaymentsBinding
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.payments.feerecord.FeeRecord
import co.valmera.app.data.model.payments.transactions.FeeTransaction
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.payments.PaymentsResponseModel
import co.valmera.app.ui.common.userprofile.paymentsfragment.paymentslisting.PaymentsListingActivity
import co.valmera.app.ui.student.payfee.PayFeeActivity
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService
import co.valmera.app.ui.tutor.feemanagement.feerecord.FeeRecordActivity
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity
import co.valmera.app.ui.tutor.feemanagement.recordpayment.RecordPaymentActivity
import co.valmera.app.ui.tutor.upgradepro.UpgradeProAdapter
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.PriceFormatter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * Acts as the PaymentsView for the presenter: the presenter is attached in injectDependencies and
 * detached in onDestroyView, and in between it drives the refresh indicator, the list and the
 * empty state.
 */
class PaymentsProfileFragment : BatchTabFragment(), PaymentsView {

    /**
     * Set in onCreateView. Every view method reads it, so none of them may run before the view is
     * created.
     */
    lateinit var binding: FragmentPaymentsBinding
    /**
     * Created in setupViews. showPayments checks isInitialized, so data that arrives before
     * setupViews is dropped instead of crashing.
     */
    private lateinit var adapter: InstalmentAdapter

    /**
     * Filled by fragmentComponent().inject in injectDependencies. The role flags
     * (isCurrentUserTutor, isCurrentUserParent, isTutorPremium) are read from it each time they
     * are needed rather than cached here.
     */
    @Inject
    lateinit var presenter: PaymentsPresenter

    /**
     * Parses ISO-style UTC due dates for the relative "due in" text. It is used only by
     * bindUpcomingDetails and is set up in setupViews.
     */
    private lateinit var dateFormat: SimpleDateFormat

    // Instalment details bottom sheets
    private var unpaidDetailsSheet: BottomSheetDialog? = null
    /**
     * Each sheet is rebuilt from its layout on every tap, so it never shows a previous
     * instalment's listeners or visibility changes.
     */
    private var paidDetailsSheet: BottomSheetDialog? = null
    /**
     * These view references are shared by both sheets and reassigned by whichever init method ran
     * last. A bind method must therefore run right after its matching init. Fields that only one
     * layout sets keep pointing at that layout's older views.
     */
    private var tvName: TextView? = null
    private var llEdit: View? = null
    private var tvInstallment: TextView? = null
    private var tvDate: TextView? = null
    private var tvAmount: TextView? = null
    private var tvDueDate: TextView? = null
    private var tvNotes: TextView? = null
    private var tvRecordPayment: TextView? = null
    private var tvSendReminder: TextView? = null
    private var tvPayFees: TextView? = null
    private var llPayFeesWithEzCred: LinearLayout? = null

    /**
     * Found only in the paid-details layout, and written only by initPaidDetailsSheet and
     * bindPaidDetails.
     */
    private var tvPaymentMode: TextView? = null
    private var tvReceiptDate: TextView? = null
    private var tvDownloadReceipt: TextView? = null
    private var tvViewRecord: TextView? = null

    companion object {

        // Bundle
        fun newInstance(metaData: MetaData?, tab: Tab): PaymentsProfileFragment {
            val args = Bundle()
            args.putParcelable(BatchTabFragment.ArgKeys.metaDataKey(), metaData)
            args.putString(BatchTabFragment.ArgKeys.tabKey(), Gson().toJson(tab, Tab::class.java))
            val fragment = PaymentsProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private fun trackEvent(event: String)   {
        metaData?.userId
    }

    /**
     * Must run before any presenter call. onCreateView calls it first, and the presenter is
     * attached to this view right after injection.
     */
    private fun injectDependencies() {
        fragmentComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * The layout is inflated with a null parent because the BottomSheetDialog takes the view
     * through setContentView. Afterwards the shared fields point into this sheet.
     */
    private fun initPaidDetailsSheet() {
        paidDetailsSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_paid_details, null)
        tvName = view.findViewById(R.id.tv_name)
        tvInstallment = view.findViewById(R.id.tv_installment)
        tvPaymentMode = view.findViewById(R.id.tv_payment_mode)
        tvAmount = view.findViewById(R.id.tv_amount)
        tvReceiptDate = view.findViewById(R.id.tv_receipt_date)
        tvNotes = view.findViewById(R.id.tv_notes)
        tvDownloadReceipt = view.findViewById(R.id.tv_download_receipt)
        tvViewRecord = view.findViewById(R.id.tv_view_record)
        paidDetailsSheet?.setContentView(view)
    }

    /**
     * Also looks up the edit, record, reminder and pay controls, which bindUpcomingDetails or
     * bindUnpaidDetails then show or hide by role.
     */
    private fun initUnpaidDetailsSheet() {
        unpaidDetailsSheet = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_unpaid_upcoming_details, null)
        tvName = view.findViewById(R.id.tv_name)
        llEdit = view.findViewById(R.id.ll_edit)
        tvInstallment = view.findViewById(R.id.tv_installment)
        tvDate = view.findViewById(R.id.tv_date)
        tvAmount = view.findViewById(R.id.tv_amount)
        tvDueDate = view.findViewById(R.id.tv_due_date)
        tvNotes = view.findViewById(R.id.tv_notes)
        tvRecordPayment = view.findViewById(R.id.tv_record_payment)
        tvSendReminder = view.findViewById(R.id.tv_send_reminder)
        tvPayFees = view.findViewById(R.id.tv_pay_fees)
        llPayFeesWithEzCred = view.findViewById(R.id.ll_pay_fees_with_ez_cred)
        unpaidDetailsSheet?.setContentView(view)
    }

    /**
     * Used by swipe refresh. The !! operators throw if metaData, its userId, the tab or its
     * category is missing. Unlike loadPayments, it does not touch the loaded flag.
     */
    private fun reloadPayments() {
        presenter.fetchPayments(metaData?.userId!!, tab?.tabCategory!!)
    }

    /**
     * Only changes the flag when it differs, so repeated presenter calls do not restart the
     * refresh animation.
     */
    override fun showRefreshing() {
        if (!binding.swipeRefreshLayout.isRefreshing)
            binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideRefreshing() {
        if (binding.swipeRefreshLayout.isRefreshing)
            binding.swipeRefreshLayout.isRefreshing = false
    }

    private fun showContent() {
        binding.emptyView.root.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
    }

    /**
     * Picks the text by role. A tutor gets a subtitle and an add button. A parent gets an empty
     * subtitle that stays visible. Any other user gets a different title, with the subtitle
     * hidden.
     */
    override fun showEmptyState() {
        binding.emptyView.root.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        // Change empty view text based on whether user is a tutor or a parent
        if (presenter.isCurrentUserTutor) {
            binding.emptyView.tvTitle.text = getString(R.string.no_payment_records)
            binding.emptyView.tvSubtitle.text = getString(R.string.its_super_easy_and_convenient_manage_payments_online)
            binding.emptyView.button.visibility = View.VISIBLE
            binding.emptyView.button.text = getString(R.string.add_payment_record)
            // For tutors, tapping the empty area only records an analytics call, while the button
            // opens the add-record flow.
            binding.emptyView.root.setOnClickListener(this::onEmptyAddClicked)
            binding.emptyView.button.setOnClickListener(this::onAddRecordClicked)
        } else if (presenter.isCurrentUserParent) {
            binding.emptyView.tvTitle.text = getString(R.string.no_payment_records)
            binding.emptyView.tvSubtitle.text = ""
            binding.emptyView.button.visibility = View.GONE
        } else {
            binding.emptyView.tvTitle.text = getString(R.string.you_dont_have_any_transactions_to_show)
            binding.emptyView.button.visibility = View.GONE
            binding.emptyView.tvSubtitle.visibility = View.GONE
        }
    }

    /**
     * Null lists from the response become empty lists, and the summary is passed through even when
     * it is null. The content is shown before the adapter check, so a call made before setupViews
     * leaves an empty list visible.
     */
    override fun showPayments(data: PaymentsResponseModel.Data.ResponseData?) {
        showContent()
        if (this::adapter.isInitialized) {
            adapter.updateData(
                    data?.summary,
                    data?.instalmentData?.dueInstalments ?: ArrayList(0),
                    data?.instalmentData?.upcomingInstalments ?: ArrayList(0),
                    data?.instalmentData?.paidInstalments ?: ArrayList(0)
            )
        }
    }

    /**
     * Marks the tab as loaded as soon as the request is issued, whatever the result, so the lazy
     * check in setupViews will not fetch again.
     */
    override fun loadPayments() {
        presenter.fetchPayments(metaData?.userId!!, tab?.tabCategory!!)
        setDataLoaded(true)
    }

    override fun setupViews(view: View) {
        // The 'Z' is a quoted literal, so the zone is not parsed from the text. Setting the
        // formatter to GMT makes every parsed time count as UTC.
        dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        dateFormat.timeZone = TimeZone.getTimeZone("GMT")
        adapter = InstalmentAdapter()
        adapter.setInstalmentListener(object : InstalmentAdapter.OnInstalmentClickListener {
            override fun onInstalmentClick(feeTransaction: FeeTransaction) {
                try {
                    // Paid instalments open the paid sheet for every role. Unpaid ones open the
                    // unpaid sheet, which tutors see with edit, record and reminder actions and
                    // other users see with pay options.
                    if (feeTransaction.isPaid == AppConstants.YesNoFlag.YES.value) {
                        initPaidDetailsSheet()
                        bindPaidDetails(feeTransaction)
                        paidDetailsSheet?.show()
                    } else {
                        if (presenter.isCurrentUserTutor) {
                            initUnpaidDetailsSheet()
                            bindUpcomingDetails(feeTransaction)
                            unpaidDetailsSheet?.show()
                        } else {
                            initUnpaidDetailsSheet()
                            bindUnpaidDetails(feeTransaction)
                            unpaidDetailsSheet?.show()
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }
        })
        adapter.setViewMoreListener(object : InstalmentAdapter.OnViewMoreClickListener {
            // The listing screen gets the group type, its title and the instalments string along
            // with the user and tab. It returns under 1234, which triggers a refetch.
            override fun onViewMoreClick(type: Int, title: String?, instalments: String?) {
                val intent = PaymentsListingActivity.createIntent(requireContext(), type, title, instalments, metaData?.userId, tab?.tabCategory)
                startActivityForResult(intent, 1234)
            }
        })
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.swipeRefreshLayout.setOnRefreshListener {
            reloadPayments()
        }
        // Lazy loading
        if (isFragmentVisible && !isDataLoaded()) {
            loadPayments()
        }
    }

    private fun onEmptyAddClicked(view: View) {
        trackEvent("Profile_Payment_NewRecord_Click")
    }


    /**
     * There are three outcomes. A premium tutor with an active status opens FeeRecordActivity
     * (991). A premium tutor without that status gets the upgrade dialog. A non-premium user gets
     * an access-error toast.
     */
    private fun onAddRecordClicked(view: View) {
        if (presenter.isTutorPremium) {
            if (presenter.isTutorPremiumStatus) {
                val intent = Intent(activity, FeeRecordActivity::class.java)
                    .putExtra(FeeRecordActivity.PARAM_STUDENT_ID, metaData?.userId!!)
                startActivityForResult(intent, 991)
            } else {
                var upgradeToProDialog = UpgradeProAdapter()
                upgradeToProDialog.show(childFragmentManager, UpgradeProAdapter.TAG)
            }
        } else {
            showToast(R.string.faculty_access_error)
        }
    }

    /**
     * The result code is ignored, so even a cancelled screen triggers a refetch. Each code matches
     * a launch here: 776 pay fee, 991 fee record, 1234 listing, 4521 record payment, 13222
     * instalments.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            776,
            991,
            1234,
            4521,
            13222 -> presenter.fetchPayments(metaData?.userId!!, tab?.tabCategory!!)
        }
    }

    /**
     * A null or empty receipt URL shows an error and starts no service. Otherwise the URL goes to
     * DownloadPaymentReceiptService inside a nested bundle under "param_bundle".
     */
    private fun downloadReceipt(transaction: FeeTransaction) {
        if (!TextUtils.isEmpty(transaction.receiptUrl)) {
            // Only before Q is the write permission checked (later versions write to the app's own
            // storage without it). Without it, permissions are requested with request code 3 and
            // no download starts on this tap.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val intent = Intent(activity, DownloadPaymentReceiptService::class.java)
                    val bundle = Bundle()
                    bundle.putString("param_download_url", transaction.receiptUrl)
                    intent.putExtra("param_bundle", bundle)
                    requireActivity().startService(intent)
                    showInfo(R.string.receipt_being_downloaded_check_notification)
                } else {
                    askPermissions(3, *presenter.getPermissionEnums(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                }
            } else {
                val intent = Intent(activity, DownloadPaymentReceiptService::class.java)
                val bundle = Bundle()
                bundle.putString("param_download_url", transaction.receiptUrl)
                intent.putExtra("param_bundle", bundle)
                requireActivity().startService(intent)
                showInfo(R.string.receipt_being_downloaded_check_notification)
            }
        } else {
            showError(getString(R.string.receipt_not_available_currently))
        }
    }

    /**
     * A non-tutor sees the transaction name and the instalment number. A tutor sees the student's
     * name, with the transaction name added to the instalment line.
     */
    private fun bindPaidDetails(transaction: FeeTransaction) {
        if (!presenter.isCurrentUserTutor) {
            tvName?.text = transaction.transactionName
            tvInstallment?.text = String.format(Locale.getDefault(), getString(R.string.installment_number), transaction.instalmentNumber)
        } else {
            tvName?.text = transaction.student?.name
            tvInstallment?.text = String.format(Locale.getDefault(), getString(R.string.installment_name_number), transaction.transactionName, transaction.instalmentNumber)
        }

        tvPaymentMode?.text = String.format(Locale.getDefault(), getString(R.string.paid_by_paymentmode), transaction.paymentMode)
        // The total is computed from the discounted amount with its tax type and value, turned
        // into a string, and then formatted by PriceFormatter.
        tvAmount?.text = PriceFormatter.getInstance().format(NumberUtils2.calculateTotal(transaction.discountedAmount, transaction.taxType, transaction.taxValue).toString())
        // Converts the ISO receipt timestamp into DateUtils2's default display format.
        tvReceiptDate?.text = DateUtils2.dateFormatter.formatDate(transaction.receiptDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.defaultFormat)
        if (!TextUtils.isEmpty(transaction.remarks)) {
            tvNotes?.visibility = View.VISIBLE
            // Notes are prefixed with the localized "Notes:" label and hidden entirely when the
            // remarks are null or empty.
            tvNotes?.text = String.format(Locale.getDefault(), "%s%s", getString(R.string.notes_with_colon), transaction.remarks)
        } else {
            tvNotes?.visibility = View.GONE
        }
        // The listener captures this transaction, so a later tap on another instalment, which
        // builds a new sheet, cannot act on a stale one.
        tvDownloadReceipt?.setOnClickListener { onDownloadReceiptClick(transaction, it) }

        if (!presenter.isCurrentUserTutor) {
            tvViewRecord?.visibility = View.GONE
        } else {
            tvViewRecord?.visibility = View.VISIBLE
            tvViewRecord?.setOnClickListener { onViewRecordClick(transaction, it) }
        }
    }

    /**
     * Sends the analytics event with an empty property map, then starts the same download for
     * every role. The sheet is closed even when only a permission request was made.
     */
    private fun onDownloadReceiptClick(feeTransaction: FeeTransaction, view: View) {
        val properties = HashMap<String, Any>()
        WebEngageCentrailzedEvents.triggerWebEngageEvent("Profile_Course Receipt", properties, requireContext())

        if (presenter.isCurrentUserTutor) {
            downloadReceipt(feeTransaction)
        } else {
            downloadReceipt(feeTransaction)
        }

        paidDetailsSheet?.dismiss()
    }

    /**
     * Builds a FeeRecord that carries only the id, taken from userFeeId, and opens the instalments
     * screen under 13222 so the list refetches on return.
     */
    private fun onViewRecordClick(feeTransaction: FeeTransaction, view: View) {
        val record = FeeRecord()
        record.id = feeTransaction.userFeeId

        val intent = Intent(activity, PaymentsInstallmentsActivity::class.java)
        intent.putExtra("param_fee_record", record)
        startActivityForResult(intent, 13222)
        paidDetailsSheet?.dismiss()
    }

    /**
     * The view for non-tutors: the relative date and all tutor controls are hidden, leaving the
     * details and the pay actions.
     */
    private fun bindUnpaidDetails(transaction: FeeTransaction) {
        tvName?.text = transaction.transactionName
        tvInstallment?.text = String.format(Locale.getDefault(), getString(R.string.installment_number), transaction.instalmentNumber)
        tvDate?.visibility = View.GONE
        tvAmount?.text = PriceFormatter.getInstance().format(NumberUtils2.calculateTotal(transaction.discountedAmount, transaction.taxType, transaction.taxValue).toString())
        tvDueDate?.text = DateUtils2.dateFormatter.formatDate(transaction.dueDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.defaultFormat)
        if (!TextUtils.isEmpty(transaction.remarks)) {
            tvNotes?.visibility = View.VISIBLE
            tvNotes?.text = String.format(Locale.getDefault(), "%s%s", getString(R.string.notes_with_colon), transaction.remarks)
        } else {
            tvNotes?.visibility = View.GONE
        }
        llEdit?.visibility = View.GONE
        tvRecordPayment?.visibility = View.GONE
        tvSendReminder?.visibility = View.GONE

        // The default label is set first. When the EMI flag is YES, it is replaced by the "pay
        // full fees" text, and the separate EMI option is shown next to it.
        tvPayFees?.text = getString(R.string.pay_fees)
        if (transaction.ezEMIActive == AppConstants.YesNoFlag.YES.value) {
            tvPayFees?.text = getString(R.string.pay_full_fees)
            llPayFeesWithEzCred?.visibility = View.VISIBLE
            llPayFeesWithEzCred?.setOnClickListener { onPayFeesWithEzCredClick(transaction, it) }
        } else {
            llPayFeesWithEzCred?.visibility = View.GONE
        }

        tvPayFees?.visibility = View.VISIBLE
        tvPayFees?.setOnClickListener { onPayFeesClick(transaction, it) }
    }

    /**
     * Dismisses the sheet first. Only an active instalment reaches createLeadApi with its
     * transaction id, and the presenter handles the outcome.
     */
    private fun onPayFeesWithEzCredClick(feeTransaction: FeeTransaction, view: View) {
        unpaidDetailsSheet?.dismiss()
        if (feeTransaction.isActive == AppConstants.YesNoFlag.YES.value) {
            presenter.createLeadApi(feeTransaction.id)
        } else {
            showError(getString(R.string.you_can_pay_fees_active_instalments_only))
        }
    }

    /**
     * Wraps the single transaction in a list under "PARAM_TRANSACTIONS" for PayFeeActivity. An
     * inactive instalment only gets a toast, and the sheet closes either way.
     */
    private fun onPayFeesClick(feeTransaction: FeeTransaction, view: View) {
        if (feeTransaction.isActive == AppConstants.YesNoFlag.YES.value) {
            val intent = Intent(activity, PayFeeActivity::class.java)
            val transactions = ArrayList<FeeTransaction?>()
            transactions.add(feeTransaction)
            intent.putParcelableArrayListExtra("PARAM_TRANSACTIONS", transactions)
            startActivityForResult(intent, 776)
        } else {
            showToast(R.string.you_can_pay_fees_active_instalments_only)
        }
        unpaidDetailsSheet?.dismiss()
    }

    private fun bindUpcomingDetails(transaction: FeeTransaction) {
        tvName?.text = transaction.student?.name
        tvInstallment?.text = String.format(Locale.getDefault(), getString(R.string.installment_name_number), transaction.transactionName, transaction.instalmentNumber)
        // Parses the due date as UTC and shows it relative to now with day granularity; for
        // example, a due date two days ahead reads like "In 2 days". The !! throws if parse
        // returns null.
        tvDate?.text = DateUtils.getRelativeTimeSpanString(dateFormat.parse(transaction.dueDate)!!.time, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)

        tvAmount?.text = PriceFormatter.getInstance().format(NumberUtils2.calculateTotal(transaction.discountedAmount, transaction.taxType, transaction.taxValue).toString())
        tvDueDate?.text = DateUtils2.dateFormatter.formatDate(transaction.dueDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", DateUtils2.defaultFormat)
        if (!TextUtils.isEmpty(transaction.remarks)) {
            tvNotes?.visibility = View.VISIBLE
            tvNotes?.text = String.format(Locale.getDefault(), "%s%s", getString(R.string.notes_with_colon), transaction.remarks)
        } else {
            tvNotes?.visibility = View.GONE
        }
        // Edit opens the same instalments screen as "view record", under the same request code
        // 13222.
        llEdit?.setOnClickListener { onEditInstalmentClick(transaction, it) }
        tvRecordPayment?.setOnClickListener { onRecordPaymentClick(transaction, it) }
        tvSendReminder?.setOnClickListener { onSendReminderClick(transaction, it) }
        // Tutors cannot pay, so the pay button is hidden, while the edit, record and reminder
        // controls keep the visibility they have in the layout.
        tvPayFees?.visibility = View.GONE
    }

    private fun onEditInstalmentClick(feeTransaction: FeeTransaction, view: View) {
        val record = FeeRecord()
        record.id = feeTransaction.userFeeId

        val intent = Intent(activity, PaymentsInstallmentsActivity::class.java)
        intent.putExtra("param_fee_record", record)
        startActivityForResult(intent, 13222)

        unpaidDetailsSheet?.dismiss()
    }

    /**
     * Recording a payment needs an active instalment. The transaction is passed whole under
     * "param_fee_transaction", and the result returns under 4521.
     */
    private fun onRecordPaymentClick(feeTransaction: FeeTransaction, view: View) {
        if (feeTransaction.isActive == AppConstants.YesNoFlag.YES.value) {
            val intent = Intent(activity, RecordPaymentActivity::class.java)
            intent.putExtra("param_fee_transaction", feeTransaction)
            startActivityForResult(intent, 4521)
        } else {
            showToast(R.string.make_instalment_active_first)
        }
        unpaidDetailsSheet?.dismiss()
    }

    /**
     * Sends the fee id, the transaction id and the current caretaker id to the presenter. Inactive
     * instalments get a toast instead, and the sheet always closes.
     */
    private fun onSendReminderClick(feeTransaction: FeeTransaction, view: View) {
        if (feeTransaction.isActive == AppConstants.YesNoFlag.YES.value) {
            presenter.sendReminder(feeTransaction.userFeeId, feeTransaction.id, presenter.getCurrentCaretakerId())
        } else {
            showToast(R.string.make_instalment_active_first)
        }
        unpaidDetailsSheet?.dismiss()
    }

    /**
     * Injects first, so the presenter is attached before any view callback can reach it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        injectDependencies()
        binding = FragmentPaymentsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Closes any open sheet while its window is still valid, and detaches the presenter only after
     * the base teardown.
     */
    override fun onDestroyView() {
        unpaidDetailsSheet?.dismiss()
        paidDetailsSheet?.dismiss()
        super.onDestroyView()
        presenter.onDetach()
    }
}
