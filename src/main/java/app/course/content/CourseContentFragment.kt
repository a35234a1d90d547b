/*
 * Shows one folder of a course as a paged, searchable list of content. In detail mode it shows
 * instead a header for a single content item passed in the arguments. Fetches go through
 * CourseContentPresenter, and their results come back through the ContentMvpView callbacks, mainly
 * onBatchContentFetched and showContentError. Taps on rows arrive through the
 * ContentAdapter.ContentListener methods, which ask the host ContentHostListener for purchase
 * state and price, then open a viewer, a test or a buy sheet. The presenter's offset and search
 * text, allowPaging and the pending-model fields are the state these callbacks share.
 */
package app.course.content

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.funnel.FunnelTrackingEvents
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.chatV2.events.DownloadSocketEvent
import co.valmera.app.data.model.chatV2.events.DownloadUpdateSocketEvent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.model.videostore.content.GetBatchContentModel
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.Resource
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.offline.manager.OfflineDownloadManager
import co.valmera.app.ui.common.offline.player.OnlineExoPlayerActivity
import co.valmera.app.ui.common.pdfview.PdfViewerActivity
import co.valmera.app.ui.common.videostore.teststats.StoreTestStatsActivity
import co.valmera.app.ui.student.cms.instructions.InstructionsActivity
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.tutor.batchdetails.resources.playvideo.PlayVideoActivity
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateUtils
import co.valmera.app.utils.NumberUtils
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.TestbookUtils
import co.valmera.app.utils.ViewUtils
import app.ui.binding.FragmentContentBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import extensions.FlagUtils
import dialogs.ConfirmDialog
import callbacks.ConfirmationListener
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import androidx.core.content.ContextCompat
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

/**
 * Acts as the presenter's view, as the adapter's click listener and as the app bar's offset
 * listener. The offset listener feeds appBarOffset, which together with the list's scroll offset
 * decides whether pull-to-refresh is enabled.
 */
class CourseContentFragment : BaseFragment(), ContentMvpView, ContentAdapter.ContentListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Set in onAttach and cleared in onDestroyView. Purchase status, price, sampling state and
     * navigation are all read through it, so while it is null getPurchaseStatus returns null and
     * prices fall back to 0.
     */
    var listener: ContentHostListener? = null

    /**
     * Injected in initViews. loadContent checks isInitialized, so a load requested before
     * injection does nothing.
     */
    @Inject
    lateinit var presenter: CourseContentPresenter

     /**
      * Assigned only when the arguments carry PARAM_CONTENT_MODEL, which only newInstanceWithModel
      * puts there. The detail branch of onBatchContentFetched dereferences it with !!.
      */
     var contentModel: ContentBaseModel? = null
    private lateinit var binding: FragmentContentBinding

     /**
      * A value of -1 is turned into a null course id when loadContent calls fetchBatchContent. It
      * is also the course id for events, opened videos and saved downloads.
      */
     var courseId: Int = -1
     /**
      * Read with getInt in onViewCreated, so it holds a number from then on; newInstanceWithModel
      * stores -1. It is also handed to the adapter as displayMode, which onContentDownloaded
      * receives back.
      */
     var folderId: Int? = null
     /**
      * True only for fragments built by newInstanceWithModel. It hides the search bar and makes
      * onBatchContentFetched ignore the list response.
      */
     var isDetailView: Boolean = false
     /**
      * Defaults to -1 when the argument is absent. Every fetch forwards it to the presenter.
      */
     var freeContentFlag: Int? = null
     private var adapter: ContentAdapter? = null
     /**
      * loadContent sets it to isRefresh on each load, so it is true only while the first page of a
      * refresh is being handled. onBatchContentFetched uses that to choose the header video only
      * from the first page.
      */
     var allowPaging: Boolean = true
     /**
      * Created with the looper of the thread that constructs the fragment. Debounced search
      * callbacks are posted back through it, and onDestroyView drops its queue.
      */
     val handler = Handler()
     var searchQuery: String = ""
     /**
      * Replaced on every non-empty keystroke, because a cancelled java.util.Timer cannot schedule
      * new tasks.
      */
     private var searchTimer: Timer? = null
     /**
      * Taken from the application in initViews and shared with the adapter. onDownloadRequested
      * calls it to check files and start downloads.
      */
     private var offlineManager: OfflineDownloadManager? = null
     /**
      * Created in onViewCreated and disposed in onDestroyView. It ends the app-event subscription
      * together with the view.
      */
     var disposables: CompositeDisposable? = null
     var eventBus: PublishSubject<Any>? = null
     /**
      * Vertical scroll offset of the list, updated on each scroll. Pull-to-refresh is allowed only
      * while it is 0.
      */
     private var scrollOffset: Int = 0
     /**
      * Latest AppBarLayout offset: 0 when fully expanded, negative while collapsing.
      */
     var appBarOffset: Int = 0
     /**
      * The document whose opening waits on the storage permission. onPermissionResult replays it
      * for REQUEST_PDF.
      */
     var pendingPdfModel: ContentBaseModel? = null
     /**
      * The test model that onPermissionResult replays for REQUEST_TEST. onPracticeTestSelected
      * also sets it but leaves pendingPermissionFlag unchanged.
      */
     var pendingPermissionModel: ContentBaseModel? = null
     /**
      * The isDownloaded flag stored with pendingPermissionModel. If it is null, the REQUEST_TEST
      * replay returns without opening anything.
      */
     var pendingPermissionFlag: Boolean? = null

    /**
     * Called on every collapse step of the app bar. The new offset is combined with the list
     * offset so a pull gesture refreshes only when both are at the top.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        this.appBarOffset = verticalOffset
        updateRefreshEnabled()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // BaseFragment.onViewCreated runs initViews, which injects the presenter, before
        // onViewCreated(view) calls presenter.isCurrentUserTutor.
        binding = FragmentContentBinding.inflate(inflater,container,false)
        return binding.root
    }

    override fun onViewCreated(view: View) {
        // getInt with no default yields 0 when the key is missing. Both factories put the key,
        // newInstanceWithModel with -1.
        folderId = requireArguments().getInt(PARAM_FOLDER_ID)
        courseId = requireArguments().getInt(PARAM_COURSE_ID)
        freeContentFlag = requireArguments().getInt(PARAM_IS_FREE_CONTENT, -1)
        // Only newInstanceWithModel stores this flag, so a fragment built with newInstance always
        // reads false.
        isDetailView = arguments?.getBoolean(PARAM_IS_DETAIL_VIEW) ?: false
        eventBus = PublishSubject.create()
        disposables = CompositeDisposable()
        val args = arguments
        // The cast fails if the stored Serializable is not a ContentBaseModel. Only
        // newInstanceWithModel puts this key.
        if (args != null && args.containsKey(PARAM_CONTENT_MODEL)) {
            contentModel = args.getSerializable(PARAM_CONTENT_MODEL) as ContentBaseModel
        }

        // Registers the offset listener; onOffsetChanged then keeps appBarOffset current.
        binding.appBarLayout.addOnOffsetChangedListener(this)
        // The adapter starts empty and is filled page by page by onBatchContentFetched.
        // isLockBypassed is true for tutors. The folder id, or -1, becomes the adapter's
        // displayMode.
        adapter =
            ContentAdapter(ArrayList(), this, isLockBypassed = presenter.isCurrentUserTutor(), displayMode = folderId ?: -1)
        binding.rvContent.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.rvContent.adapter = adapter
        // offlineManager is already assigned here, because initViews runs before this method.
        adapter?.offlineManager = offlineManager

        // Paging trigger. When the last visible position plus one equals the item count, the end
        // of the list is on screen, and the next page is fetched without clearing. For example,
        // with 20 rows and position 19 visible, 19 + 1 == 20 triggers a load.
        binding.rvContent.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // computeVerticalScrollOffset is 0 only when the first row is fully at the
                    // top.
                    scrollOffset = binding.rvContent.computeVerticalScrollOffset()
                    updateRefreshEnabled()
                    val llm = recyclerView.layoutManager as LinearLayoutManager
                    if (llm.findLastVisibleItemPosition() + 1 == recyclerView.adapter!!.itemCount) {
                        // isLoading keeps repeated scroll events from starting overlapping
                        // fetches. isHasMore stops requests once the presenter reports no further
                        // pages.
                        if (!presenter.isLoading() && presenter.isHasMore())
                            loadContent(false, freeContentFlag ?: -1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // A pull runs a full refresh: the list is cleared and the presenter offset is reset.
        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshContent()
        }

        // Listens to the application-wide event stream. Results are observed on the main thread,
        // because the handlers touch the adapter and views.
        disposables?.add(
            (requireActivity().application as ValmeraApplication).appEvents().toObservable()
                .subscribeOn(
                    Schedulers.io()
                )
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // A download event that carries an id only redraws the rows, so their download
                    // indicators follow the socket state.
                    if (it is DownloadSocketEvent) {
                        if (it.id != null) {
                            adapter?.notifyDataSetChanged()
                        }
                    } else if (it is DownloadUpdateSocketEvent) {
                        // A deleted download reloads the whole list from the first page. A plain
                        // update only redraws the rows.
                        if (it.isDeleted) {
                            try {
                                refreshData()
                            } catch (e: Exception) {
                                AppUtils.logError(e)
                            }
                        } else {
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }) {
                    // Only logs. An error ends an Rx subscription, so no further download events
                    // reach this fragment after it.
                    Log.d(
                        "sdf",
                        it.message.toString()
                    )
                })


        // The first page is requested here, once the adapter and the listeners are in place.
        refreshData()
        // Tapping anywhere on the search bar expands the collapsed SearchView and hides the title
        // next to it.
        binding.layoutSearch.root.setOnClickListener {
            if (binding.layoutSearch.searchView.isIconified) {
                binding.layoutSearch.tvTitle.visibility =
                    View.GONE
                binding.layoutSearch.searchView.isIconified = false
            }
        }

        // A fresh timer is created before setupSearchView wires the listeners that reschedule it.
        searchTimer = Timer()
        setupSearchView()
    }

    /**
     * Runs before onViewCreated. Injection, presenter attachment and the offline manager must all
     * be ready before the adapter and the first load are set up there.
     */
    override fun initViews(view: View) {
        activityComponent.inject(this)
        presenter.attachView(this)
        setRootView(view as ViewGroup)
        // Throws if the fragment has no activity, or if the application is not of this type.
        offlineManager = (activity?.application as ValmeraApplication).offlineDownloadManager
    }

    /**
     * Wires the SearchView so that text changes drive server-side search through
     * presenter.setSearchText followed by a full reload.
     */
    private fun setupSearchView() {
        // Detail mode shows a single item, so the search bar is hidden and no listeners are
        // attached.
        if (isDetailView) {
            binding.layoutSearch.root.visibility =
                View.GONE
            return
        }
        // Recolours the SearchView's internal search_plate view, looked up by the AppCompat id, to
        // white.
        binding.layoutSearch.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
            .setBackgroundColor(resources.getColor(R.color.white))
        binding.layoutSearch.searchView.setOnSearchClickListener {
            binding.layoutSearch.tvTitle.visibility =
                View.GONE
        }

        // Returning false lets SearchView run its default close handling after the title is shown
        // again.
        binding.layoutSearch.searchView.setOnCloseListener {
            binding.layoutSearch.tvTitle.visibility =
                View.VISIBLE
            false
        }

        binding.layoutSearch.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submit is left to SearchView's default handling; the search itself runs from
            // onQueryTextChange.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // Clearing the text drops the search and reloads at once, without debounce. When
                // the view has zero width, nothing is reloaded.
                if (TextUtils.isEmpty(newText)) {
                    if (binding.layoutSearch.searchView.width > 0) {
                        presenter.setSearchText(null)
                        loadContent(true, freeContentFlag ?: -1)
                    }
                } else {
                    // Debounce: each keystroke cancels the pending search and schedules a new one
                    // 500 ms later. Typing "a" then "ab" within 500 ms sends only "ab".
                    searchTimer?.cancel()
                    searchTimer = Timer()
                    searchTimer!!.schedule(object : TimerTask() {
                        override fun run() {
                            // TimerTask.run executes on the timer's own thread, so the presenter
                            // and view calls are posted back through handler.
                            handler.post {
                                //called on the Main UI Thread
                                presenter.setSearchText(newText)
                                loadContent(true, freeContentFlag ?: -1)
                            }
                        }
                    }, 500)
                }
                // Returning true marks the text change as handled by this listener.
                return true
            }

        })
    }

    /**
     * Detaches the presenter and drops the host listener first. The timer and the handler queue
     * are then cleared so that a pending debounced search cannot call loadContent after the view
     * is gone.
     */
    override fun onDestroyView() {
        presenter.detachView()
        listener = null
        searchTimer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
        // Disposing here also stops the download-event subscription made in onViewCreated.
        disposables?.dispose()
    }

    /**
     * The host activity must implement ContentHostListener; any other host makes attachment throw
     * a RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener =
            if (context is ContentHostListener) {
                context
            } else {
                throw RuntimeException("$context must implement ContentAdapter.ContentListener")
            }
    }

    /**
     * Dispatches results of screens this fragment started. Either test request reloads the list so
     * new attempts show. Request 513, which openTestStats uses, reloads only on RESULT_OK. Request
     * 6008 with RESULT_OK is passed to the host's onRetry.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        println(requestCode)
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_NATIVE_TEST || requestCode == REQUEST_WEB_TEST) {
            loadContent(true, freeContentFlag ?: -1)
        } else if (requestCode == 6008 && resultCode == Activity.RESULT_OK) {
            onRetry()
        } else if (requestCode == 513 && resultCode == Activity.RESULT_OK) {
            reloadContent()
        } else if (requestCode == REQUEST_ONLINE_VIDEO) {
            loadContent(true, freeContentFlag ?: -1)
            // A null result intent is read as sampling off. The duration defaults to 0 before
            // formatDuration turns it into text.
            if (resultCode == Activity.RESULT_OK && (data?.getBooleanExtra(PARAM_SAMPLING_ENABLED, false) ?: false)) {
                showSamplingPurchaseSheet(formatDuration(data?.getLongExtra(PARAM_SAMPLING_DURATION, 0L)))
            }
        }
    }

    /**
     * Passes the retry on to the host, which decides what to reload.
     */
    fun onRetry() {
        listener?.onRetry()
    }

    /**
     * Full reload from the first page; it also marks this fragment's data as loaded in
     * BaseFragment.
     */
    override fun refreshData() {
        loadContent(true, freeContentFlag ?: -1)
        setDataLoaded(true)
    }

    /**
     * Central fetch entry. A refresh clears the adapter and resets the presenter offset so the
     * response replaces the list; paging leaves both alone so the response is appended. It sets
     * allowPaging to isRefresh before the fetch, so the result handler knows which kind of page
     * arrived.
     */
    fun loadContent(isRefresh: Boolean, freeContent: Int) {
        // Calls that come before initViews injected the presenter are ignored entirely.
        if (::presenter.isInitialized) {
            allowPaging = isRefresh
            if (isRefresh) {
                adapter?.let {
                    it.clearContent()
                    presenter.resetOffset()
                }
            }
            // courseId -1 is sent as null. freeContent is forwarded unchanged.
            presenter.fetchBatchContent(folderId!!, if (courseId == -1) null else courseId, freeContent)
        }
    }

    /**
     * Called by the presenter around fetches; the refresh spinner doubles as the loading
     * indicator.
     */
    override fun showLoading() {
        if (binding.swipeRefreshLayout != null)
            binding.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading() {
        if (binding.swipeRefreshLayout != null)
            binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * An error replaces the list: rows are cleared, the header and empty state are hidden and the
     * message is shown in the error container.
     */
    override fun showContentError(message: String?) {
        adapter?.clearContent()
        binding.layoutCourseHeader.visibility = View.GONE
        binding.layoutEmpty.visibility = View.GONE
        binding.layoutError.errorContainer.visibility = View.VISIBLE
        binding.layoutError.tvErrorMessage.text = message
    }

    /**
     * The course event is posted before the access check, so it is sent even when the buy sheet
     * appears. Opening requires a purchase, or a locked flag that FlagUtils.isYes does not accept.
     */
    override fun onDocumentOpen(model: ContentBaseModel) {
        presenter.postCourseEvent(courseId, model.id, model.type, folderId ?: -1)
        if ((getPurchaseStatus() == true) || !FlagUtils.isYes(model.locked)) {
            // Without a document url the viewer is not started and a "couldn't open" message is
            // shown.
            if (model.url != null) {
                val intent = Intent(context, PdfViewerActivity::class.java)
                    .putExtra("PARAM_DOC_URL", model.url)
                    .putExtra("PARAM_DOC_NAME", model.name)
                    .putExtra("PARAM_DOC_DESCRIPTION", model.description)
                startActivity(intent)
            } else {
                showMessage(getString(R.string.couldnt_open_content))
            }
        } else {
            showBuyCourseSheet()
        }
    }

    /**
     * Returns null when no host is attached. Callers compare against true or false explicitly, so
     * null passes neither comparison.
     */
    fun getPurchaseStatus() : Boolean?{
        return listener?.isPurchased()
    }

    /**
     * Handles a tap on a content row: post the event, optionally track a free view, then play,
     * restrict or offer purchase.
     */
    override fun onContentClick(model: ContentBaseModel) {
        presenter.postCourseEvent(courseId, model.id, model.type, folderId ?: -1)
        // The free-video event fires only for a known non-purchaser, meaning status false rather
        // than null, tapping an explicitly unlocked item.
        if (getPurchaseStatus() == false && FlagUtils.isNo(model.locked)) {
            listener?.trackEvent("viewed_course_free_video", false)
        }
        // With access, a non-empty thresholdText shows the restriction sheet instead of playing.
        if ((getPurchaseStatus() == true) || !FlagUtils.isYes(model.locked)) {
            if (TextUtils.isEmpty(model.thresholdText))
                playContent(model)
            else
                showVideoRestrictionSheet()
        } else {
            showBuyCourseSheet()
        }
    }

    /**
     * Gated only on the locked flag equal to YES. The purchase status is used for tracking here,
     * but does not unlock anything.
     */
    override fun onVideoPlay(model: ContentBaseModel) {
        if (getPurchaseStatus() == false && FlagUtils.isNo(model.locked)) {
            listener?.trackEvent("viewed_course_free_video", false)
        }
        // Locked items post the course event and show the buy sheet.
        if (model.locked == AppConstants.YesNoFlag.YES.value) {
            presenter.postCourseEvent(
                courseId,
                model.id,
                model.type,
                folderId ?: -1
            )
            showBuyCourseSheet()
        } else {
            // Unrestricted videos post the event and open through the host with the current price,
            // or 0 with no host. model.name must not be null at this point.
            if (TextUtils.isEmpty(model.thresholdText)) {
                presenter.postCourseEvent(courseId, model.id, model.type, folderId ?: -1)
                listener?.openVideo(courseId, model, listener?.price ?: 0L, model.name!!)
            } else {
                showVideoRestrictionSheet()
            }
        }
    }

    /**
     * The live-video menu action is handled exactly like a download request.
     */
    override fun onLiveVideoMenu(model: ContentBaseModel, isDownloaded: Boolean) {
        onDownloadRequested(model, isDownloaded)
    }

    override fun onMenuOpen(model: ContentBaseModel) {

    }

    /**
     * The course event is posted before navigation. The folder opens through the host with the
     * current price, or 0 with no host.
     */
    override fun onFolderOpen(model: ContentBaseModel) {
        presenter.postCourseEvent(courseId, model.id, model.type, folderId ?: -1)
        val price = listener?.price ?: 0L
        // A contentCourseId of -1 keeps the folder under this fragment's course; any other value
        // opens it under that course. For example, contentCourseId 12 in course 5 opens the folder
        // with course id 12.
        if (model.contentCourseId != -1)
            listener?.openCourseContent(model.id, price, model.contentCourseId, model.name ?: "")
        else
            listener?.openCourseContent(model.id, price, courseId, model.name ?: "")
    }

    /**
     * Sends a CONTENT_VIEW funnel event with the purchase status turned into a yes/no flag.
     */
    override fun onDataChanged(model: ContentBaseModel) {
        // For a folder, the model's own id is sent as both the folder id and the content id. Other
        // types send the current folderId as the parent.
        if (model.type == AppConstants.ContentType.FOLDER.value) {
            presenter.trackStoreFunnelEvent(
                FunnelTrackingEvents.CONTENT_VIEW.eventId, courseId, FlagUtils.toYesNoFlag(
                    getPurchaseStatus()), model.id, model.id, model.type, null, null)
        } else {
            presenter.trackStoreFunnelEvent(
                FunnelTrackingEvents.CONTENT_VIEW.eventId, courseId, FlagUtils.toYesNoFlag(
                    getPurchaseStatus()), folderId, model.id, model.type, null, null)
        }
    }

    /**
     * Hands the chosen action to the presenter, then records it for tracking.
     */
    override fun onContentActionSelected(model: ContentBaseModel, actionType: Int, param: String) {
        presenter.setContentAction(
            model,
            actionType,
            param
        )
        presenter.trackContentAction(actionType, model.id, model.type)
    }

    /**
     * Handles each fetched page. Detail mode ignores the response and shows the header for
     * contentModel. List mode appends the page, switches between empty and list states, and on the
     * first unsearched page picks the header video.
     */
    override fun onBatchContentFetched(response: GetBatchContentModel.BatchContentModel?) {
        // In detail mode the response may be null, because it is never read here.
        if (isDetailView) {
            binding.layoutEmpty.visibility = View.GONE
            binding.layoutCourseHeader.visibility = View.VISIBLE
            binding.layoutError.errorContainer.visibility = View.GONE
            val params = binding.layoutCourseHeader.layoutParams
            val barParams: AppBarLayout.LayoutParams? =
                if (params is AppBarLayout.LayoutParams) params else null
            // Scroll flags 0 keep the header from scrolling away with the app bar in detail mode.
            barParams?.scrollFlags = 0
            if (isDetailView) {
                bindCourseHeader(contentModel!!)
            }
        } else {
            // In list mode the response must be non-null. A null contentList adds nothing, and the
            // empty check below then decides the state.
            if (response!!.contentList != null) {
                adapter!!.addContent(response.contentList!!)
            }
            // The count includes rows from earlier pages, so an empty later page does not show the
            // empty state. The early return also skips updateBuyButton.
            if (adapter!!.itemCount < 1) {
                binding.layoutEmpty.visibility = View.VISIBLE
                binding.layoutCourseHeader.visibility = View.GONE
                binding.layoutError.errorContainer.visibility = View.GONE
                // With no active search the empty list also hides the search bar. During a search
                // it stays visible, so the query can still be changed or cleared.
                if (presenter.getSearchText() == null)
                    binding.layoutSearch.root.visibility =
                        View.GONE
                return
            } else {
                binding.layoutEmpty.visibility = View.GONE
                binding.layoutError.errorContainer.visibility = View.GONE
            }
            // The header is chosen only on the first page of an unsearched load. It is hidden
            // first, so a page without any VIDEO item leaves it hidden.
            if (presenter.getSearchText() == null && allowPaging) {
                binding.layoutCourseHeader.visibility = View.GONE
                // The first video of the list is shown in the header
                for (model: ContentBaseModel in response.contentList!!) {
                    // Only the first item of type VIDEO in this page fills the header; later ones
                    // are skipped by the break.
                    if (model.type == AppConstants.ContentType.VIDEO.value) {
                        bindCourseHeader(model)
                        break
                    }
                }
            }
        }
        // The buy button is refreshed after each non-empty page, because price and sampling state
        // come from the host.
        updateBuyButton()
    }

    /**
     * Replays the action that waited on the storage permission. When permission is denied, a
     * request-specific message is shown instead.
     */
    override fun onPermissionResult(requestCode: Int, granted: Boolean) {
        if (requestCode == REQUEST_PDF) {
            if (!granted)
                showMessage(getString(R.string.storage_permission_required_pdf_msg))
            else {
                // Nothing is replayed if no document was recorded by onDocumentDownload.
                val model = pendingPdfModel ?: return
                adapter?.openContent(requireContext(), model, this)
            }
        } else if (requestCode == REQUEST_TEST) {
            if (!granted)
                showMessage(getString(R.string.storage_permission_required_test_msg))
            else {
                // Both the model and the flag stored by onTestAttemptSelected must be present for
                // the replay.
                val model = pendingPermissionModel ?: return
                val flag = pendingPermissionFlag ?: return
                handleContentClick(model, flag)
            }
        }
    }

    /** A downloaded document is kept as an offline record of the folder (the adapter's displayMode). */
    override fun onContentDownloaded(content: ContentBaseModel, displayMode: Int, filePath: String) {
        presenter.saveContent(content, displayMode, filePath)
    }

    /** The purchase is recorded: the host learns it, and the list reloads without its locks. */
    override fun onCoursePurchased() {
        listener?.onCoursePurchased()
        reloadContent()
    }

    /**
     * The model is stored before opening, so a permission prompt raised during openContent can be
     * replayed from onPermissionResult.
     */
    override fun onDocumentDownload(context: Context, model: ContentBaseModel) {
        pendingPdfModel = model
        adapter?.openContent(context, model, this)
    }

    /**
     * Starts or restarts an offline download. Before any branch it sets the application's
     * secured-download value, -1 when absent, and its downloadType to 2. With isDownloaded true, a
     * confirmation dialog is shown. Otherwise one branch is chosen from the offline manager's file
     * state and the presenter's saved status.
     */
    override fun onDownloadRequested(contentModel: ContentBaseModel, isDownloaded: Boolean) {
        // The renderers factory is requested with true and passed into every startDownload call
        // below.
        val renderersFactory =
            (activity?.application as ValmeraApplication).getRenderersFactory(true)
        (requireActivity().application as ValmeraApplication).setSecuredDownloads(
            contentModel.securedDownloads
                ?: -1
        )
        (requireActivity().application as ValmeraApplication).downloadType = 2
        // The id is used as a string key for every presenter and manager call that follows.
        val contentId = contentModel.id
        // For an item already marked downloaded, confirming removes the saved record and calls
        // startDownload with isDownloaded true.
        if (isDownloaded) {
            val dialog =
                ConfirmDialog.newInstance(
                    getString(R.string.no), getString(R.string.yes),
                    getString(R.string.are_you_sure_wanna_cancel_offline_download), null
                )
            dialog.setListener(object : ConfirmationListener {
                override fun onConfirm() {
                    presenter.removeContent(contentId.toString())
                    offlineManager?.startDownload(
                        parentFragmentManager, contentModel.name, Uri.parse(
                            contentModel
                                .url
                        ), ".m3u8", renderersFactory, isDownloaded,
                        contentModel.host, contentId.toString(), contentModel.courseId, contentModel
                            .type, contentModel
                            .contentHashId, contentModel.liveSessionId
                    )
                    dialog.dismiss()
                }

                override fun onCancel() {
                    dialog.dismiss()
                }
            })
            // The "DD" tag identifies this dialog in the parent fragment manager.
            dialog.show(parentFragmentManager, "DD")
        } else {
            // No file and no saved status (-1): a new record is saved under this fragment's
            // courseId and the download starts. If offlineManager is null, each isDownloaded
            // comparison is false, so only the status-0 branch can run.
            if (offlineManager?.isDownloaded(Uri.parse(contentModel.url)) == false && presenter.getContentStatus(
                    contentId.toString()
                ) == -1
            ) {
                // Any stale record is removed before saving, so the saved record matches the new
                // download.
                presenter.removeContent(contentId.toString())
                presenter.saveContent(contentModel, courseId, null)
                offlineManager?.startDownload(
                    parentFragmentManager, contentModel.name, Uri.parse(contentModel.url),
                    ".m3u8", renderersFactory, false, contentModel
                        .host, contentId.toString(), contentModel.courseId, contentModel.type,
                    contentModel.contentHashId, contentModel.liveSessionId
                )
            } else if (offlineManager?.isDownloaded(Uri.parse(contentModel.url)) == true && presenter.getContentStatus(
                    contentId.toString()
                ) == -1
            ) {
                // The file exists but has no saved status: the record is saved with status 3 and
                // nothing is downloaded.
                contentModel.status = 3
                presenter.saveContent(contentModel, courseId, null)
            } else if ((offlineManager?.isDownloaded(Uri.parse(contentModel.url)) == false) && presenter.getContentStatus(
                    contentId.toString()
                ) == 3
            ) {
                // Saved with status 3 but the file is gone: the record is recreated and the
                // download starts again.
                presenter.removeContent(contentId.toString())
                presenter.saveContent(contentModel, courseId, null)
                offlineManager?.startDownload(
                    parentFragmentManager, contentModel.name, Uri.parse(contentModel.url),
                    ".m3u8", renderersFactory, false, contentModel
                        .host, contentId.toString(), contentModel.courseId, contentModel.type,
                    contentModel.contentHashId, contentModel.liveSessionId
                )
            } else if (presenter.getContentStatus(contentId.toString()) == 0) {
                // Status 0 saves and starts without removing first. Any other combination of file
                // state and status does nothing.
                presenter.saveContent(contentModel, courseId, null)
                offlineManager?.startDownload(
                    parentFragmentManager, contentModel.name, Uri.parse(contentModel.url),
                    ".m3u8", renderersFactory, false, contentModel
                        .host, contentId.toString(), contentModel.courseId, contentModel.type,
                    contentModel.contentHashId, contentModel.liveSessionId
                )
            }

        }
    }

    /**
     * Stores the model and flag before acting, so onPermissionResult can replay this exact click
     * after a storage prompt.
     */
    override fun onTestAttemptSelected(model: ContentBaseModel, isDownloaded: Boolean) {
        pendingPermissionModel = model
        pendingPermissionFlag = isDownloaded
        handleContentClick(model, isDownloaded)
    }

    /**
     * Only the model is stored; pendingPermissionFlag keeps its earlier value.
     */
    override fun onPracticeTestSelected(contentModel: ContentBaseModel) {
        pendingPermissionModel = contentModel
        startPracticeTest(contentModel)
    }

    /**
     * Posts the course event, then opens the performance screen for the practice test.
     */
    fun startPracticeTest(contentModel: ContentBaseModel) {
        presenter.postCourseEvent(courseId, contentModel.id, contentModel.type, folderId ?: -1)
        openTestPerformance(contentModel)
    }

    /**
     * Builds a TestBaseModel for a practice test from the content item and opens the performance
     * screen with an empty batch model and empty co-owner settings. The content id becomes
     * batchTestId. The test is marked as not ongoing.
     */
    fun openTestPerformance(contentModel: ContentBaseModel) {
        val testId = contentModel.id
        DateUtils.parseDate(contentModel.endTime, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Only the fields set below are filled; tutorName is the fixed text "Tutor".
        val testModel = TestBaseModel()
        testModel.batchTestId = testId
        testModel.testType = AppConstants.TestType.Practice.value
        testModel.onlineTestType = AppConstants.OnlineTestType.PRACTICE_TEST.value
        testModel.tutorName = "Tutor"
        testModel.testName = contentModel.name
        testModel.endTime = contentModel.endTime
        startActivity(
            Intent(context, TestPerformanceActivity::class.java)
                .putExtra("param_test", testModel)
                .putExtra("param_batch_details", BatchBaseModel())
                .putExtra("param_coowner_settings", BatchCoownerSettings())
                .putExtra("param_is_ongoing", false)
        )
    }

    /**
     * Opens a video, choosing the player by videoType. Before that it may notify the host about
     * sampling and tags the model with the COURSE source type. Videos opened in
     * OnlineExoPlayerActivity are started for REQUEST_ONLINE_VIDEO, so onActivityResult can reload
     * and offer the sampling purchase.
     */
    fun playContent(contentModel: ContentBaseModel) {
        // The host's onSamplingEnabled runs only when isSamplingEnabled equals 0.
        if (contentModel.isSamplingEnabled == 0) {
            listener?.onSamplingEnabled()
        }
        contentModel.sourceType =
            ViewUtils.toSourceType(AppConstants.CourseSourceType.COURSE.value)
        val maxCount = contentModel.videoMaxCount ?: -1
        val maxDuration = contentModel.videoMaxDuration ?: -1L
        // The YOUTUBE type opens PlayVideoActivity with the id extracted from the url. That screen
        // is not started for a result, so no reload follows it.
        if (contentModel.videoType.equals(
                PriceFormatter.VideoType.YOUTUBE.type
            )
        ) {
            startActivity(
                Intent(
                    context,
                    PlayVideoActivity::class.java
                )
                    .putExtra("PARAM_SOURCE", "Course")
                    .putExtra(
                        "PARAM_SOURCE_ID",
                        courseId.toString()
                    )
                    .putExtra("PARAM_IS_HIDE_SUGGESTION", true)
                    .putExtra(
                        "PARAM_VIDEO_ID",
                        NumberUtils.extractVideoId(contentModel.url)
                    )
            )
        } else if (contentModel.videoType.equals(
                PriceFormatter.VideoType.EXO_HOSTED.type
            )
        ) {
            // A fully watched video, with lastSeek equal to its duration, restarts from 0.
            if (contentModel.lastSeek == contentModel.durationInMiliSecond) {
                contentModel.lastSeek = 0L
            }
            // The model's course id is overwritten with this fragment's, so the player reports
            // against the current course.
            contentModel.courseId = courseId
            // contentHashId is passed only when liveSessionId is valid, otherwise null. The two
            // sampling extras are what onActivityResult reads back from the result.
            startActivityForResult(
                OnlineExoPlayerActivity.newIntent(
                    requireContext(), contentModel,
                    1, contentHashId = if(FlagUtils.isValidId(contentModel.liveSessionId)) contentModel.contentHashId else null
                ).putExtra(PARAM_SAMPLING_ENABLED, FlagUtils.isYes(contentModel.isSamplingEnabled))
                    .putExtra(PARAM_SAMPLING_DURATION, contentModel.samplingDuration),
                REQUEST_ONLINE_VIDEO
            )
        } else {
            // Any other video type takes the same player path as EXO_HOSTED: restart when fully
            // watched, set courseId, start for REQUEST_ONLINE_VIDEO.
            if (contentModel.lastSeek == contentModel.durationInMiliSecond) {
                contentModel.lastSeek = 0L
            }
            contentModel.courseId = courseId
            startActivityForResult(
                OnlineExoPlayerActivity.newIntent(
                    requireContext(), contentModel,
                    1, contentHashId = if(FlagUtils.isValidId(contentModel.liveSessionId)) contentModel.contentHashId else null
                ).putExtra(PARAM_SAMPLING_ENABLED, FlagUtils.isYes(contentModel.isSamplingEnabled))
                    .putExtra(PARAM_SAMPLING_DURATION, contentModel.samplingDuration),
                REQUEST_ONLINE_VIDEO
            )
        }
    }

    /**
     * Offers purchase after a sampled video ends, with the sampled length in the description. If
     * the host reports sampling already purchased, nothing is shown.
     */
    fun showSamplingPurchaseSheet(duration: String) {
        if(listener?.isSamplingPurchased() == true) return
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_sampling_purchase, null)

        val close = view.findViewById<ImageView>(R.id.iv_close)
        val buy = view.findViewById<Button>(R.id.btn_purchase)
        view.findViewById<TextView>(R.id.tv_description).text =
            resources.getString(R.string.sampling_locked, duration)

        close.setOnClickListener { dialog.dismiss() }
        // The price is kept in hundredths. For example, 49900 / 100.0 gives "499.0", which
        // PriceFormatter formats with 2 decimals.
        buy.text = resources.getString(R.string.buy_now_price,
            PriceFormatter.getInstance().format((((listener?.price ?: 0L) / 100.0).toString()), 2))
        // Buying closes the sheet and reports the course_content screen to the host.
        buy.setOnClickListener {
            dialog.dismiss()
            notifyCourseContentOpened()
        }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Every buy button in this fragment ends here. It only reports the course_content screen
     * through the host, as a non-first-time event.
     */
    fun notifyCourseContentOpened() {
        listener?.trackScreen("course_content", false)
    }

    /**
     * Decides what a test tap opens. Downloaded tests open at once. Otherwise access is checked
     * first, then the test category, then the attempt counts choose between the test and its
     * stats.
     */
    fun handleContentClick(contentModel: ContentBaseModel, isDownloaded: Boolean) {
        presenter.postCourseEvent(
            courseId,
            contentModel.id,
            contentModel.type,
                folderId ?: -1
        )
        // A downloaded test opens directly, without the purchase or lock checks.
        if (isDownloaded) {
            openTest(contentModel)
        } else {
            // With no purchase, a locked test shows the buy sheet instead.
            if ((getPurchaseStatus() == true) || !FlagUtils.isYes(contentModel.locked)) {
                // Reached only when the test is locked but purchased. It shows a toast with the
                // scheduled message instead of opening.
                if (FlagUtils.isYes(contentModel.locked)) {
                    Toast.makeText(
                        requireContext(),
                        getString(R.string.content_locked_temporarily_msg) + " " + contentModel.scheduledMessage,
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (contentModel.typeOfTest == AppConstants.TestCategory.TESTBOOK.value) {
                    // TESTBOOK tests for students go through TestbookUtils, which reports back
                    // through callbackFunction. Other users open the test directly.
                    if (presenter.isCurrentUserStudent()) {
                        TestbookUtils.openTest(
                            presenter.batch,
                            courseId,
                            contentModel,
                            ::callbackFunction
                        )
                    } else
                        openTest(contentModel)
                } else if (contentModel.totalAttempts == -1) {
                    // With totalAttempts -1, a test with no scoredMarks opens, and one with marks
                    // shows its stats.
                    if (contentModel.scoredMarks == null) openTest(contentModel)
                    else openTestStats(contentModel)
                } else {
                    // Fewer remaining attempts than total means at least one attempt was used.
                    // Tutors then open the test, students the stats. For example, 1 remaining of 3
                    // shows stats to a student; 3 of 3 opens the test.
                    if (contentModel.numberOfAttemptsRemaining < contentModel.totalAttempts) {
                        if (presenter.isCurrentUserTutor()) openTest(contentModel)
                        else openTestStats(contentModel)
                    } else openTest(contentModel)
                }
            } else {
                showBuyCourseSheet()
            }
        }
    }

    /**
     * Handler for the swipe gesture.
     */
    private fun refreshContent() {
        loadContent(true, freeContentFlag ?: -1)
        // The spinner is switched off right after the fetch starts. showLoading from the presenter
        // can switch it back on while the request runs.
        binding.swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Reuses the buy-sheet layout as a notice. The title and text are replaced, "go back" is
     * hidden, and the purchase button becomes a "done" button that only closes the sheet.
     */
    fun showVideoRestrictionSheet() {
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val buy = view.findViewById<Button>(R.id.btn_purchase)
        val goBack = view.findViewById<View>(R.id.btn_go_back)
        val title = view.findViewById<TextView>(R.id.title_tv)
        val description = view.findViewById<TextView>(R.id.description_tv)
        title.text = resources.getString(R.string.video_restriction_title)
        description.text = resources.getString(R.string.video_restriction_text)
        goBack.visibility = View.GONE
        buy.text = resources.getString(R.string.done)
        buy.setOnClickListener { onOkClick(dialog, it) }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * If the host allows access, its openCourseAccess is used instead of the sheet. Otherwise the
     * sheet shows the price, 0 when no host is attached.
     */
    fun showBuyCourseSheet() {
        if(listener != null && listener!!.isAccessAllowed()){
            listener?.openCourseAccess()
            return
        }
        val dialog = BottomSheetDialog(requireContext())
        val view = layoutInflater.inflate(R.layout.layout_bottom_sheet_video_course_buy, null)
        val buy = view.findViewById<Button>(R.id.btn_purchase)
        val goBack = view.findViewById<View>(R.id.btn_go_back)
        // Same hundredths conversion as the sampling sheet: 99900 becomes "999.0" before
        // PriceFormatter formats it with 2 decimals.
        buy.text =
            String.format(
                getString(R.string.buy_now_price),
                PriceFormatter.getInstance().format(
                    ((listener?.price ?: 0L) / 100.0).toString(),
                    2
                )
            )
        buy.setOnClickListener { onBuyClick(dialog, it) }
        goBack.setOnClickListener { onDismissClick(dialog, it) }
        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Play button of the header. A restricted video shows the restriction sheet; otherwise it
     * plays and sends a CONTENT_VIEW funnel event.
     */
    private fun onPlayVideoClick(model: ContentBaseModel, view: View) {
        if (TextUtils.isEmpty(model.thresholdText)) {
            playContent(model)
            presenter.trackStoreFunnelEvent(
                FunnelTrackingEvents.CONTENT_VIEW.eventId, courseId,
                FlagUtils.toYesNoFlag(getPurchaseStatus()), folderId, model.id, model.type, null, null
            )
        } else {
            showVideoRestrictionSheet()
        }
    }

    /**
     * Header buy button; it only reports the screen to the host.
     */
    private fun onBuyCourseClick(view: View) {
        notifyCourseContentOpened()
    }

    private fun onDismissClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        bottomSheetDialog.dismiss()
    }

    private fun onOkClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        bottomSheetDialog.dismiss()
    }

    private fun onBuyClick(bottomSheetDialog: BottomSheetDialog, view: View) {
        bottomSheetDialog.dismiss()

        notifyCourseContentOpened()
    }

    /**
     * Fills the header from one content item: thumbnail, name, emblem, tag, description, play or
     * buy action, usage limits and watch progress. It may run again for a later refresh, so each
     * optional view is either set or hidden.
     */
    fun bindCourseHeader(contentModel: ContentBaseModel) {
        binding.layoutCourseHeader.visibility = View.VISIBLE
        ViewUtils.loadImage(
            binding.ivThumbnail,
            contentModel.thumbnailUrl,
            R.drawable.course_placeholder
        )
        binding.tvCourseName.text = contentModel.name
        // The emblem shows only when it has text. Each colour is applied only when non-empty, and
        // Color.parseColor needs a valid colour string.
        if(contentModel.emblem != null && !TextUtils.isEmpty(contentModel.emblem?.text)){
            binding.tvEmblem.visibility = View.VISIBLE
            binding.tvEmblem.text = contentModel.emblem?.text
            if(!TextUtils.isEmpty(contentModel.emblem?.color)){
                binding.tvEmblem.setTextColor(Color.parseColor(contentModel.emblem?.color))
            }
            if(!TextUtils.isEmpty(contentModel.emblem?.bgColor)){
                binding.tvEmblem.setBackgroundColor(Color.parseColor(contentModel.emblem?.bgColor))
            }
        }else {
            binding.tvEmblem.visibility = View.GONE
        }
        // The tag follows the same rules as the emblem.
        if(contentModel.tag != null && !TextUtils.isEmpty(contentModel.tag?.text)){
            binding.tvTag.visibility = View.VISIBLE
            binding.tvTag.text = contentModel.tag?.text
            if(!TextUtils.isEmpty(contentModel.tag?.color)){
                binding.tvTag.setTextColor(Color.parseColor(contentModel.tag?.color))
            }
            if(!TextUtils.isEmpty(contentModel.tag?.bgColor)){
                binding.tvTag.setBackgroundColor(Color.parseColor(contentModel.tag?.bgColor))
            }
        }else {
            binding.tvTag.visibility = View.GONE
        }


        // An empty description hides its view. Otherwise descriptions longer than 200 characters
        // after trimming are shortened with a "read more" link.
        if(TextUtils.isEmpty(contentModel.description)){
            binding.tvDescription.visibility = View.GONE
        } else {
            // The length check uses the trimmed text, matching the substring taken in
            // showShortDescription, which needs at least 200 characters.
            if(contentModel.description?.trim()?.toString()?.length!! > 200){
                showShortDescription(contentModel.description!!)
            }else {
                binding.tvDescription.text = contentModel.description
            }
        }

        // The play action shows when the course is purchased or FlagUtils.isNo accepts the locked
        // flag; otherwise the same area becomes a buy button.
        if((getPurchaseStatus() == true) || FlagUtils.isNo(contentModel.locked)) {
            binding.ivPlay.visibility = View.VISIBLE
            binding.tvPlayVideo.text = getString(R.string.play_video)
            binding.layoutPlayVideo.setOnClickListener { onPlayVideoClick(contentModel, it) }

        }
        else {
            binding.ivPlay.visibility = View.GONE
            binding.tvPlayVideo.text = getString(R.string.buy_course)
            binding.layoutPlayVideo.setOnClickListener { onBuyCourseClick(it) }
        }

        // All four optional rows are hidden first, so values from an earlier header do not remain.
        binding.layoutVideoCount.visibility = View.GONE
        binding.layoutVideoDuration.visibility = View.GONE
        binding.tvThreshold.visibility = View.GONE
        binding.progressWatched.visibility = View.GONE

        // A threshold text takes the place of both limit rows; they stay hidden while it is shown.
        // A bad threshold colour leaves the default text colour.
        if(!TextUtils.isEmpty(contentModel.thresholdText)){
            binding.tvThreshold.visibility = View.VISIBLE
            binding.tvThreshold.text = contentModel.thresholdText
            if(!TextUtils.isEmpty(contentModel.thresholdColor)){
                try {
                    binding.tvThreshold.setTextColor(Color.parseColor(contentModel.thresholdColor))
                }
                catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
        else {
            // The count row needs a limit other than null or -1 and a non-empty label. An
            // unparsable colour falls back to #E5E5E5.
            if (contentModel.videoMaxCount != null && contentModel.videoMaxCount != -1) {
                if (!TextUtils.isEmpty(contentModel.videoCountKey)) {
                    binding.layoutVideoCount.visibility = View.VISIBLE
                    binding.tvVideoCount.text = contentModel.videoCountKey
                    try{
                        binding.tvVideoCount.setTextColor(Color.parseColor(contentModel.videoCountColor))
                    }
                    catch (e: Exception){
                        binding.tvVideoCount.setTextColor(Color.parseColor("#E5E5E5"))
                        e.printStackTrace()
                    }
                }
            }
            // The duration row follows the same rules, with -1L as the unset value.
            if (contentModel.videoMaxDuration != null && contentModel.videoMaxDuration != -1L) {
                if (!TextUtils.isEmpty(contentModel.videoDurationKey)) {
                    binding.layoutVideoDuration.visibility = View.VISIBLE
                    binding.tvVideoDuration.text = contentModel.videoDurationKey
                    try{
                        binding.tvVideoDuration.setTextColor(Color.parseColor(contentModel.videoDurationColor))
                    }
                    catch (e: Exception){
                        binding.tvVideoDuration.setTextColor(Color.parseColor("#E5E5E5"))
                        e.printStackTrace()
                    }
                }
            }
        }

        // Progress shows only when lastSeek lies strictly between 0 and the duration. For example,
        // lastSeek 30000 of 120000 gives 25. A duration of 0 or less fails the bound, so the
        // division never runs with it.
        if( contentModel.lastSeek != null && contentModel.lastSeek!! > 0L && contentModel.lastSeek!! < AppUtils.toLongValue(contentModel.duration)) {
            // Float division, then truncation to a whole percent.
            val perc = ((contentModel.lastSeek!!.toFloat() / AppUtils.toLongValue(contentModel.duration).toFloat()) * 100).toInt()
            binding.progressWatched.visibility  = View.VISIBLE
            binding.progressWatched.progress = perc
        }
    }

    /**
     * Shows the first 200 characters of the trimmed description followed by a "read more" link
     * that switches to the full text. The description must have at least 200 characters after
     * trimming.
     */
    fun showShortDescription(description: String) {
        val readMore = getString(R.string.read_more)
        var text = description.trim().toString().substring(0, 200)
        val desc = "$text$readMore"
        val ss = SpannableString(desc)
        // The span covers only the appended label: it starts at desc.length minus the label
        // length. It has no underline and uses the link colour.
        ss.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showFullDescription(description)
                }

                override fun updateDrawState(dr: TextPaint) {
                    super.updateDrawState(dr)
                    dr.isUnderlineText = false
                    dr.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)
                }
            },
            desc.length - readMore.length,
            desc.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvDescription.text = ss
        // LinkMovementMethod is what makes ClickableSpan clicks reach onClick in a TextView.
        binding.tvDescription.movementMethod = LinkMovementMethod.getInstance()

    }

    /**
     * Shows the untrimmed description followed by a "read less" link that switches back to the
     * short form. The two methods call each other, so each click rebuilds the text.
     */
    fun showFullDescription(description: String) {
        val readLess = getString(R.string.read_less)
        var text = description + "$readLess"
        val ss = SpannableString(text)
        ss.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showShortDescription(description)
                }

                override fun updateDrawState(dr: TextPaint) {
                    super.updateDrawState(dr)
                    dr.isUnderlineText = false
                    dr.color = ContextCompat.getColor(requireContext(), R.color.blue_1E88F5)
                }
            },
            text.length - readLess.length,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvDescription.text = ss
        binding.tvDescription.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Full reload from the first page. Used after a purchase and after a stats screen returns
     * RESULT_OK.
     */
    fun reloadContent() {
        loadContent(true, freeContentFlag ?: -1)
    }

    /**
     * Opens a test either natively or in a web view, first sending an attempt_test_click analytics
     * event. Both screens are started for result, so onActivityResult reloads the list when they
     * close.
     */
    fun openTest(contentModel: ContentBaseModel) {
        // Course names and test names are added only when present; course_id and screen_name are
        // always sent.
        val map = HashMap<String, Any>()
        map["course_id"] = contentModel.courseId
        if (contentModel.courseName != null) {
            map["course_name"] = contentModel.courseName!!
        }
        if (contentModel.name != null) {
            map["test_name"] = contentModel.name!!
        }
        map["screen_name"] = "course_content"
        WebEngageCentrailzedEvents.triggerWebEngageEvent(
            "attempt_test_click",
            map,
            requireContext()
        )
        // Native tests go to the instructions screen with the test id and the CMS access token.
        if (contentModel.isTestNative == AppConstants.YesNoFlag.YES.value) {
            startActivityForResult(
                Intent(
                    context,
                    InstructionsActivity::class.java
                )
                    .putExtra("PARAM_TEST_ID", contentModel.testId)
                    .putExtra("PARAM_CMS_ACT", contentModel.cmsAccessToken),
                REQUEST_NATIVE_TEST
            )
        } else {
            var testUrl = contentModel.testUrl

            // For TESTBOOK tests, when numberOfAttemptsRemaining equals the NO flag value and the
            // solution url is valid, the web view opens the solution instead of the test.
            if (contentModel.typeOfTest == AppConstants.TestCategory.TESTBOOK.value && contentModel.numberOfAttemptsRemaining == AppConstants.YesNoFlag.NO.value && FlagUtils.isValidUrl(
                    contentModel.solutionUrl
                )
            ) {
                testUrl = contentModel.solutionUrl
            }
            startActivityForResult(
                Intent(
                    context,
                    CMSWebviewActivity::class.java
                ).putExtra("PARAM_CMS_URL", testUrl), REQUEST_WEB_TEST
            )
        }
    }

    /**
     * Opens the stats screen with request code 513; onActivityResult reloads the list when it
     * returns RESULT_OK.
     */
    private fun openTestStats(contentModel: ContentBaseModel) {
        // IS_SUBJECTIVE_TEST is derived from typeOfTest through isYes. An emblem that is not
        // Parcelable is sent as null through the as? cast.
        startActivityForResult(
            Intent(context, StoreTestStatsActivity::class.java)
                .putExtra(PARAM_COURSE_ID, courseId)
                .putExtra("PARAM_BATCH_TEST_ID", contentModel.testId)
                .putExtra("PARAM_CONTENT_ID", contentModel.id)
                .putExtra("PARAM_TEST_NAME", contentModel.name)
                .putExtra("PARAM_NO_OF_ATTEMPTS", contentModel.numberOfAttemptsRemaining)
                .putExtra(
                    "IS_SUBJECTIVE_TEST",
                    FlagUtils.isYes(contentModel.typeOfTest)
                )
                .putExtra("PARAM_EMBLEM", contentModel.emblem as? Parcelable)
                .putExtra("PARAM_IS_TEST_NATIVE", contentModel.isTestNative)
                .putExtra("PARAM_CMS_ACT", contentModel.cmsAccessToken)
                .putExtra("PARAM_CMS_URL", contentModel.testUrl)
                , 513
        )
    }

    /**
     * Receives progress from TestbookUtils.openTest. LOADING and ERROR only toggle the spinner.
     * SUCCESS hides it and opens the test carried in the result.
     */
    fun callbackFunction(resource: Resource<*>) {
        when (resource.status) {
            ResourceStatus.LOADING -> showLoading()
            ResourceStatus.SUCCESS -> {
                hideLoading()
                // The data must be a Pair or null, or the cast throws. Its second element must be
                // a ContentBaseModel or null, and null opens nothing.
                val result = resource.data as Pair<*, *>?
                if (result != null) {
                    val model = result.second as ContentBaseModel?
                    if (model != null) openTest(model)
                }
            }
            ResourceStatus.ERROR -> {
                hideLoading()
            }
            else -> {}
        }
    }

    /**
     * Called from both the scroll listener and onOffsetChanged, so either movement can re-enable
     * or disable the gesture. For example, appBarOffset -40 disables it even when the list is at
     * its top.
     */
    fun updateRefreshEnabled() {
        // Enable only when both AppBarLayout is fully expanded AND list is at top
        binding.swipeRefreshLayout.isEnabled = (appBarOffset == 0) && (scrollOffset == 0)
    }

    /**
     * Shows the bottom buy bar only for a positive price and when the host does not report
     * sampling as purchased. The price is shown in hundredths, for example 99900 as "999.0" before
     * formatting.
     */
    fun updateBuyButton() {
        val isSamplingPurchased = listener?.isSamplingPurchased() ?: false
        if (isSamplingPurchased) {
            binding.layoutBuyNow.visibility = View.GONE
            return
        }
        val price = listener?.price ?: 0L
        // A price of 0, which is also the value when no host is attached, hides the bar.
        if (price > 0) {
            binding.layoutBuyNow.visibility = View.VISIBLE
            binding.tvBuyNow.text = String.format(
                getString(R.string.buy_now_for),
                PriceFormatter.getInstance().format((price / 100.0).toString(), 2)
            )
            binding.tvBuyNow.setOnClickListener { onCheckoutClick(it) }
        } else {
            binding.layoutBuyNow.visibility = View.GONE
        }
    }

    /**
     * Reports the screen to the host. Students also send the initiated-checkout event.
     */
    private fun onCheckoutClick(view: View) {
        notifyCourseContentOpened()
        if(presenter.isCurrentUserStudent())
           listener?.trackEvent("fb_mobile_initiated_checkout",false)
    }


    /**
     * Turns milliseconds into text with the minutes and seconds resources. NumberUtils' result is
     * split on ':'; a part equal to "0" is left out. A helper result of "2:30" gives minutes then
     * seconds, "0:45" gives only seconds, and a null input gives an empty string.
     */
    fun formatDuration(durationInMillis: Long?): String {
        var text = ""
        durationInMillis?.let { duration ->
            val time = NumberUtils.getMillisToMinuteSeconds(duration, 1)
            val samplingTimeStr = time.split(":");
            if(!samplingTimeStr[0].equals("0", true))
                text = String.format(getString(R.string.minutes), samplingTimeStr[0]);
            // The size check keeps a result without ':' from indexing a missing second part.
            if(samplingTimeStr.size > 1 && !samplingTimeStr[1].equals("0", true))
                text+= String.format(getString(R.string.seconds), samplingTimeStr[1])
        }
        return text
    }


    /**
     * Argument keys and request codes. The request codes tell results apart in onActivityResult
     * and onPermissionResult.
     */
    companion object {
        // constants
        private const val PARAM_FOLDER_ID = "PARAM_FOLDER_ID"
        /**
         * Read in onViewCreated; -1 there is turned into a null course id for fetches.
         */
        private const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        private const val PARAM_IS_FREE_CONTENT = "PARAM_IS_FREE_CONTENT"
        private const val PARAM_SAMPLING_ENABLED = "PARAM_SAMPLING_ENABLED"
        private const val PARAM_SAMPLING_DURATION = "PARAM_SAMPLING_DURATION"
        /**
         * The native and web test codes both trigger a reload when the screen returns, whatever
         * its result code.
         */
        private const val REQUEST_NATIVE_TEST = 69
        private const val REQUEST_WEB_TEST = 70
        private const val REQUEST_ONLINE_VIDEO = 71
        private const val REQUEST_PDF = 72
        private const val REQUEST_TEST = 73
        private const val PARAM_IS_DETAIL_VIEW = "PARAM_IS_DETAIL_VIEW"
        private const val PARAM_CONTENT_MODEL = "PARAM_CONTENT_MODEL"

        /**
         * List-mode factory. The detail flag is not set, so the fragment fetches and pages the
         * folder's content.
         */
        fun newInstance(folderId: Int, courseId : Int, isFreeContent : Int = -1): CourseContentFragment {
            val args = Bundle()
            val fragment = CourseContentFragment()
            args.putInt(PARAM_FOLDER_ID, folderId)
            args.putInt(PARAM_COURSE_ID, courseId)
            args.putInt(PARAM_IS_FREE_CONTENT, isFreeContent)
            fragment.arguments = args
            return fragment
        }

        /**
         * Detail-mode factory. The folder id is -1 and the item is serialized into the arguments,
         * from which onViewCreated casts it back to fill the header.
         */
        fun newInstanceWithModel(
            courseId: Int,
            contentModel: ContentBaseModel
        ): CourseContentFragment {
            val args = Bundle()
            args.putBoolean(PARAM_IS_DETAIL_VIEW, true)
            args.putInt(PARAM_FOLDER_ID, -1)
            args.putInt(PARAM_COURSE_ID, courseId)
            args.putBoolean(PARAM_IS_DETAIL_VIEW, true)
            args.putSerializable(PARAM_CONTENT_MODEL, contentModel)
            val fragment = CourseContentFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
