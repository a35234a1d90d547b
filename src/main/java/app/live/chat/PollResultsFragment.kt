/*
 * Shows a live-class poll, lets the student pick an option, and then shows their outcome and
 * per-poll tallies. All data comes from the activity's view model. A created-poll update calls
 * showPoll, which sets up the adapter; once the sorted options are applied, processPollResults
 * runs. For non-image polls it goes straight to showResults; for image polls that are not expired
 * it restores and resubmits a stored selection. Option taps go through onOptionSelected. Timer
 * updates write the countdown only while resultsShown is false; showResults sets that flag and
 * showPoll clears it.
 */
package app.live.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.liveclass.participants.PollOptionAdapter
import app.liveclass.timer.PollTimerState
import app.liveclass.tracking.LiveEventTracker
import app.liveclass.viewmodel.HMSLiveViewModel
import app.onlinepay.ViewUtils
import app.ui.binding.PollResultsBinding
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.CreatedPollData
import co.valmera.app.data.model.antmedia.OptionData
import co.valmera.app.data.model.antmedia.PollSyncOptionData
import co.valmera.app.data.model.antmedia.SelectedPollOption
import co.valmera.app.data.model.antmedia.StudentPollResultsModel
import co.valmera.app.ui.antmedia.ui.session.activities.HMSLiveClassActivity
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.ViewUtils as AppViewUtils

class PollResultsFragment : Fragment() {

    /**
     * Assigned in onCreateView and never cleared here; requireBinding throws a
     * NullPointerException if it is called before then.
     */
    var binding: PollResultsBinding? = null

    fun requireBinding(): PollResultsBinding = binding!!

    /**
     * Stays -1 until processPollResults copies the poll's correct answer (or -1 when it is null)
     * for an image poll that has not expired. onOptionSelected compares it with the adapter
     * position of the tapped option.
     */
    private var correctOptionIndex: Int? = -1

    /**
     * The first access casts the host activity, so it needs an attached HMSLiveClassActivity; any
     * other host throws ClassCastException. onCreate makes that first access.
     */
    private val hmsViewModel: HMSLiveViewModel by lazy { (requireActivity() as HMSLiveClassActivity).getViewModel() }
    /**
     * Set from the poll in processPollResults before showResults or any submission reads it; it is
     * empty until then.
     */
    private var pollId: String = ""

    companion object {
        val TAG: String = PollResultsFragment::class.java.simpleName

        fun newInstance() = PollResultsFragment()
    }

    private var studentPollResults: StudentPollResultsModel? = null
    /**
     * While true, timer ticks and finish events are ignored, so the answer text written by
     * showAnswerResult is not overwritten by the countdown.
     */
    private var resultsShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        studentPollResults = hmsViewModel.getStudentPollResults()
    }

    /**
     * Converts each index to Int before comparing, so the order is numeric; compareValues puts
     * null indices first.
     */
    private class OptionIndexComparator : Comparator<OptionData> {
        override fun compare(o1: OptionData, o2: OptionData): Int {
            return compareValues(o1.index?.toInt(), o2.index?.toInt())
        }
    }

    /**
     * setupViews must run after binding is assigned, because it goes through requireBinding.
     */
    override fun onCreateView(inflater: LayoutInflater, viewGroup: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PollResultsBinding.inflate(inflater, viewGroup, false)
        setupViews()
        return requireBinding().root
    }

    /**
     * The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed, and
     * they never run before the binding exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun setupViews() {
        requireBinding().run {
            closeButton.setOnClickListener {
                hmsViewModel.closeFragment(TAG)
                // The isAdded check means poll visibility is cleared only if the fragment is still
                // attached after closeFragment.
                if (isAdded) {
                    hmsViewModel.setPollVisible(false)
                }
            }
            // The no-poll view is the default until the first non-null poll arrives.
            ViewUtils.visible(noPoll)
        }
    }

    private fun observeViewModel() {
        hmsViewModel.getCreatedPollLiveData().observe(viewLifecycleOwner) { poll ->
            hmsViewModel.setPollActive(poll != null)
            poll?.let { showPoll(it) } ?: requireBinding().run {
                ViewUtils.visible(noPoll)
                ViewUtils.gone(mainLayout)
            }
        }

        hmsViewModel.getPollStoppedLiveData().observe(viewLifecycleOwner) { pollStopped ->
            if (!isAdded || hmsViewModel.shouldKeepPollLayout()) return@observe

            // A stopped poll drops the header, close button and rounded frame and shows a plain
            // white panel; a running one restores them.
            if (pollStopped!!) {
                requireBinding().run {
                    closeButton.visibility = View.GONE
                    headerTitle.visibility = View.GONE
                    headerDivider.visibility = View.GONE
                    // Clearing the drawable resource first means only the solid colour stays as
                    // the background.
                    pollContainer.setBackgroundResource(0)
                    pollContainer.setBackgroundColor(resources.getColor(R.color.white))
                }
            } else {
                requireBinding().run {
                    closeButton.visibility = View.VISIBLE
                    headerTitle.visibility = View.VISIBLE
                    headerDivider.visibility = View.VISIBLE
                    pollContainer.setBackgroundResource(R.drawable.less_rounded_corners)
                }
            }
        }

        hmsViewModel.getPollTimerLiveData().observe(viewLifecycleOwner) { state ->
            when (state) {
                is PollTimerState.Tick -> {
                    if (resultsShown) {
                        println("OnLeaderboard pollResultStatsExecuted")
                        return@observe
                    }
                    // A self poll writes the countdown to selfTimerTv in dark text; any other poll
                    // writes it to timerTv in green.
                    if (hmsViewModel.isSelfPoll()) {
                        requireBinding().selfTimerTv.run {
                            // Integer division truncates, so 4999 ms left shows as 4.
                            text = getString(R.string.time_left_poll, state.millisLeft / 1000)
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0A1629))
                        }
                    } else {
                        requireBinding().timerTv.run {
                            text = getString(R.string.time_left_poll, state.millisLeft / 1000)
                            setTextColor(ContextCompat.getColor(requireContext(), R.color.color_32A22A))
                        }
                    }
                }
                is PollTimerState.Finished -> {
                    if (resultsShown) {
                        println("OnLeaderboard OnPollTimerFinished")
                        return@observe
                    }
                    showTimeOver()
                }
            }
        }
    }

    private val pollOptionsAdapter: PollOptionAdapter by lazy {
        PollOptionAdapter(::onOptionSelected)
    }

    private fun onOptionSelected(selectedOption: OptionData) {
        // While restricted, a tap only logs a tracking event and lifts the restriction. The tap
        // selects and submits nothing, but later taps behave normally.
        if (ViewUtils.isTrue(hmsViewModel.isPollRestricted())) {
            hmsViewModel.getEventTracker()?.trackEvent(LiveEventTracker.Feature.POLL, hmsViewModel.getTrackingData())
            hmsViewModel.updatePollRestriction(false)
            return
        }

        // When the poll is not locked, only the option whose index matches the tapped one is
        // marked selected. While not expired, its list position is submitted with a flag from
        // ViewUtils.toInt(correctOptionIndex == position). For example, with correctOptionIndex 2,
        // tapping the third row submits position 2 with the flag for true.
        if (!hmsViewModel.isPollLocked()) {
            pollOptionsAdapter.getOptions()!!.forEachIndexed { index, option ->
                option.isSelected = (option.index == selectedOption.index)

                if (!pollOptionsAdapter.isExpired() && ViewUtils.orFalse(option.isSelected)) {
                    hmsViewModel.submitPollOption(SelectedPollOption(index, pollId, ViewUtils.toInt(correctOptionIndex == index)))
                }
            }
            pollOptionsAdapter.notifyDataSetChanged()
        }
        // The view model is told of every tap, whether or not the poll is locked.
        hmsViewModel.onPollOptionSelected(selectedOption)
    }

    /**
     * The sorted list is a new list holding the same OptionData objects, so setting isSelected
     * changes the poll's own options. The guard checks selection against the list size before
     * indexing; for example, selection 3 marks the fourth option of four.
     */
    fun markSelectedOption(it: CreatedPollData, selectedOpt: SelectedPollOption) {
        val selectedOptList = it.optionList?.sortedWith(OptionIndexComparator())

        if (selectedOptList != null && ViewUtils.isNonNegative(selectedOpt.selection) && ViewUtils.isGreaterThan(selectedOptList.size, selectedOpt.selection ?: -1)) {
            selectedOptList[selectedOpt.selection ?: 0].apply { isSelected = true }
            pollOptionsAdapter.updateOptions(selectedOptList)
        }
    }

    /**
     * Changes the four result views together so they never show partly.
     */
    fun setResultViewsVisibility(visibility: Int) {
        requireBinding().run {
            resultsHeader.setVisibility(visibility)
            resultsLayout.setVisibility(visibility)
            resultsDivider.setVisibility(visibility)
            resultsFooter.setVisibility(visibility)
        }
    }

    /**
     * Result views show only for a self poll. Without stored results, the text comes from the
     * adapter's resultValue, and the last selection is submitted if the poll is not expired.
     */
    fun showResults(it: CreatedPollData) {
        resultsShown = true
        val isSelfPoll = hmsViewModel.isSelfPoll()
        setResultViewsVisibility(ViewUtils.toVisibility(isSelfPoll))

        var corrCount = 0
        var inCorrCount = 0
        var notAttemptCount = 0

        if (!hmsViewModel.hasStoredPollResults()) {
            val timer = if (isSelfPoll) requireBinding().selfTimerTv else requireBinding().timerTv
            showAnswerResult(timer, pollOptionsAdapter.resultValue)

            if (!pollOptionsAdapter.isExpired()) {
                hmsViewModel.submitPollOption(SelectedPollOption(pollOptionsAdapter.lastSelection, pollId, pollOptionsAdapter.resultValue))
            }
        }

        val pollResults = hmsViewModel.getStudentPollResults()

        pollResults?.pollOptionsList?.let { opts ->
            opts.forEach { pollOpt ->
                if (hmsViewModel.hasStoredPollResults() && it.pollId.toString().equals(pollOpt.pollId, true)) {
                    markSelectedOption(it, pollOpt)
                    val timer = (if (isSelfPoll) requireBinding().selfTimerTv else requireBinding().timerTv)
                    showAnswerResult(timer, pollOpt.isCorrect)
                    hmsViewModel.setHasStoredPollResults(false)
                }

                // Only this poll's entries are tallied.
                if (it.pollId.toString().equals(pollOpt.pollId, true)) when (pollOpt.isCorrect) {
                    // For example, entries for this poll flagged YES, YES and NO give counts 2, 1
                    // and 0; any other flag value is not counted.
                    AppConstants.YesNoFlag.YES.value -> corrCount++
                    AppConstants.YesNoFlag.NO.value -> inCorrCount++
                    AppConstants.YesNoFlag.INVALID.value -> notAttemptCount++
                }
            }
        }


        if (isSelfPoll) {
            requireBinding().run {
                correctCountTv.text = corrCount.toString()
                incorrectCountTv.text = inCorrCount.toString()
                notAttemptedCountTv.text = notAttemptCount.toString()
            }
        }

        // The loop above clears the stored flag, so this sync also runs after a stored result was
        // restored, as long as the poll is not expired.
        if (!hmsViewModel.hasStoredPollResults() && !pollOptionsAdapter.isExpired()) {
            hmsViewModel.syncPollOption(PollSyncOptionData(pollId, corrCount, inCorrCount, notAttemptCount, pollOptionsAdapter.lastSelection))
        }

        // If this poll has no counted entries, all result views are hidden, even for a self poll.
        if (corrCount == 0 && inCorrCount == 0 && notAttemptCount == 0) {
            // hide results containers
            setResultViewsVisibility(View.GONE)
        }
    }

    /**
     * Margins are in pixels, and the right and bottom margins are always set to 0.
     */
    fun setQuestionMargins(left: Int, top: Int) {
        val lp = requireBinding().questionTv.layoutParams as ViewGroup.MarginLayoutParams
        lp.setMargins(left, top, 0, 0)
    }

    fun showTimeOver() {
        val timer = if (hmsViewModel.isSelfPoll()) requireBinding().selfTimerTv else requireBinding().timerTv
        timer.let {
            it.text = getString(R.string.time_over_poll)
            // The text turns red only when the adapter reports the poll expired; otherwise it is
            // dark.
            it.setTextColor(ContextCompat.getColor(requireContext(), if (!pollOptionsAdapter.isExpired()) R.color.color_0A1629 else R.color.color_FF4058))
        }
    }

    fun showAnswerResult(it: TextView, resultValue: Int?) {
        // An expired poll shows the time-over text instead of any answer.
        if (pollOptionsAdapter.isExpired()) {
            showTimeOver()
            return
        }

        println("OnLeaderboard setTimerTextResult")
        // Any value that is neither yes nor no reads as not attempted, including null.
        it.text = when {
            ViewUtils.isYes(resultValue) -> getString(R.string.you_got_the_correct_answer)
            ViewUtils.isNo(resultValue) -> getString(R.string.you_got_the_wrong_answer)
            else -> getString(R.string.you_have_not_attempted_answer)
        }
        it.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_0A1629))
    }

    fun showPoll(it: CreatedPollData) {
        // Clearing resultsShown lets timer updates write the countdown again for the new poll.
        resultsShown = false
        val isSelfPoll = hmsViewModel.isSelfPoll()
        requireBinding().selfTimerLayout.setVisibility(ViewUtils.toVisibility(isSelfPoll))
        requireBinding().timerTv.setVisibility(ViewUtils.toVisibility(!isSelfPoll))
        ViewUtils.gone(requireBinding().noPoll)
        ViewUtils.visible(requireBinding().mainLayout)

        // Options to tap until the poll's results are in, then the results' rows (as LivePollFragment).
        pollOptionsAdapter.imageMode = !hmsViewModel.isPollLocked()
        // This is read after imageMode is assigned, and it picks both the title and the question's
        // frame and margins.
        val isImagePoll = pollOptionsAdapter.isImagePoll()
        if (isImagePoll) {
            requireBinding().run {
                titleTv.setText(getString(R.string.please_select_your_answer))
                questionTv.background = ContextCompat.getDrawable(requireContext(), R.drawable.shape_rectangle_filled_white_outline_black_r16)
                setQuestionMargins(AppViewUtils.dpToPx(15.0F), AppViewUtils.dpToPx(16.0F))
            }
        } else {
            requireBinding().run {
                titleTv.setText(getString(R.string.poll_result))
                questionTv.background = null
                setQuestionMargins(AppViewUtils.dpToPx(0.0F), AppViewUtils.dpToPx(0.0F))
            }
        }

        if (!it.question.isNullOrBlank()) {
            requireBinding().run {
                questionTv.text = String.format(getString(R.string.question_str), it.question)
                ViewUtils.visible(questionTv)
            }
        } else ViewUtils.gone(requireBinding().questionTv)

        pollOptionsAdapter.apply {
            requireBinding().optionsRv.adapter = pollOptionsAdapter
            pollOptionsAdapter.setPollKind(it.kind.toString())
            pollOptionsAdapter.setCorrectAnswer(it.correctAnswer)
            pollOptionsAdapter.setRestricted(ViewUtils.orFalse(hmsViewModel.isPollRestricted()))
            // processPollResults runs in the callback passed to submitList, after the sorted
            // options are given to the adapter, so any restored selection marks the new options.
            pollOptionsAdapter.submitList(it.optionList?.sortedWith(OptionIndexComparator())) {
                processPollResults(it)
            }
        }
    }

    /**
     * Only passes the flag to the adapter; nothing in this class calls it.
     */
    fun setAdapterEnabled(allowSelection: Boolean) {
        pollOptionsAdapter.setAllowSelection(allowSelection)
    }

    /**
     * pollId is set first because showResults and the submissions below read it. A non-image poll
     * goes straight to showResults. An expired image poll only hides the result views.
     */
    private fun processPollResults(it: CreatedPollData) {
        pollId = it.pollId.toString()
        var selectedValue = if (!pollOptionsAdapter.isImagePoll()) {
            showResults(it)
            return
        } else if (pollOptionsAdapter.isImagePoll() && !pollOptionsAdapter.isExpired()) {
            correctOptionIndex = it.correctAnswer ?: -1
            var selection = -1
            // Only an entry whose pollId matches this poll, compared case-insensitively, supplies
            // the selection. If there is none, -1 is submitted.
            val storedResults = if (hmsViewModel.hasStoredPollResults()) hmsViewModel.getStudentPollResults() else null
            storedResults?.pollOptionsList?.forEach { opt ->
                if (it.pollId.toString().equals(opt.pollId, true)) {
                    selection = opt.selection ?: -1
                    markSelectedOption(it, opt)
                }
            }
            // The stored flag is cleared even when no entry matched, so a stored selection is
            // restored only once.
            hmsViewModel.setHasStoredPollResults(false)
            selection
        } else {
            setResultViewsVisibility(View.GONE)
            return
        }

        // The restored position is submitted with -1 as the correctness flag. For example, a
        // stored selection of 1 submits SelectedPollOption(1, pollId, -1).
        hmsViewModel.submitPollOption(SelectedPollOption(selectedValue, pollId, -1))
        setResultViewsVisibility(View.GONE)
    }
}
