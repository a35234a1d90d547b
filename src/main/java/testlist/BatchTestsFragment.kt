/*
 * Shows a batch's tests in a paged, searchable list with pull-to-refresh and, for students, a
 * peer-challenge scoreboard. The fragment reads the batch and co-owner settings from its
 * arguments, wires its views, and observes three LiveData streams from BatchDetailsTestsViewModel.
 * Full loads feed onTestsLoaded, paging and search results feed updateTestList, and test-link
 * fetches feed openTestLink. Typing, scrolling to the end and swiping call into the view model,
 * which answers only through those streams. Launched activities come back through
 * onActivityResult, which mostly clears the search and reloads. An app-wide Rx bus subscription
 * also triggers reloads and batch-code changes.
 */
package testlist

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.OrganizationCallbacks
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.batch.list.BatchCoownerSettings
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary
import co.valmera.app.data.model.student.TestLinkModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.common.appSharability.data.AppSharingData
import co.valmera.app.ui.student.cms.web.CMSWebviewActivity
import co.valmera.app.ui.student.peerchallenge.PeerChallengeWebViewActivity
import co.valmera.app.ui.student.testdetails.StudentTestPerformanceActivity
import co.valmera.app.ui.student.testdetails.givetest.WebTestActivity
import co.valmera.app.ui.tutor.createtest.CreateTestActivity
import co.valmera.app.ui.tutor.testdetails.TestPerformanceActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import databinding.FragmentBatchTestsBinding
import dialogs.ConfirmationDialog
import events.BatchCodeEvent
import events.DataChannelHandle
import extensions.gone
import extensions.isFlagSet
import extensions.isTrue
import extensions.toVisibility
import extensions.visible
import permissions.PermissionEnum
import sharing.AppSharingDialog

/**
 * Fragment for one batch's test list. It also listens to app bar offsets, receives item callbacks
 * from TestListAdapter, and answers organization queries by delegating to the view model.
 */
class BatchTestsFragment : BaseFragment(), AppBarLayout.OnOffsetChangedListener,
    TestItemListener, OrganizationCallbacks {

    companion object {
        /**
         * Stores both values, either of which may be null, in the arguments bundle under the same
         * keys that onViewCreated reads back. That lets them survive the fragment being recreated
         * by the system.
         */
        fun newInstance(
            batch: BatchBaseModel?,
            coownerSettings: BatchCoownerSettings?,
        ): BatchTestsFragment {
            val fragment = BatchTestsFragment()
            val args = Bundle()
            args.putParcelable("param_batch_details", batch)
            args.putParcelable("param_coowner_settings", coownerSettings)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView. Reading either lateinit field before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentBatchTestsBinding
    private lateinit var viewModel: BatchDetailsTestsViewModel

    /**
     * First non-null help video of the assign-test type found by setupHelpVideo. It stays null
     * when there is none, and then the help card is hidden and clicks do nothing.
     */
    private var helpVideoData: HelpVideoData? = null

    private var batch: BatchBaseModel? = null
    private var coownerSettings: BatchCoownerSettings? = null

    /**
     * Host activity captured in onAttach and cleared in onDestroy. Tutor actions check
     * canManageBatch on it, and a null listener makes those checks fail.
     */
    private var listener: OnBatchActionListener? = null
    private var adapter: TestListAdapter? = null
    /**
     * Recomputed from the student count on every full load. Before the first load it is true, so
     * showAddStudentsDialog opens test creation.
     */
    private var canCreateTest = true
    /**
     * Replaced in subscribeToEvents and disposed in onDestroy.
     */
    private var subscription: io.reactivex.disposables.Disposable? = null

    // Set by a search query change; consumed when the next search result arrives
    private var scrollToTopPending = false

    // Set when the search is cleared programmatically, so the next empty query skips restoring the list
    private var isSearchReset = false

    /**
     * True when the search box holds at least one character above a space. The result comes from
     * getSearchQuery returning non-null.
     */
    fun hasSearchQuery(): Boolean =
        getSearchQuery() != null

    /**
     * The no-tests layout is checked first because updateTestsVisibility enables it only while the
     * list is empty. The result is the negated refreshing state of the chosen layout, and both
     * swipe handlers read it that way.
     */
    override fun isRefreshing(): Boolean =
        if (binding.swipeRefreshLayoutNoTests.isEnabled) {
            !binding.swipeRefreshLayoutNoTests.isRefreshing()
        } else {
            !binding.swipeRefreshLayoutTests.isRefreshing()
        }

    /**
     * Contract the host activity must implement. onAttach throws if it does not.
     */
    interface OnBatchActionListener {
        fun onStudentsAddRequested()
        fun canManageBatch(): Boolean
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Injection in setupView runs before the view model is created, so injected members are
        // ready when ViewModelProvider is called.
        binding = FragmentBatchTestsBinding.inflate(inflater, container, false)
        setupView(binding.root)
        viewModel = ViewModelProvider(this, vmFactory).get(BatchDetailsTestsViewModel::class.java)
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        viewModel.base = requireActivity() as BaseActivity
        return binding.root
    }

    /**
     * Runs fragment-component injection and registers the inflated root with the base fragment.
     */
    private fun setupView(view: View) {
        getFragmentComponent().inject(this)
        setRootView(view as ViewGroup)
    }

    /**
     * Reads the arguments first, because every later step may use batch. The adapter and listeners
     * are set up before the observers, so results that are already cached land in a ready list.
     */
    override fun onViewCreated(view: View) {
        batch = arguments?.getParcelable("param_batch_details")
        coownerSettings =
            arguments?.getParcelable<BatchCoownerSettings>("param_coowner_settings")

        // The create-test block and the add-test controls are shown only for tutors.
        binding.layoutCreateTest.llCreateTest.setVisibility(
            viewModel.isCurrentUserTutor().toVisibility()
        )
        setTutorControlsVisible(viewModel.isCurrentUserTutor())
        setupHelpVideo()

        // The adapter starts from the view model's current list. The cast to MutableList throws if
        // the returned list is not one.
        adapter = TestListAdapter(viewModel.getBatchTestsCopy() as MutableList<TestListUiModel>, this)
        binding.rvTests.layoutManager = LinearLayoutManager(activity)
        binding.rvTests.adapter = adapter
        binding.rvTests.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Fires once the list cannot scroll further down and scrolling has come to rest,
                // i.e. the user has reached the bottom. The search state is captured before the
                // request. The lambda handed to loadNextTests returns true when that state has
                // flipped since, for example when a query was cleared while a page was loading.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val queryBefore = hasSearchQuery()
                    batch?.let { currentBatch ->
                        viewModel.loadNextTests(currentBatch.batchCode, getSearchQuery()) {
                            hasSearchQuery() != queryBefore
                        }
                    }
                }
            }
        })

        setupSearch()

        // The no-tests layout wraps the empty state and the tests layout wraps the list. Only the
        // enabled one reacts, as switched by updateTestsVisibility.
        binding.swipeRefreshLayoutNoTests.setOnRefreshListener { onBatchSwipeRefresh() }
        binding.swipeRefreshLayoutTests.setOnRefreshListener { onTestsSwipeRefresh() }

        subscribeToEvents()
        observeViewModel()

        binding.layoutSearch.ivSearch.setOnClickListener { onSearchIconClick(it) }
        binding.btnAddTest.setOnClickListener { onFabClick(it) }
        binding.layoutCreateTest.btnCreateTest.setOnClickListener { onAddButtonClick(it) }
    }

    /**
     * Does nothing when the view model has no help videos, so the card keeps its layout visibility
     * and gets no click listener. Otherwise the first assign-test video is chosen and the card is
     * shown only to tutors.
     */
    private fun setupHelpVideo() {
        val helpVideos = viewModel.getHelpVideo()
        if (helpVideos != null) {
            for (helpVideo in helpVideos) {
                if (helpVideo != null && helpVideo.type == AppConstants.HelpVideoType.ASSIGN_TEST.value) {
                    helpVideoData = helpVideo
                    break
                }
            }

            if (helpVideoData != null && viewModel.isCurrentUserTutor()) {
                binding.layoutHelpVideos.cvHelpVideosParent.visible()
                binding.layoutHelpVideos.tvHelpText.setText(helpVideoData?.buttonText)
            } else {
                binding.layoutHelpVideos.cvHelpVideosParent.gone()
            }
            binding.layoutHelpVideos.cvHelpVideosParent.setOnClickListener { onHelpVideoClick(it) }
        }
    }

    /**
     * Opens the chosen help video. It does nothing when none was found.
     */
    private fun onHelpVideoClick(view: View) {
        helpVideoData?.let {
            DeeplinkNavigator.openHelpVideo(requireActivity(), it)
        }
    }

    private fun setupSearch() {
        // Paints the SearchView's internal search plate white. It is looked up by the AppCompat
        // id.
        val searchIcon = binding.layoutSearch.searchView.findViewById<View>(androidx.appcompat.R.id.search_plate)
        searchIcon.setBackgroundColor(resources.getColor(R.color.white))

        binding.layoutSearch.searchView.setOnSearchClickListener { onSearchClick(it) }
        binding.layoutSearch.searchView.setOnCloseListener { onSearchClose() }
        binding.layoutSearch.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit handling to SearchView. Searching already happens on
            // every text change.
            override fun onQueryTextSubmit(query: String): Boolean = false

            override fun onQueryTextChange(newText: String): Boolean {
                // Non-blank text starts a server search. scrollToTopPending makes the next result
                // from the next-tests stream jump the list to the top once, inside updateTestList.
                if (newText.isNotEmpty() && newText.trim { it <= ' ' }.isNotEmpty()) {
                    scrollToTopPending = true
                    val currentBatch = batch
                    if (currentBatch != null) {
                        viewModel.searchTests(currentBatch.batchCode, newText)
                    }
                } else {
                    // Blank text ends the search and drops search pagination. The full cached list
                    // comes back unless clearSearch caused this change. For example, clearSearch
                    // on "abc" sets isSearchReset, setQuery("") lands here, the restore is skipped
                    // once and the flag is cleared, and the reload that follows refills the list.
                    viewModel.resetNextPagination()

                    if (!isSearchReset) {
                        adapter?.replaceItems(viewModel.getBatchTestsCopy())
                        scrollTestsToTop()
                    } else {
                        isSearchReset = false
                    }

                    // With nothing to show, the empty state replaces the header and tutor controls
                    // follow the user's role. Otherwise the header and upper data come back.
                    if (adapter?.itemCount == 0) {
                        binding.clHeader.gone()
                        binding.llNoTests.visible()
                        setTutorControlsVisible(viewModel.isCurrentUserTutor())
                    } else {
                        binding.llUpperData.visible()
                        binding.clHeader.visible()
                        binding.llNoTests.gone()
                    }
                }
                // Returning true marks the change as handled.
                return true
            }
        })
    }

    /**
     * Hides the search label while the search view is expanded.
     */
    private fun onSearchClick(view: View) {
        binding.layoutSearch.tvSearch.gone()
    }

    /**
     * Shows the label again. Returning false lets SearchView run its default close behaviour.
     */
    private fun onSearchClose(): Boolean {
        binding.layoutSearch.tvSearch.visible()
        return false
    }

    /**
     * The create-test button goes through the same permission checks as the floating button.
     */
    private fun onAddButtonClick(view: View) {
        onAddStudentsClick()
    }

    /**
     * Clears any query before a full reload, so the refreshed list is never filtered.
     */
    private fun onBatchSwipeRefresh() {
        clearSearch()
        // A load starts only when isRefreshing() is false. That value is the negated isRefreshing() of
        // whichever swipe layout is enabled.
        if (!isRefreshing()) {
            batch?.let { viewModel.loadBatchTests(it.batchCode) }
        }
    }

    /**
     * Repeats the current kind of load: the full batch list when there is no query, otherwise the
     * same search again. The result arrives through the matching LiveData observer.
     */
    private fun onTestsSwipeRefresh() {
        if (!isRefreshing()) {
            val query = getSearchQuery()
            if (query == null) {
                batch?.let { viewModel.loadBatchTests(it.batchCode) }
            } else {
                batch?.let { viewModel.searchTests(it.batchCode, query) }
            }
        }
    }

    /**
     * Returns the raw, untrimmed text, or null when every character is at or below a space. For
     * example, "  " gives null and " ab " gives " ab ".
     */
    fun getSearchQuery(): String? {
        val querySeq = binding.layoutSearch.searchView.query
        return if (querySeq.isNotEmpty() && querySeq.toString().trim { it <= ' ' }.isNotEmpty()) {
            querySeq.toString()
        } else {
            null
        }
    }

    /**
     * The separate search icon expands the SearchView. The SearchView's own click listener hides
     * the label.
     */
    private fun onSearchIconClick(view: View) {
        expandSearchView()
    }

    private fun onFabClick(view: View) {
        onAddStudentsClick()
    }

    /**
     * Routes through showAddStudentsDialog, which opens test creation or the add-students dialog
     * depending on permissions and the student count.
     */
    fun onAddStudentsClick() {
        showAddStudentsDialog("BUTTON")
    }

    /**
     * isSearchReset is set only when text was present, so the blank-query callback triggered by
     * setQuery skips restoring the cached list just once. setIconified(true) then collapses the
     * view.
     */
    private fun clearSearch() {
        isSearchReset = binding.layoutSearch.searchView.query.isNotEmpty()
        binding.layoutSearch.searchView.setQuery("", false)
        binding.layoutSearch.searchView.clearFocus()
        binding.layoutSearch.searchView.setIconified(true)
    }

    /**
     * Acts only when collapsed, so repeated taps do not reset an open search.
     */
    fun expandSearchView() {
        if (binding.layoutSearch.searchView.isIconified()) {
            binding.layoutSearch.tvSearch.gone()
            binding.layoutSearch.searchView.setIconified(false)
        }
    }

    /**
     * Applies one visibility, derived from the flag by toVisibility, to both the add-test button
     * and its label.
     */
    fun setTutorControlsVisible(isTutor: Boolean) {
        val visibility = isTutor.toVisibility()
        binding.btnAddTest.setVisibility(visibility)
        binding.tvAddTest.setVisibility(visibility)
    }

    /**
     * Stops both spinners, because a full load may have shown either one.
     */
    override fun hideLoading() {
        binding.swipeRefreshLayoutNoTests.setRefreshing(false)
        binding.swipeRefreshLayoutTests.setRefreshing(false)
    }

    /**
     * Shows the spinner on whichever swipe layout is enabled, following the same choice as
     * isRefreshing.
     */
    override fun showRefreshing() {
        if (binding.swipeRefreshLayoutNoTests.isEnabled()) {
            binding.swipeRefreshLayoutNoTests.setRefreshing(true)
        } else {
            binding.swipeRefreshLayoutTests.setRefreshing(true)
        }
    }

    /**
     * Used by the paging and search stream. It touches only the list's swipe layout.
     */
    fun setTestsRefreshing(isRefreshing: Boolean) {
        binding.swipeRefreshLayoutTests.setRefreshing(isRefreshing)
    }

    /**
     * Each stream shows a spinner on LOADING, hides it and forwards any non-null data on SUCCESS,
     * and only hides it on ERROR. Any other status is ignored. The observers are tied to the
     * fragment's own lifecycle.
     */
    private fun observeViewModel() {
        viewModel.getNextTestsLiveData().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> setTestsRefreshing(true)
                ResourceStatus.SUCCESS -> {
                    setTestsRefreshing(false)
                    resource.data?.let { data ->
                        updateTestList(data.searchQuery, data.updated, data.testList)
                    }
                }
                ResourceStatus.ERROR -> setTestsRefreshing(false)
                else -> Unit
            }
        }
        viewModel.getBatchTestsLiveData().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showRefreshing()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    resource.data?.let { data ->
                        onTestsLoaded(data.testList, data.studentCount, data.scoreBoardSummary, data.canWinCard)
                    }
                }
                ResourceStatus.ERROR -> hideLoading()
                else -> Unit
            }
        }
        viewModel.getTestLinkLiveData().observe(this) { resource ->
            when (resource.status) {
                ResourceStatus.LOADING -> showRefreshing()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    resource.data?.let { data ->
                        openTestLink(data.testLink, data.test)
                    }
                }
                ResourceStatus.ERROR -> hideLoading()
                else -> Unit
            }
        }
    }

    /**
     * canCreateTest needs a positive count. For example, -1 or 0 gives false and 3 gives true. The
     * list is then replaced and scrolled to the top, the empty or list state is chosen by size,
     * and the scoreboard is bound.
     */
    fun onTestsLoaded(
        testList: List<TestListUiModel>,
        studentCount: Int,
        scoreBoardSummary: ScoreBoardSummary?,
        canWinCard: FooterCard?,
    ) {
        canCreateTest = studentCount != -1 && studentCount > 0
        adapter?.replaceItems(testList)
        scrollTestsToTop()
        updateTestsVisibility(testList.size)
        bindScoreBoard(scoreBoardSummary, canWinCard)
    }

    /**
     * With a query, the list is replaced only when isUpdated is set, and a pending scroll-to-top
     * is used once. For example, typing "alg" and getting 2 updated items replaces the list,
     * scrolls to the top, shows the header and hides the upper data. Without a query, the list is
     * always replaced and the upper data shown.
     */
    fun updateTestList(searchQuery: String?, isUpdated: Boolean, testList: List<TestListUiModel>) {
        if (!searchQuery.isNullOrEmpty()) {
            if (isUpdated) {
                adapter?.replaceItems(testList)
            }
            if (scrollToTopPending) {
                scrollToTopPending = false
                scrollTestsToTop()
            }
            // Empty search results hide the add-test controls, whatever the role, and show the
            // empty state.
            if (testList.isEmpty()) {
                setTutorControlsVisible(false)
                binding.llNoTests.visible()
                binding.clHeader.gone()
            } else {
                binding.llUpperData.gone()
                binding.llNoTests.gone()
                binding.clHeader.visible()
            }
        } else {
            adapter?.replaceItems(testList)
            binding.llUpperData.visible()
        }
    }

    /**
     * Besides switching views, this picks which swipe layout is enabled. isRefreshing and
     * showRefreshing both rely on that choice.
     */
    fun updateTestsVisibility(size: Int) {
        if (size > 0) {
            binding.clHeader.visible()
            binding.llNoTests.gone()
            binding.rlTestsPresent.visible()

            binding.swipeRefreshLayoutNoTests.setEnabled(false)
            binding.swipeRefreshLayoutTests.setEnabled(true)
        } else {
            binding.llNoTests.visible()
            setTutorControlsVisible(viewModel.isCurrentUserTutor())

            binding.swipeRefreshLayoutNoTests.setEnabled(true)
            binding.swipeRefreshLayoutTests.setEnabled(false)
            binding.rlTestsPresent.gone()
        }
    }

    /**
     * Binds only for students, so tutors keep the layout's default state. Missing icons get the
     * bundled drawables passed as fallbacks.
     */
    fun bindScoreBoard(scoreBoardSummary: ScoreBoardSummary?, canWinCard: FooterCard?) {
        if (viewModel.isCurrentUserStudent()) {
            if (scoreBoardSummary != null) {
                binding.tvChallenges.visible()
                binding.layoutPeerChallenges.layoutChallenges.visible()
                binding.tvChallenges.setText(scoreBoardSummary.title)

                val scoreBoardCard = scoreBoardSummary.scoreboardCard
                if (scoreBoardCard != null) {
                    val scoreBoardInfo = scoreBoardCard.info
                    ViewUtils.loadImage(
                        binding.layoutPeerChallenges.ivInfoIcon,
                        scoreBoardInfo?.icon,
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_rank
                        )
                    )
                    binding.layoutPeerChallenges.tvInfoSubHeading.setText(scoreBoardInfo?.subHeading)
                    binding.layoutPeerChallenges.tvInfoHeading.setText(scoreBoardInfo?.heading)

                    val scoreBoardInfo2 = scoreBoardCard.info2
                    ViewUtils.loadImage(
                        binding.layoutPeerChallenges.ivInfo2Icon,
                        scoreBoardInfo2?.icon,
                        ContextCompat.getDrawable(
                            requireContext(),
                            R.drawable.ic_price_cut
                        )
                    )
                    binding.layoutPeerChallenges.tvInfo2SubHeading.setText(scoreBoardInfo2?.subHeading)
                    binding.layoutPeerChallenges.tvInfo2Heading.setText(scoreBoardInfo2?.heading)

                    ViewUtils.setBackgroundImage(
                        binding.layoutPeerChallenges.ivBackground,
                        scoreBoardCard.backgroundUrl
                    )

                    val scoreBoardCta = scoreBoardCard.cta
                    binding.layoutPeerChallenges.tvCta.setText(scoreBoardCta?.text)
                    ViewUtils.setTextColor(
                        binding.layoutPeerChallenges.tvCta,
                        scoreBoardCta?.textColor,
                        "#009AE0"
                    )
                    // The listener captures this card, so a later bind replaces it with the newer
                    // card.
                    binding.layoutPeerChallenges.tvCta.setOnClickListener {
                        onScoreBoardCtaClick(
                            scoreBoardCard,
                            it
                        )
                    }

                    // The win-points row inside the scoreboard is shown only when the card has a
                    // footer.
                    val scoreBoardFooter = scoreBoardCard.footer
                    if (scoreBoardFooter != null) {
                        binding.layoutPeerChallenges.rlWinPoints.visible()
                        ViewUtils.loadImage(
                            binding.layoutPeerChallenges.ivFooterLeftIcon,
                            scoreBoardFooter.leftIcon,
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_flag_circle
                            )
                        )
                        ViewUtils.loadImage(
                            binding.layoutPeerChallenges.ivFooterRightIcon,
                            scoreBoardFooter.rightIcon,
                            ContextCompat.getDrawable(
                                requireContext(),
                                R.drawable.ic_navigate_next_black
                            )
                        )
                        binding.layoutPeerChallenges.tvFooterText.setText(scoreBoardFooter.text)
                        ViewUtils.setTextColor(
                            binding.layoutPeerChallenges.tvFooterText,
                            scoreBoardFooter.textColor,
                            "#000000"
                        )
                        binding.layoutPeerChallenges.rlWinPoints.setOnClickListener {
                            onScoreBoardFooterClick(
                                scoreBoardCard,
                                it
                            )
                        }
                    } else {
                        binding.layoutPeerChallenges.rlWinPoints.gone()
                    }
                }
            } else {
                binding.tvChallenges.gone()
                binding.layoutPeerChallenges.layoutChallenges.gone()
            }

            // The standalone can-win card is bound independently of the scoreboard summary. It
            // shows even when the summary is null.
            if (canWinCard != null) {

                binding.layoutWinPoints.llWinPoints.visible()
                ViewUtils.loadImage(
                    binding.layoutWinPoints.ivWinPointsIcon,
                    canWinCard.leftIcon,
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_navigate_next_black)
                )
                binding.layoutWinPoints.tvWinPoints.setText(canWinCard.text)
                ViewUtils.setTextColor(
                    binding.layoutWinPoints.tvWinPoints,
                    canWinCard.textColor,
                    "#000000"
                )
                binding.layoutWinPoints.llWinPoints.setOnClickListener {
                    onFooterCardClick(
                        canWinCard,
                        it
                    )
                }
            } else {
                binding.layoutWinPoints.llWinPoints.gone()
            }
        }
    }

    /**
     * A click does nothing when the CTA or its deeplink is missing.
     */
    private fun onScoreBoardCtaClick(card: ScoreBoardCard, view: View) {
        card.cta?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(
                requireContext(),
                it,
                null
            )
        }
    }

    /**
     * A click does nothing when the footer or its deeplink is missing.
     */
    private fun onScoreBoardFooterClick(card: ScoreBoardCard, view: View) {
        card.footer?.deeplink?.let {
            DeeplinkNavigator.openDeeplink(
                requireContext(),
                it,
                null
            )
        }
    }

    /**
     * A click does nothing when the card has no deeplink.
     */
    private fun onFooterCardClick(card: FooterCard, view: View) {
        card.deeplink?.let {
            DeeplinkNavigator.openDeeplink(
                requireContext(),
                it,
                null
            )
        }
    }

    /**
     * Disposes any earlier subscription first, so repeated calls never stack handlers. Every bus
     * event goes to onBatchEvent, which filters by type.
     */
    fun subscribeToEvents() {
        val app = requireActivity().applicationContext as ValmeraApplication
        subscription?.dispose()
        subscription = app.getRxBus().toObservable()
            .subscribe { any -> this.onBatchEvent(any) }
    }

    fun scrollTestsToTop() {
        binding.rvTests.scrollToPosition(0)
    }

    /**
     * A tutor who can manage the batch opens the tutor performance screen, given test permission.
     * Anyone else falls through to the student rules. testDateType 2 opens the not-attempted
     * performance view. Online or practice tests open the attempted view only once they have been
     * attempted. Any other case does nothing.
     */
    override fun onTestClicked(test: TestBaseModel) {
        if (viewModel.isCurrentUserTutor() && listener?.canManageBatch() == true) {
            if (hasTestPermission()) {
                openTestPerformance(test, true)
            } else {
                showToastMessage(R.string.faculty_access_error)
            }
            return
        }

        if (test.testDateType == 2) {
            openStudentTestPerformance(test, false)
        } else if (test.testType == AppConstants.TestType.Online.value || test.testType == AppConstants.TestType.Practice.value) {
            if (test.isAttempted.isTrue()) {
                openStudentTestPerformance(test, true)
            }
        }
    }

    fun openTestLink(
        testLink: TestLinkModel.TestLink?,
        testData: TestBaseModel?,
    ) {
        // ProProfs links open in WebTestActivity under code 1324, which reloads only on RESULT_OK.
        // Every other case, including a null link, opens CMSWebviewActivity under code 101, which
        // always reloads.
        if (testLink != null && testLink.onlineTestType == AppConstants.OnlineTestType.PRO_PROFS.value) {
            val intent = Intent(activity, WebTestActivity::class.java)
                .putExtra("PARAM_TEST", testData)
                .putExtra("PARAM_URL", testLink.url)
            startActivityForResult(intent, 1324)
            return
        }

        val intent = Intent(activity, CMSWebviewActivity::class.java)
            .putExtra("PARAM_CMS_URL", testLink?.url)
        startActivityForResult(
            intent,
            101
        )
    }

    /**
     * Request code 102 makes onActivityResult reload the list whatever the result.
     */
    fun openStudentTestPerformance(model: TestBaseModel, isAttempted: Boolean) {
        val intent = Intent(activity, StudentTestPerformanceActivity::class.java).apply {
            putExtra("param_test", model)
            putExtra("param_batch_details", batch)
            putExtra(
                StudentTestPerformanceActivity.PARAM_IS_ATTEMPTED,
                isAttempted
            )
        }
        startActivityForResult(intent, 102)
    }

    /**
     * Request code 777 makes onActivityResult reload the list whatever the result.
     */
    fun openTestPerformance(model: TestBaseModel, isOngoing: Boolean) {
        val intent = Intent(activity, TestPerformanceActivity::class.java).apply {
            putExtra("param_test", model)
            putExtra("param_batch_details", batch)
            putExtra("param_coowner_settings", coownerSettings)
            putExtra("param_is_ongoing", isOngoing)
        }
        startActivityForResult(intent, 777)
    }

    /**
     * 434 comes from CreateTestActivity. On RESULT_OK it shows the share dialog when sharing data
     * was returned, then reloads. 101, 102, 777 and 1231 always reload, and 1324 reloads only on
     * RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            434 -> if (resultCode == Activity.RESULT_OK) {
                val isTestResult = data?.getParcelableExtra<TestBaseModel>("param_test") is TestBaseModel
                val shareabilityData =
                    data?.getParcelableExtra<AppSharingData>("PARAM_SHAREABILITY_DATA")
                if (shareabilityData != null) {
                    AppSharingDialog.create(requireContext(), shareabilityData, this).show()
                }
                reloadTests()
            }

            101, 102, 777 -> reloadTests()

            1324 -> if (resultCode == Activity.RESULT_OK) {
                reloadTests()
            }

            1231 -> {
                reloadTests()
            }
        }
    }

    /**
     * Clears the search first so the reload shows the full list. With no batch or batch code, only
     * the search is cleared.
     */
    fun reloadTests() {
        clearSearch()
        batch?.batchCode?.let { viewModel.loadBatchTests(it) }
    }

    /**
     * Marks data as loaded only when a batch exists, so a later call can retry once one is set.
     */
    override fun loadData() {
        batch?.let {
            viewModel.loadBatchTests(it.batchCode)
            setDataLoaded(true)
        }
    }

    /**
     * Acts only on online or practice tests, and only students may attempt them. The
     * peer-challenge path replaces "{hash}" in the deeplink's URL with the access token, e.g.
     * "a?x={hash}" with token "abc" becomes "a?x=abc". A missing token leaves the URL null.
     * Otherwise the link is fetched and handled by openTestLink through the test-link stream.
     */
    override fun onTestAction(model: TestBaseModel) {
        if (model.testType == AppConstants.TestType.Online.value || model.testType == AppConstants.TestType.Practice.value) {
            if (viewModel.isCurrentUserStudent()) {
                if (model.attemptDeeplink != null && model.peerEnabledForOrg.isFlagSet()) {
                    var url: String? = model.attemptDeeplink.paramOne
                    if (url != null && url.contains("{hash}")) {
                        val accessToken = viewModel.dataManager.accessToken
                        url = if (accessToken != null) url.replace("{hash}", accessToken) else null
                    }
                    val intent = Intent(requireContext(), PeerChallengeWebViewActivity::class.java)
                    intent.putExtra("PARAM_URL", url)
                    intent.putExtra("PARAM_TEST_NAME", model.testName)
                    intent.putExtra("PARAM_TITLE", batch?.name)
                    startActivityForResult(intent, 1231)
                } else {
                    viewModel.fetchTestLink(model)
                }
            } else {
                showMessage(getString(R.string.only_students_can_give_test))
            }
        }
    }

    /**
     * A DataChannelHandle event reloads the list. A BatchCodeEvent changes the code on the current
     * batch object in place and is ignored when there is no batch.
     */
    private fun onBatchEvent(any: Any) {
        if (any is DataChannelHandle) {
            reloadTests()
        }
        if (any is BatchCodeEvent) {
            batch?.batchCode = any.batchCode
        }
    }

    /**
     * OrganizationCallbacks methods below delegate directly to the view model.
     */
    override fun getOrganizationDetails(): OrganizationDetails? {
        return viewModel.getOrganizationData()
    }

    override fun isCurrentUserStudent(): Boolean {
        return viewModel.isCurrentUserStudent()
    }

    /**
     * Maps the requested permission strings through the view model, then turns the result into
     * PermissionEnum values.
     */
    override fun getPermissions(vararg permissions: String): Array<PermissionEnum> {
        return PermissionEnum.fromPermissions(*viewModel.getPermissionEnums(*permissions))
    }

    /**
     * onViewCreated overwrites this from the arguments, so a value set before the view is created
     * does not last.
     */
    fun setBatch(batch: BatchBaseModel?) {
        this.batch = batch
    }

    /**
     * Like setBatch, onViewCreated overwrites this from the arguments.
     */
    fun setCoownerSettings(coownerSettings: BatchCoownerSettings?) {
        this.coownerSettings = coownerSettings
    }

    /**
     * Pull-to-refresh on the list works only while the app bar is fully expanded, i.e. when the
     * offset is 0.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        binding.swipeRefreshLayoutTests.setEnabled(verticalOffset == 0)
    }

    /**
     * Disposes the bus subscription and drops the host reference before the base teardown.
     */
    override fun onDestroy() {
        if (subscription != null && !subscription!!.isDisposed()) {
            subscription!!.dispose()
        }
        listener = null
        super.onDestroy()
    }

    /**
     * Fails fast with RuntimeException when the host does not implement OnBatchActionListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnBatchActionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    /**
     * The dialog is built up front but shown in just one branch. Nothing happens unless the host
     * allows managing the batch. Without test permission the user gets a toast. With students
     * present, CreateTestActivity opens under code 434. Otherwise owners and co-owners with
     * student-management rights see the add-students dialog, and everyone else gets an error.
     */
    fun showAddStudentsDialog(from: String) {
        val dialog = ConfirmationDialog(
            requireContext(), 4,
            R.drawable.ic_delete_dialog, getString(R.string.no_students_added),
            getString(R.string.no_students_in_batch_please_add_students),
            getString(R.string.add_students),
            object : ConfirmationDialog.ButtonListener {
                override fun onPositiveClick(type: Int) {
                    listener?.onStudentsAddRequested()
                }

                override fun onNegativeClick(type: Int) {}
            }, true, getString(R.string.cancel), true
        )
        try {
            val attributeMap = java.util.HashMap<String, Any?>()
            attributeMap["from"] = from
            if (batch != null) {
                attributeMap["batchId"] = batch!!.batchId
                attributeMap["batchCode"] = batch!!.batchCode
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }

        if (listener?.canManageBatch() == true) {
            if (hasTestPermission()) {
                if (canCreateTest) {
                    val intent = Intent(activity, CreateTestActivity::class.java)
                    intent.putExtra("param_batch_details", batch)
                    startActivityForResult(
                        intent,
                        434
                    )
                } else {
                    val isOwner = batch != null && viewModel.isCurrentTutor(batch!!.ownerId)
                    if (isOwner || coownerSettings?.studentManagementPermission.isTrue()) {
                        // Guards against showing the same dialog twice.
                        if (!dialog.isShowing) {
                            dialog.show()
                        }
                    } else {
                        showErrorMessage(R.string.faculty_access_error)
                    }
                }
            } else {
                showToastMessage(R.string.faculty_access_error)
            }
        }
    }

    /**
     * The batch owner always passes. Anyone else depends on the co-owner settings' testPermission
     * flag, evaluated through isTrue.
     */
    private fun hasTestPermission(): Boolean {
        return if (batch != null && viewModel.isCurrentTutor(batch!!.ownerId)) {
            true
        } else {
            coownerSettings?.testPermission.isTrue()
        }
    }
}
