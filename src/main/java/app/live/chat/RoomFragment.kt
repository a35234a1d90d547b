/*
 * Shows the participants of a live session room in a list, either as one full list or split into
 * "Demo" and "Purchased" tabs, with a search box that filters whichever list is shown. The roster
 * comes from the activity-scoped LiveSessionViewModel. The fragment-scoped
 * LocalParticipantSearchViewModel filters it and drives the empty and no-result states through
 * LiveData. categorizeParticipant sorts people into the two tab lists by role name, and
 * updateTitleCounts rebuilds both lists whenever the participant count changes. roomViewModel must
 * exist (onCreate) before onCreateView binds it and runs setupRecyclerView, setupSearch and
 * observeViewModels in that order. The selected tab survives recreation through the saved-state
 * bundle.
 */
package app.live.chat

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.RoomFragmentBinding
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.RoomParticipants
import co.valmera.app.ui.antmedia.ui.session.rtc.models.RtcStackType
import co.valmera.app.ui.base.BaseFragment
import co.valmera.app.utils.AppLogger
import com.google.gson.Gson
import kotlinx.coroutines.launch
import app.livechat.LiveSessionChatManager
import app.onlinepay.ViewUtils
import app.liveclass.participants.ParticipantActionListener
import app.liveclass.participants.ParticipantsAdapter
import viewmodel.LiveSessionViewModel
import app.liveclass.viewmodel.LocalParticipantSearchViewModel
import java.util.concurrent.CopyOnWriteArrayList

class RoomFragment : BaseFragment(), ParticipantActionListener {

    /**
     * Scoped to the activity, so this fragment reads and changes the same session state as the
     * host; created on first use.
     */
    private val sharedViewModelDelegate: LiveSessionViewModel by lazy {
        ViewModelProvider(requireActivity()).get(LiveSessionViewModel::class.java)
    }

    /**
     * Built lazily on first access in setupRecyclerView, starting from an empty list that is later
     * swapped through replaceParticipants. Video is on unless the session is audio-only, and the
     * last flag tells the adapter whether the stack is VIDEO_SDK. The method references let the
     * adapter ask about block and hand-raise state and report changes back through this fragment.
     */
    private val participantsAdapterDelegate: ParticipantsAdapter by lazy {
        ParticipantsAdapter(
            CopyOnWriteArrayList<RoomParticipants>(),
            !sharedViewModelDelegate.isAudioOnlySession(),
            sharedViewModelDelegate.isAudienceLimited,
            parentFragmentManager,
            this::isBlockedUser,
            this::onBlockStatusUpdate,
            this::isHandRaiseLimitAvailable,
            this::updateHandRaiseCounter,
            this,
            sharedViewModelDelegate.getStackType() == RtcStackType.VIDEO_SDK
        )
    }

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var roomViewModel: LocalParticipantSearchViewModel
    /**
     * Assigned in onCreateView; every view access below depends on it.
     */
    private lateinit var roomFragmentBinding: RoomFragmentBinding
    /**
     * True while the Demo tab is selected; restored from the saved-state bundle in onCreate.
     */
    private var isDemoList = false
    /**
     * These two lists are cleared and refilled by updateTitleCounts, and the same instances are
     * handed to the adapter when a tab is shown.
     */
    private val demoParticipants = CopyOnWriteArrayList<RoomParticipants>()
    private val purchasedParticipants = CopyOnWriteArrayList<RoomParticipants>()

    /**
     * Query remembered per tab so switching back restores it; written only by the search watcher
     * while the tabs are visible.
     */
    private var demoSearchText = ""
    private var purchasedSearchText = ""

    /**
     * Clearing both lists first keeps the counts equal to the current roster instead of
     * accumulating on every call.
     */
    private fun updateTitleCounts() {
        demoParticipants.clear()
        purchasedParticipants.clear()

        for (participant in sharedViewModelDelegate.participantList) {
            categorizeParticipant(participant)
        }

        // Update the texts for Purchased (subtract 1)
        val totalPurchasedCount = purchasedParticipants.size.minus(1).toString()
        // Five purchased-role entries show as 4 here; an empty purchased list shows -1.
        ViewUtils.applyText(
            roomFragmentBinding.tvPurchasedTitle,
            String.format(getString(R.string.purchased_count), totalPurchasedCount)
        )

        // Update the text for Demo
        val totalDemoCount = demoParticipants.size.toString()
        ViewUtils.applyText(
            roomFragmentBinding.tvDemoTitle, String.format(getString(R.string.demo_count), totalDemoCount)
        )
    }

    /**
     * Passed as the completion callback of every list replacement, so the search view model
     * re-evaluates after each swap.
     */
    private fun checkIfNoPeerJoined() {
        roomViewModel.updateSearchVisibility()
    }

    /**
     * Setting empty text fires afterTextChanged, which re-filters with an empty query and stores
     * it as the active tab's remembered query. The active tab's full list is then resubmitted
     * explicitly; without tabs only that filter pass updates the list.
     */
    private fun clearSearch() {
        roomFragmentBinding.etSearch.setText("")
        ViewUtils.hide(roomFragmentBinding.llNoSearchResult)
        if (roomFragmentBinding.llLivePersonTabs.visibility == View.VISIBLE) {
            if (isDemoList) submitParticipants(demoParticipants) else submitParticipants(
                purchasedParticipants
            )
        }
    }

    /**
     * Reads the query held by the view model, not the EditText text.
     */
    private fun updateClearIconVisibility() {
        if (roomViewModel.getSearchQuery().isNotEmpty()) {
            ViewUtils.show(roomFragmentBinding.ivClearSearchText)
        } else {
            ViewUtils.hide(roomFragmentBinding.ivClearSearchText)
        }
    }

    private fun isBlockedUser(blockID: String?): Boolean {
        return sharedViewModelDelegate.isUserBlocked(blockID)
    }

    private fun isHandRaiseLimitAvailable(): Boolean {
        return sharedViewModelDelegate.isHandRaiseAvailable()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so each is registered once per view creation
     * and removed when the view is destroyed.
     */
    private fun observeViewModels() {
        // On each participant-count change, the tab mode rebuilds both categories and shows the
        // active one, while the plain mode shows the full shared list. Either way any filtered
        // list on screen is replaced without reapplying the search.
        LiveSessionChatManager.getInstance().getParticipantCount()
            .observe(viewLifecycleOwner) { count ->
                if (isAdded) {
                    lifecycleScope.launch {
                        if (roomFragmentBinding.llLivePersonTabs.isVisible) {
                            updateTitleCounts()
                            submitParticipants(if (isDemoList) demoParticipants else purchasedParticipants)
                        } else {
                            submitParticipants(sharedViewModelDelegate.participantList)
                        }
                    }
                }
            }

        // For every blocked id, only rows whose id matches are redrawn, so their blocked indicator
        // refreshes without rebinding the whole list.
        sharedViewModelDelegate.hmsMetaDataLive.observe(viewLifecycleOwner) { blockedIdsEvent ->

            blockedIdsEvent.blocked?.let { blocked ->
                AppLogger.d("RoomFragment VideoSDKManager", "blockedArray ${Gson().toJson(blocked)}")
                blocked.forEach { bID ->
                    if (sharedViewModelDelegate.getStackType() == RtcStackType.VIDEO_SDK) {
                        // Indices must match what the adapter currently holds, so the list is
                        // picked in the same order it was submitted: search results first, then
                        // the active tab, then the full roster.
                        val items = if (roomViewModel.getSearchQuery().isNotEmpty()) roomViewModel.getFilteredParticipants()
                        else if (roomFragmentBinding.llLivePersonTabs.isVisible) {
                            if (isDemoList) demoParticipants else purchasedParticipants
                        } else {
                            sharedViewModelDelegate.participantList
                        }

                        items.forEachIndexed { index, item ->
                            AppLogger.d(
                                "RoomFragment VideoSDKManager",
                                "blockedArray ${item.name}, cID=${item.connectionID}, hUID=${item.hmsUniqueID}, uID=${item.uniqueID}, bID=$bID"
                            )
                            // On VIDEO_SDK a row matches on either connectionID or hmsUniqueID.
                            if (item.connectionID == bID || item.hmsUniqueID == bID) roomFragmentBinding.rvParticipants.adapter?.notifyItemChanged(
                                index
                            )
                        }
                    } else sharedViewModelDelegate.participantList.forEachIndexed { index, item -> if (item.connectionID == bID) roomFragmentBinding.rvParticipants.adapter?.notifyItemChanged(index) }
                }
            }
        }

        sharedViewModelDelegate.participantLive.observe(viewLifecycleOwner) {
            AppLogger.d(
                "RoomFragment VideoSDKManager", "onParticipantMetaDataUpdated: " +
                        "Current ${it.studentMetaData?.handraiseStatus} received"
            )
            // Passes the single changed participant to the adapter; the two withdraw statuses also
            // lower the accepted hand-raise counter.
            participantsAdapterDelegate.updateParticipant(it)
            if (it.studentMetaData?.handraiseStatus == "HR_REQ_WITHDRAW" || it.studentMetaData?.handraiseStatus == "HR_REQ_ACC_WITHDRAW")
                updateHandRaiseCounter(false)
        }

        // When filtering reports done, the filtered result replaces whatever list the adapter
        // holds.
        roomViewModel.getFilterDone().observe(viewLifecycleOwner) {
            if (isAdded && it == true) {
                lifecycleScope.launch { submitParticipants(roomViewModel.getFilteredParticipants()) }
            }

        }
        roomViewModel.getNoResultsState().observe(viewLifecycleOwner) { isVisible ->
            roomFragmentBinding.llNoSearchResult.visibility = if (isVisible == true) View.VISIBLE else View.GONE
            if (isVisible == true) {
                // The no-result text embeds the current query.
                roomFragmentBinding.tvNoResultDesc.text =
                    getString(R.string.live_class_no_result_desc, roomViewModel.getSearchQuery())
            }
        }
        roomViewModel.getEmptyState().observe(viewLifecycleOwner) { isEmpty ->
            if (isEmpty == true) {
                ViewUtils.show(roomFragmentBinding.liveClassEmptyChatLayout)
            } else {
                ViewUtils.hide(roomFragmentBinding.liveClassEmptyChatLayout)
            }
        }

        // The header is reset to the plain label first, and a count is added only when recording
        // has not started or tutorPremiumStatus equals 1.
        sharedViewModelDelegate.participantCountLive.observe(viewLifecycleOwner) { liveCount ->
            roomFragmentBinding.tvPeople.text = getString(R.string.people)
            if (!sharedViewModelDelegate.isRecordingStarted() || getDataManager().tutorPremiumStatus == 1) {
                // When RTC is connected, the count goes through computeRoleNumber with 1;
                // liveCount!! throws if a null count is posted.
                if (sharedViewModelDelegate.isRtcConnected()) {
                    roomFragmentBinding.tvPeople.text = String.format(
                        getString(R.string.people_count),
                        sharedViewModelDelegate.computeRoleNumber(liveCount!!, 1),
                    )
                } else {
                    roomFragmentBinding.tvPeople.text = String.format(
                        getString(R.string.people_count),
                        liveCount
                    )
                }
            }
        }
    }

    /**
     * All list swaps go through here so checkIfNoPeerJoined runs after each replacement.
     */
    private fun submitParticipants(list: CopyOnWriteArrayList<RoomParticipants>) {
        participantsAdapterDelegate.replaceParticipants(list) {
            checkIfNoPeerJoined()
        }
    }

    /**
     * The unselected tab gets a 1dp grey underline and normal text, and the selected one a 2dp
     * primary-colour underline and bold text. Passing the current typeface keeps the font family
     * and changes only the style.
     */
    private fun highlightTab(
        selectedUnderline: View,
        selectedText: TextView,
        unselectedUnderline: View,
        unselectedText: TextView
    ) {
        unselectedUnderline.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.separator_grey
            )
        )
        ViewUtils.setHeightInDp(unselectedUnderline, 1f)
        unselectedText.setTypeface(unselectedText.typeface, Typeface.NORMAL)

        selectedUnderline.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.colorPrimary
            )
        )
        ViewUtils.setHeightInDp(selectedUnderline, 2f)
        selectedText.setTypeface(selectedText.typeface, Typeface.BOLD)
    }

    private fun setupSearch() {

        // Only afterTextChanged does work.
        roomFragmentBinding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Without tabs the roster filtered here comes from LiveSessionChatManager, not
                // from the shared view model's participantList.
                var selectedList = LiveSessionChatManager.getInstance().participants
                if (roomFragmentBinding.llLivePersonTabs.visibility == View.VISIBLE) selectedList = if (isDemoList) {
                    demoSearchText = s.toString().trim()
                    demoParticipants
                } else {
                    purchasedSearchText = s.toString().trim()
                    purchasedParticipants
                }

                // Filters with the trimmed query; the result arrives through getFilterDone.
                roomViewModel.filterParticipants(s.toString().trim(), selectedList)
                updateClearIconVisibility()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        roomFragmentBinding.ivClearSearchText.setOnClickListener {
            clearSearch()
        }
    }

    /**
     * A vertical list over the shared adapter; fixed size tells RecyclerView that item changes do
     * not resize the list view itself.
     */
    private fun setupRecyclerView() {
        val mLayoutManager = LinearLayoutManager(requireActivity())
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        roomFragmentBinding.rvParticipants.layoutManager = mLayoutManager
        roomFragmentBinding.rvParticipants.setHasFixedSize(true)
        roomFragmentBinding.rvParticipants.adapter = participantsAdapterDelegate

        // Decided once, at view creation: tabs appear only when live-class share is enabled for
        // the organization and promotedCourseId2 equals 1.
        roomFragmentBinding.llLivePersonTabs.visibility = ViewUtils.toVisibility(
            ViewUtils.asBoolean(roomViewModel.organizationDetails?.isLiveClassShareEnabled) &&
                    ViewUtils.isEqualTo(sharedViewModelDelegate.promotedCourseId2, 1)
        )

        // Restores the tab from isDemoList, including after recreation.
        if (roomFragmentBinding.llLivePersonTabs.isVisible) {

            updateTitleCounts()

            if (isDemoList) {
                // Highlight "Demo" Tab
                highlightTab(roomFragmentBinding.viewDemo, roomFragmentBinding.tvDemoTitle, roomFragmentBinding.viewPurchased, roomFragmentBinding.tvPurchasedTitle)
                // The Demo tab sets the adapter to enabled and the Purchased tab to disabled.
                participantsAdapterDelegate.setEnabled(true)
                submitParticipants(demoParticipants)

                // Refresh Demo Text
                ViewUtils.applyText(
                    roomFragmentBinding.tvDemoTitle, String.format(
                        getString(R.string.demo_count),
                        demoParticipants.size.toString()
                    )
                )
                // The text watcher is attached later in setupSearch, so restoring the text here at
                // creation does not trigger filtering.
                if (ViewUtils.isNotNull(demoSearchText)) roomFragmentBinding.etSearch.setText(demoSearchText)
            } else {
                // Highlight "Purchased" Tab
                highlightTab(roomFragmentBinding.viewPurchased, roomFragmentBinding.tvPurchasedTitle, roomFragmentBinding.viewDemo, roomFragmentBinding.tvDemoTitle)
                participantsAdapterDelegate.setEnabled(false)
                submitParticipants(purchasedParticipants)

                // Refresh Purchased Text
                ViewUtils.applyText(
                    roomFragmentBinding.tvPurchasedTitle,
                    String.format(
                        getString(R.string.purchased_count),
                        purchasedParticipants.size.minus(1).toString()
                    )
                )
                if (ViewUtils.isNotNull(purchasedSearchText)) roomFragmentBinding.etSearch.setText(purchasedSearchText)
            }

            // Hook up click listeners to handle switching between tabs
            roomFragmentBinding.llPurchasedTab.setOnClickListener {
                isDemoList = false
                highlightTab(roomFragmentBinding.viewPurchased, roomFragmentBinding.tvPurchasedTitle, roomFragmentBinding.viewDemo, roomFragmentBinding.tvDemoTitle)
                participantsAdapterDelegate.setEnabled(false)
                submitParticipants(purchasedParticipants)
                ViewUtils.applyText(
                    roomFragmentBinding.tvPurchasedTitle,
                    String.format(
                        getString(R.string.purchased_count),
                        purchasedParticipants.size.minus(1).toString()
                    )
                )
                // With no remembered query for this tab, clearSearch empties the box and shows the
                // full tab list, dropping text typed in the other tab.
                if (ViewUtils.isNotNull(purchasedSearchText)) roomFragmentBinding.etSearch.setText(purchasedSearchText)
                else clearSearch()
            }

            roomFragmentBinding.llDemoTab.setOnClickListener {
                isDemoList = true
                highlightTab(roomFragmentBinding.viewDemo, roomFragmentBinding.tvDemoTitle, roomFragmentBinding.viewPurchased, roomFragmentBinding.tvPurchasedTitle)
                participantsAdapterDelegate.setEnabled(true)
                submitParticipants(demoParticipants)
                ViewUtils.applyText(
                    roomFragmentBinding.tvDemoTitle, String.format(
                        getString(R.string.demo_count),
                        demoParticipants.size.toString()
                    )
                )
                if (ViewUtils.isNotNull(demoSearchText)) roomFragmentBinding.etSearch.setText(demoSearchText)
                else clearSearch()
            }

        } else {
            // Without tabs, the whole shared roster is shown.
            submitParticipants(sharedViewModelDelegate.participantList)
        }

    }

    /**
     * Left empty; all view setup happens in onCreateView.
     */
    override fun onViewReady(view: View) {
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.d("RoomFragment VideoSDKManager", "onCreate: ")
        super.onCreate(savedInstanceState)
        // Injection runs before the view model is obtained with vmFactory.
        fragmentComponent()?.injectReferralHandler(this)
        roomViewModel =
            ViewModelProvider(this, vmFactory).get(LocalParticipantSearchViewModel::class.java)
        // Uses the same key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            isDemoList = savedInstanceState.getBoolean("key_is_demo_list", false)
            AppLogger.d("RoomFragment VideoSDKManager", "onCreate: Restored isDemoList=$isDemoList")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        AppLogger.d("RoomFragment VideoSDKManager", "onCreateView: ")
        roomFragmentBinding = DataBindingUtil.inflate(inflater, R.layout.room_fragment, container, false)
        roomFragmentBinding.viewModel = roomViewModel
        // The binding observes with the fragment as owner, while the observers below use
        // viewLifecycleOwner.
        roomFragmentBinding.lifecycleOwner = this
        // Tags the caller first, then turns the mic off only while the fragment is still attached.
        roomFragmentBinding.ivMicOff.setOnClickListener {
            sharedViewModelDelegate.setActiveTag("RoomFragment VideoSDKManager")
            if (isAdded) sharedViewModelDelegate.setMicOn(false)
        }
        // The adapter is attached before the observers start submitting lists, and the watcher is
        // added after the initial text restore.
        setupRecyclerView()
        setupSearch()
        observeViewModels()
        return roomFragmentBinding.root
    }

    override fun onResumeRefresh() {
        super.onResumeRefresh()
        // Re-syncs the clear icon with the view model's query on resume.
        updateClearIconVisibility()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to reselect the same tab.
        outState.putBoolean("key_is_demo_list", isDemoList)
        AppLogger.d("RoomFragment VideoSDKManager", "onSaveInstanceState: Saved isDemoList=$isDemoList")
    }

    override fun onRoleChangeRequested(
        participant: RoomParticipants,
        isVideoOnly: Boolean,
        onRoleChangeResult: (Boolean) -> Unit
    ) {
        // Role requests from the adapter go straight to the shared view model, which reports the
        // outcome through onRoleChangeResult.
        sharedViewModelDelegate.setRoleForParticipant(participant, isVideoOnly, onRoleChangeResult)
    }

    override fun onRoleChangeApplied(
        participant: RoomParticipants,
        isVideoOnly: Boolean,
        onRoleChangeResult: (Boolean) -> Unit
    ) {
        // Applies the role change through the shared view model; the result callback is passed on
        // unchanged.
        sharedViewModelDelegate.changeRole(participant, isVideoOnly, onRoleChangeResult)
    }

    /**
     * Called by the adapter and by the withdraw handling in observeViewModels.
     */
    fun updateHandRaiseCounter(isIncrement: Boolean) {
        sharedViewModelDelegate.updateHandRaiseAccepted(isIncrement)
    }

    /**
     * A participant without a connectionID is ignored. Otherwise the block state changes in the
     * shared view model and only the clicked row is redrawn.
     */
    fun onBlockStatusUpdate(participant: RoomParticipants?, clickedPosition: Int) {
        participant?.run {
            this.connectionID?.let { connectionId ->
                sharedViewModelDelegate.updateBlockedUser(connectionId, this.name)
                roomFragmentBinding.rvParticipants.adapter?.notifyItemChanged(clickedPosition)
            }
        }
    }

    companion object {
        /**
         * Takes no arguments; all state comes from the shared view models and the saved-state
         * bundle.
         */
        fun newInstance() = RoomFragment()
    }

    fun categorizeParticipant(participant: RoomParticipants) {
        val role = participant.hmsPeer?.role?.name
        AppLogger.d(
            "VideoSDKManager", "Test =  "+role
        )
        // Role names "demostudent" and "demostudentwebrtc", in any letter case, go to Demo; any
        // other role name goes to Purchased.
        if (!ViewUtils.isTrue(participant.hmsPeer?.role?.name?.equals("demostudent", true))&&
            !ViewUtils.isTrue(participant.hmsPeer?.role?.name?.equals("demostudentwebrtc", true))){
            purchasedParticipants.add(participant)
        }else{
            demoParticipants.add(participant)
        }
    }
}
