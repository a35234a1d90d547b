/*
 * Loads and shows a user's courses in a list with pull-to-refresh, and opens course details or
 * receipts from that list. StudentCoursesPresenter drives the screen: it calls showLoading, then
 * hideLoading, then either showCourses or showEmptyState. onCreateView injects and attaches the
 * presenter before anything else. onViewCreated builds the adapter and starts the first load.
 * Tapping a receipt opens a bottom sheet that is built once and reused. Its download option opens
 * a local copy if one exists, otherwise downloads the file, and falls back to a PDF viewer on the
 * remote URL. onDestroyView dismisses the sheet and drops its view references.
 */
package app.ui.courses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.studentprofile.MetaData
import co.valmera.app.data.model.studentprofile.Tab
import co.valmera.app.data.model.studentprofile.course.CourseModel
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse
import app.ui.batchtab.BatchTabFragment
import app.ui.binding.FragmentStudentCoursesBinding
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.utils.AttachmentDownloader
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.FileUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import download.DownloadCallback
import java.io.File
import javax.inject.Inject

class StudentCoursesFragment : BatchTabFragment(), StudentCoursesView {

    companion object {
        /**
         * The tab is stored as a Gson JSON string and metaData as a Parcelable, under the keys
         * taken from BatchTabFragment.argKeys.
         */
        fun newInstance(metaData: MetaData?, tab: Tab): StudentCoursesFragment {
            val args = with(BatchTabFragment.argKeys) {
                Bundle().apply {
                    putParcelable(metaDataKey, metaData)
                    putString(tabKey, Gson().toJson(tab, Tab::class.java))
                }
            }
            val fragment = StudentCoursesFragment()
            fragment.arguments = args
            return fragment
        }
    }

    lateinit var binding: FragmentStudentCoursesBinding

    @Inject
    lateinit var presenter: StudentCoursesPresenter

    /**
     * Stays null until onViewCreated, so a showCourses call that comes earlier updates nothing
     * because of the safe call.
     */
    private var coursesAdapter: CoursesAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // presenter is a lateinit injected field, so injection and onAttach must happen here
        // before any presenter call in onViewCreated or later.
        attachPresenter()
        binding = FragmentStudentCoursesBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Null response data passes null on to updateCourses rather than switching to the empty state.
     */
    override fun showCourses(courses: CoursesTabResponse.Data.ResponseData?) {
        showCourseList()
        coursesAdapter?.updateCourses(courses?.courses)
    }

    override fun showLoading() {
        // The guard skips setting the indicator when a swipe gesture has already started it.
        if (binding.swipeRefreshLayout.isRefreshing.not()) {
            binding.swipeRefreshLayout.setRefreshing(true)
        }
    }

    override fun loadCourses() {
        // With null metaData nothing is requested and the tab stays marked as not loaded.
        // Otherwise it is marked loaded as soon as the request is sent, so a failed request is not
        // retried by onViewCreated.
        metaData?.let {
            presenter.fetchCourses(it.userId, tab?.tabCategory)
            setDataLoaded(true)
        }
    }

    override fun onViewCreated(view: View) {
        // The adapter starts with an empty list and is filled later by showCourses.
        coursesAdapter = CoursesAdapter(requireContext(), arrayListOf(), object : CoursesAdapter.CourseClickListener {
            override fun onReceiptClick(courseBaseModel: CourseModel) {
                showDownloadSheet(courseBaseModel.receiptUrl)
            }

            override fun onCourseClick(courseBaseModel: CourseModel) {
                // Parents get no navigation on a course tap. Other users open the course details
                // screen, with the course id as param one and its name as param two.
                if (presenter.isCurrentUserParent().not()) {
                    val courseDeeplinkModel = DeeplinkModel()
                    courseDeeplinkModel.screen = "COURSE_DETAILS"
                    courseDeeplinkModel.setParamOne(courseBaseModel.id.toString())
                    courseDeeplinkModel.setParamTwo(courseBaseModel.name)
                    courseDeeplinkModel.paramSource = "courseListing"
                    DeeplinkNavigator.openDeeplink(requireContext(), courseDeeplinkModel)
                }
            }
        })
        binding.rvCourses.adapter = coursesAdapter
        binding.rvCourses.layoutManager = LinearLayoutManager(requireContext())
        binding.swipeRefreshLayout.setOnRefreshListener { this.refreshCourses() }

        // Loading is lazy: it only starts here if the tab is already visible and has not loaded
        // before.
        if (isVisibleToUser && !isDataLoaded()) {
            loadCourses()
        }
    }

    override fun showEmptyState() {
        binding.layoutEmpty.root.visibility = View.VISIBLE
        binding.rvCourses.visibility = View.GONE
        // Branch order matters: a user for whom both checks are true gets the tutor text, because
        // the tutor check comes first.
        when {
            presenter.isCurrentUserTutor() -> {
                // The student's name from metaData is put in front of the string resource.
                val message = metaData?.name + getString(R.string.has_not_purchased_any_courses)
                binding.layoutEmpty.tvEmptyTitle.text = message
                binding.layoutEmpty.tvEmptySubtitle.visibility = View.GONE
                binding.layoutEmpty.btnEmptyAction.visibility = View.GONE
            }
            presenter.isCurrentUserParent() -> {
                binding.layoutEmpty.tvEmptyTitle.text = getString(R.string.no_course_purchased)
                binding.layoutEmpty.tvEmptySubtitle.visibility = View.GONE
                binding.layoutEmpty.btnEmptyAction.visibility = View.GONE
            }
            else -> {
                // Only users who are neither tutor nor parent see the store image and a button
                // that opens the store deep link.
                binding.layoutEmpty.ivEmpty.setBackgroundResource(R.drawable.store_no_course)
                binding.layoutEmpty.tvEmptyTitle.setText(R.string.student_courses_empty_heading)
                binding.layoutEmpty.btnEmptyAction.visibility = View.VISIBLE
                val storeDeeplinkModel = DeeplinkModel()
                storeDeeplinkModel.screen = "SCREEN_STORE"
                binding.layoutEmpty.btnEmptyAction.setOnClickListener { onStoreClicked(storeDeeplinkModel) }
            }
        }
    }

    override fun hideLoading() {
        if(binding.swipeRefreshLayout.isRefreshing) {
            binding.swipeRefreshLayout.setRefreshing(false)
        }
    }

    /**
     * Unlike loadCourses, this leaves the loaded flag unchanged.
     */
    private fun refreshCourses() {
        metaData?.let {
            presenter.fetchCourses(it.userId, tab?.tabCategory)
        }
    }

    private fun showCourseList() {
        binding.layoutEmpty.root.visibility = View.GONE
        binding.rvCourses.visibility = View.VISIBLE
    }

    fun attachPresenter() {
        getFragmentComponent().inject(this)
        presenter.onAttach(this)
    }

    /**
     * This is a nested class, not an inner one, so it holds only the context and URL it is given,
     * not the fragment. After a successful download it opens the local file if it exists, and
     * otherwise opens PdfViewerActivity with the remote URL. Any exception while opening is logged
     * and shown as a toast. After a failed download it shows a toast and still opens the remote
     * URL in the viewer.
     */
    class ReceiptDownloadCallback(private val context: Context, private val receiptUrl: String?) : DownloadCallback {
        override fun onDownloadSuccess(downloadFilePath: String)
        {
            try {
                val file = File(downloadFilePath)
                if (file.exists()) {
                    FileUtils.openFile(context, file)
                } else {
                    val intent = Intent(context, PdfViewerActivity::class.java)
                    intent.putExtra("PARAM_DOC_URL", receiptUrl)
                    context.startActivity(intent)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(context, "Unable to open downloaded receipt", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onDownloadFailed(errorMessage: String) {
            Toast.makeText(context, R.string.downloading_failed_try_again, Toast.LENGTH_SHORT).show()
            val intent = Intent(context, PdfViewerActivity::class.java)
            intent.putExtra("PARAM_DOC_URL", receiptUrl)
            context.startActivity(intent)
        }
    }

    private fun openReceipt(receiptUrl: String?) {
        // A null or empty URL only shows a toast.
        if (TextUtils.isEmpty(receiptUrl)) {
            showToast(getString(R.string.receipt_not_generated_yet))
            return
        }

        val context = requireContext()

        // Use the last URL segment as file name when it has an extension
        val lastPart = receiptUrl?.substringAfterLast("/")
        // For example, a URL ending in "/r/abc.pdf" gives "abc.pdf". One ending in "/r/123" has no
        // dot, so it becomes "receipt_" plus the URL's hashCode, which may be negative, plus
        // ".pdf".
        val fileName = if (!lastPart.isNullOrEmpty() && lastPart.contains(".")) {
            lastPart
        } else {
            "receipt_${receiptUrl.hashCode()}.pdf"
        }

        val attachment = Attachment().apply {
            url = receiptUrl
            this.fileName = fileName
            // The id comes from the file name, so two receipts with the same name get the same id.
            id = fileName.hashCode()
        }

        // If the downloader reports the file as downloaded but it is missing on disk, the code
        // falls through and downloads it again.
        if (AttachmentDownloader.isFileDownloaded(context, attachment, "Receipt")) {
            val localFile = AttachmentDownloader.getDownloadedFile(context, attachment, "Receipt")
            if (localFile != null && localFile.exists()) {
                FileUtils.openFile(context, localFile)
                return
            }
        }

        Toast.makeText(context, R.string.downloading_please_wait, Toast.LENGTH_SHORT).show()
        // The download runs asynchronously, and the callback is what opens the result.
        AttachmentDownloader.downloadFile(context, attachment, "Receipt", ReceiptDownloadCallback(context, receiptUrl))
    }


    /**
     * These are created on the first showDownloadSheet call, reused after that, and cleared in
     * onDestroyView.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var downloadOption: TextView? = null
    private var cancelOption: TextView? = null

    fun showDownloadSheet(receiptUrl: String?) {
        // The layout and the cancel listener are set up only once.
        if (bottomSheetDialog == null) {
            bottomSheetDialog = BottomSheetDialog(requireContext())
            val view = layoutInflater.inflate(R.layout.layout_bottomsheet_chats_new, null)

            downloadOption = view.findViewById(R.id.tv_option_1)
            downloadOption?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download, 0, 0, 0)
            downloadOption?.text = getString(R.string.download_receipt)
            downloadOption?.visibility = View.VISIBLE

            cancelOption = view.findViewById(R.id.tv_cancel)
            cancelOption?.setOnClickListener { dismissBottomSheet() }

            bottomSheetDialog?.setContentView(view)
        }

        // Set again on every call because the listener captures this call's receiptUrl. Setting it
        // only once would always open the first receipt tapped.
        downloadOption?.setOnClickListener {
            dismissBottomSheet()
            openReceipt(receiptUrl)
        }

        bottomSheetDialog?.show()
    }

    private fun dismissBottomSheet() {
        bottomSheetDialog?.dismiss()
    }

    override fun onDestroyView() {
        // The dialog is dismissed before its reference is dropped, so it does not stay on screen
        // after the view is gone.
        dismissBottomSheet()
        bottomSheetDialog = null
        downloadOption = null
        cancelOption = null
        super.onDestroyView()
    }

    private fun onStoreClicked(storeDeeplinkModel: DeeplinkModel) {
        // Does nothing if the fragment is no longer attached to an activity.
        activity?.let { DeeplinkNavigator.openDeeplink(it, storeDeeplinkModel, null) }
    }

}
