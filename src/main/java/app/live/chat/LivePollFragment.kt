/*
 * Shows a live poll or question inside the session screen and reports the student's answer to a
 * LiveSessionViewModel shared with the host activity. The view model drives everything.
 * pollCreatedLive triggers showPoll, which configures PollOptionAdapter and, once the sorted
 * options are committed, calls onPollRendered. That method either goes straight to showResults or
 * hides the stats area. pollTimerLive updates the countdown until showResults sets pollVisible,
 * and taps flow from the adapter into onOptionSelected. The view model must be obtained in
 * onCreate before any view callback, and requireBinding works only after onCreateView.
 */
package app.live.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import binding.LivePollBinding
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.CreatedPollData
import co.valmera.app.data.model.antmedia.OptionData
import co.valmera.app.data.model.antmedia.PollSyncOptionData
import co.valmera.app.data.model.antmedia.SelectedPollOption
import co.valmera.app.data.model.antmedia.StudentPollResultsModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.dp
import helpers.ViewUtils
import app.liveclass.participants.PollOptionAdapter
import timer.TimerState
import tracking.LiveEventTracker
import viewmodel.LiveSessionViewModel

class LivePollFragment : Fragment() {

    /**
     * Holds the inflated view binding; it is set in onCreateView and read only through
     * requireBinding.
     */
    private var binding: LivePollBinding? = null
    /**
     * Activity-scoped, so every fragment of the same activity shares this session, poll and timer
     * state; assigned in onCreate.
     */
    private lateinit var mLiveSessionViewModel: LiveSessionViewModel
    /**
     * Set false by showPoll and true by showResults; while true, the timer observer stops
     * rewriting the countdown text and the lock state.
     */
    private var pollVisible = false

    /**
     * The adapter is built on first use; its imageMode, isPoll, resultValue and lastSelection are
     * read throughout, making it the main holder of per-poll state.
     */
    private val pollAdapter: PollOptionAdapter by lazy {
        PollOptionAdapter(::onOptionSelected)
    }

    /**
     * Snapshot of the view model's results taken in onCreate; the result logic below reads
     * studentPollResults from the view model instead.
     */
    var studentPollResults: StudentPollResultsModel? = null
    /**
     * Position of the correct option in the sorted list, or -1 when the poll has none;
     * onOptionSelected compares it against a list position.
     */
    private var correctAnswerIndex: Int? = -1

    /**
     * Filled from the poll data in onPollRendered and stays empty until the first poll renders.
     */
    var pollId: String? = ""

    /**
     * Marks the student's earlier choice, where selection is a position in the options sorted by
     * index, and resubmits the list. Nothing happens when selection is null or out of range, for
     * example selection 4 with 4 options.
     */
    private fun markSelectedOption(
        data: CreatedPollData,
        option: SelectedPollOption
    ) {
        // sortedWith returns a new list, so the submit below hands the adapter a different list
        // instance; the elements flagged are the same option objects.
        data.optionList?.sortedWith(OptionIndexComparator())?.let { optionList ->
            if (ViewUtils.isNotNull(option.selection)
                && ViewUtils.isIndexValid(optionList.size, option.selection ?: -1)
            ) {
                optionList[option.selection ?: 0].isSelected =
                    true

                pollAdapter.submitList(optionList)
            }
        }

    }

    /**
     * Throws NullPointerException if called before onCreateView has assigned binding.
     */
    private fun requireBinding(): LivePollBinding = binding!!

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and are registered again for a new view.
        observeViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LivePollBinding.inflate(
            inflater,
            container,
            false
        )
        // Listeners are attached right after inflation because they need the binding but not the
        // observers.
        setupListeners()
        return requireBinding().root
    }

    /**
     * Sets only the adapter's imageMode; showPoll reads it to pick the heading, question frame and
     * margins, and onPollRendered may reset it.
     */
    fun setPollEnabled(forImageBasedMcq: Boolean) {
        pollAdapter.imageMode = forImageBasedMcq
    }

    private fun setupListeners() {
        requireBinding().closeButton.setOnClickListener(::onToggleClick)

        // noPoll starts visible; the pollCreatedLive observer swaps it for mainLayout when a poll
        // arrives.
        ViewUtils.show(requireBinding().noPoll)
    }

    private fun onToggleClick(view: View) {

        // Reports this fragment's TAG as the active tag, then turns the mic flag off only while
        // the fragment is attached.
        mLiveSessionViewModel.setActiveTag(TAG)

        if (isAdded)
            mLiveSessionViewModel.setMicOn(false)
    }

    /**
     * For an active session, marks only the option whose index equals the tapped one; when isPoll
     * is false, it also sends the answer to the leaderboard.
     */
    private fun onOptionSelected(data: OptionData) {

        // Once the session flag is cleared (time over), a tap only records a tracking event and
        // mutes remote audio. No option becomes selected and setOptionData is not called.
        if (!ViewUtils.isSet(
                mLiveSessionViewModel.isSessionActive
            )
        ) {
            mLiveSessionViewModel.eventTracker?.track(
                LiveEventTracker.EventType.POLL,
                mLiveSessionViewModel.getViewerCountText()
            )
            mLiveSessionViewModel.postRemoteAudio(false)
            return
        }


        // Items are matched by their index field, but the leaderboard receives the list position,
        // and correctness compares correctAnswerIndex with that position. These agree because
        // showPoll submits the options sorted by index. Example: tapping the item at position 2
        // with correctAnswerIndex 2 sends booleanToInt(true).
        pollAdapter.currentList.forEachIndexed { index, item ->
            item.isSelected =
                item.index == data.index

            if (!pollAdapter.isPoll && ViewUtils.isTrue(item.isSelected)) {

                // pollId.toString() yields the text "null" if pollId is null, whereas showResults
                // falls back to an empty string.
                mLiveSessionViewModel.onLeaderboardSelected(
                    SelectedPollOption(
                        index,
                        pollId.toString(),
                        ViewUtils.booleanToInt(
                            correctAnswerIndex != null && correctAnswerIndex == index
                        )
                    )
                )


            }
        }
        // Items are changed in place, so the list adapter's diffing would see no change; this full
        // rebind is what redraws the selection.
        pollAdapter.notifyDataSetChanged()

        // Runs for plain polls as well, after any leaderboard update.
        mLiveSessionViewModel.setOptionData(data)
    }

    /**
     * Shows or hides the four parts of the answer statistics block together.
     */
    private fun setVisibilityAll(visibility: Int) {
        requireBinding().statsLayout.visibility = visibility
        requireBinding().statsTitle.visibility = visibility
        requireBinding().statsDivider.visibility = visibility
        requireBinding().statsHeader.visibility = visibility
    }

    /**
     * Switches the poll to its result state. With recording off, the outcome text comes from the
     * adapter's resultValue; with recording on, it comes from the saved record for this pollId.
     * Counts are tallied from the view model's results, shown only with the mic on and synced for
     * non-polls without recording. The stats block is hidden when all counts stay zero.
     */
    private fun showResults(data: CreatedPollData) {


        // Set first, so timer ticks arriving later no longer overwrite the result text.
        pollVisible = true

        // isMicOn picks the target text view throughout: resultStatusTv when on and timerTv when
        // off, matching the split made in showPoll.
        val forMicOn = mLiveSessionViewModel.isMicOn

        setVisibilityAll(
            ViewUtils.visibilityOf(forMicOn)
        )

        if (!mLiveSessionViewModel.isRecordingEnabled) {

            val textView =
                if (forMicOn) requireBinding().resultStatusTv else requireBinding().timerTv



            setTimerText(
                textView,
                pollAdapter.resultValue
            )

            // The same resultValue shown as text is sent as the leaderboard entry's correctness
            // value, together with the adapter's last selection.
            val integer = pollAdapter.resultValue



            if (!pollAdapter.isPoll) {
                mLiveSessionViewModel.onLeaderboardSelected(
                    SelectedPollOption(
                        pollAdapter.lastSelection, pollId ?: "", integer
                    )
                )
            }

        }





        var correctAnswersCount = 0
        var incorrectAnswerCount = 0
        var notAttemptedCount = 0

        // Every entry in pollOptionsList is counted by its isCorrect flag, whatever its pollId; a
        // value outside YES, NO and INVALID is skipped. Example: flags YES, YES, NO give 2
        // correct, 1 wrong and 0 not attempted.
        mLiveSessionViewModel.studentPollResults?.pollOptionsList?.let { options ->
            for (i in options) {


                // Poll ids are compared as strings, ignoring case.
                if (mLiveSessionViewModel.isRecordingEnabled && data.pollId.toString()
                        .equals(i.pollId, ignoreCase = true)
                ) {
                    markSelectedOption(data, i)

                    val textView =
                        if (forMicOn) requireBinding().resultStatusTv else requireBinding().timerTv
                    setTimerText(
                        textView,
                        i.isCorrect
                    )


                    mLiveSessionViewModel.recording = false
                }

                when (i.isCorrect) {
                    AppConstants.YesNoFlag.YES.value -> {
                        correctAnswersCount++
                    }

                    AppConstants.YesNoFlag.NO.value -> {
                        incorrectAnswerCount++
                    }

                    AppConstants.YesNoFlag.INVALID.value -> {
                        notAttemptedCount++
                    }


                }


            }
        }

        // For a non-poll with recording on, the first saved entry for this pollId decides the
        // outcome text. With no entry, the student counts as not attempted: the text gets -1, and
        // the leaderboard receives -1 with the INVALID flag.
        if (mLiveSessionViewModel.isRecordingEnabled && !pollAdapter.isPoll) {

            mLiveSessionViewModel.studentPollResults?.pollOptionsList?.firstOrNull { p ->
                data.pollId.toString().equals(
                    p.pollId,
                    ignoreCase = true
                )
            }?.let { polls ->
                markSelectedOption(data, polls)

                val textView =
                    if (forMicOn) requireBinding().resultStatusTv else requireBinding().timerTv
                setTimerText(
                    textView,
                    polls.isCorrect
                )
            } ?: {

//                not attempted
                run {
                    // This block is a lambda invoked immediately by the trailing (); it runs only
                    // when firstOrNull finds nothing, because let otherwise returns a non-null
                    // Unit.
                    val textView =
                        if (forMicOn) requireBinding().resultStatusTv else requireBinding().timerTv
                    setTimerText(
                        textView,
                        -1
                    )

                    mLiveSessionViewModel.onLeaderboardSelected(
                        SelectedPollOption(
                            -1, pollId ?: "", AppConstants.YesNoFlag.INVALID.value
                        )
                    )

                    // Added after the loop, so this extra not-attempted count appears in
                    // notAttemptedCountTv and keeps the block from being hidden below.
                    notAttemptedCount++
                }
            }()

            mLiveSessionViewModel.recording = false

        }



        // Count views are written only with the mic on, the same condition under which
        // setVisibilityAll showed the stats block.
        if (forMicOn) {
            requireBinding().correctCountTv.text = correctAnswersCount.toString()
            requireBinding().wrongCountTv.text = incorrectAnswerCount.toString()
            requireBinding().notAttemptedCountTv.text = notAttemptedCount.toString()
        }


        // Only live answers (recording off) for non-polls are synced; the local val data shadows
        // the method parameter.
        if (!mLiveSessionViewModel.isRecordingEnabled && !pollAdapter.isPoll) {
            val data = PollSyncOptionData(
                pollId = pollId.toString(),
                correctCount = correctAnswersCount,
                incorrectCount = incorrectAnswerCount,
                notAttemptedCount = notAttemptedCount,
                selectedOption = pollAdapter.lastSelection
            )

            mLiveSessionViewModel.syncPollResult(data)
        }


        // With nothing counted, the stats block is hidden even when the mic is on.
        if (correctAnswersCount == 0 && incorrectAnswerCount == 0 && notAttemptedCount == 0) {


            setVisibilityAll(
                View.GONE
            )
        }


    }

    /**
     * Changes the left and top margins on the question's existing layout params object; right and
     * bottom become 0.
     */
    private fun setQuestionMargins(left: Int, top: Int) {

        val params = requireBinding().questionTv.layoutParams as ViewGroup.MarginLayoutParams

        params.setMargins(
            left,
            top,
            0,
            0
        )
    }

    /**
     * Writes the time-over message into the text view chosen by isMicOn, with a colour chosen by
     * isPoll.
     */
    private fun showTimeOver() {


        val isMicOn = mLiveSessionViewModel.isMicOn

        val textView = if (isMicOn) requireBinding().resultStatusTv else requireBinding().timerTv

        textView.text = getString(R.string.time_over_poll)

        textView.setTextColor(
            ContextCompat.getColor(
                requireContext(), if (!pollAdapter.isPoll) R.color.color_0A1629 else R.color.color_FF4058
            )
        )
    }


    /**
     * Turns a correctness value into the outcome message; for plain polls it shows the time-over
     * message instead and ignores both arguments. Any value ViewUtils treats as neither correct
     * nor wrong reads as not attempted.
     */
    private fun setTimerText(view: TextView, result: Int?) {
        if (pollAdapter.isPoll) {
            showTimeOver()
            return
        }


        println("OnLeaderboard setTimerTextResult")

        view.text = when {
            ViewUtils.isCorrect(result) -> getString(R.string.you_got_the_correct_answer)
            ViewUtils.isWrong(result) -> getString(R.string.you_got_the_wrong_answer)
            else -> getString(R.string.you_have_not_attempted_answer)
        }

        view.setTextColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.color_0A1629
            )
        )

    }

    /**
     * Registers the three view-model observers; each callback can use the binding because it runs
     * on viewLifecycleOwner.
     */
    private fun observeViewModel() {
        // A non-null poll is shown and reported as started. A null value reports the poll as
        // stopped and returns to the no-poll placeholder through an immediately invoked lambda
        // after the elvis operator.
        mLiveSessionViewModel.pollCreatedLive.observe(viewLifecycleOwner) { pollData ->

            pollData?.let {

                mLiveSessionViewModel.postPollStarted(true)
                showPoll(it)
            } ?: {
                mLiveSessionViewModel.postPollStarted(false)

                ViewUtils.show(requireBinding().noPoll)
                ViewUtils.hide(requireBinding().mainLayout)
            }()
        }

        // For students, true hides the header and close button and replaces the rounded card
        // background with plain white; false restores them. Tutors are skipped, and nothing
        // happens while the fragment is detached.
        mLiveSessionViewModel.hideUiLive.observe(viewLifecycleOwner) {


            if (isAdded) {
                if (mLiveSessionViewModel.isTutor) return@observe

                if (it) {
                    requireBinding().closeButton.visibility = View.GONE
                    requireBinding().headerTitle.visibility = View.GONE
                    requireBinding().headerDivider.visibility = View.GONE
                    requireBinding().pollCard.setBackgroundResource(0)

                    requireBinding().pollCard.setBackgroundColor(
                        resources.getColor(R.color.white)
                    )
                } else {
                    requireBinding().closeButton.visibility = View.VISIBLE
                    requireBinding().headerTitle.visibility = View.VISIBLE
                    requireBinding().headerDivider.visibility = View.VISIBLE
                    requireBinding().pollCard.setBackgroundResource(R.drawable.less_rounded_corners)
                }
            }


        }

        // Only Tick states update the UI, and only while results are not shown.
        mLiveSessionViewModel.pollTimerLive.observe(viewLifecycleOwner) { state ->


            if (state !is TimerState.Tick) return@observe

            if (pollVisible) {
                println("OnLeaderboard pollResultStatsExecuted")
                return@observe
            }

            // Integer division truncates, so 2999 ms left shows 2 seconds. With the mic on, the
            // text goes to resultStatusTv in one colour; otherwise it goes to timerTv in another.
            if (mLiveSessionViewModel.isMicOn) {


                requireBinding().resultStatusTv.text = getString(
                    R.string.time_left_poll,
                    state.remainingMillis / 1000
                )
                requireBinding().resultStatusTv.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.color_0A1629
                    )
                )
            } else {

                requireBinding().timerTv.text = getString(
                    R.string.time_left_poll,
                    state.remainingMillis / 1000
                )
                requireBinding().timerTv.setTextColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.color_32A22A
                    )
                )
            }


            // Options are locked during the last two seconds of the poll
            pollAdapter.setLocked(
                state.remainingMillis <= 2000
            )


        }
    }


    /**
     * Resets to the answering state and styles the view for image mode or not. It fills in the
     * question and loads the options sorted by index. onPollRendered runs from the submitList
     * callback, once the adapter has committed the list.
     */
    private fun showPoll(data: CreatedPollData) {

        pollVisible = false

        val forMicOn = mLiveSessionViewModel.isMicOn

        // The result area follows isMicOn and timerTv follows its opposite, so the countdown lands
        // in whichever of resultStatusTv or timerTv is on screen.
        requireBinding().resultLayout.visibility = ViewUtils.visibilityOf(forMicOn)

        requireBinding().timerTv.visibility = ViewUtils.visibilityOf(!forMicOn)

        ViewUtils.hide(requireBinding().noPoll)
        ViewUtils.show(requireBinding().mainLayout)


        if (pollAdapter.imageMode) {
            requireBinding().headingTv.text = getString(R.string.please_select_your_answer)

            requireBinding().questionTv.background =
                ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.shape_rectangle_filled_white_outline_black_r16
                )



            setQuestionMargins(
                dp(15f),
                dp(16f)
            )
        } else {

            requireBinding().headingTv.text = getString(R.string.poll_result)
            requireBinding().questionTv.background = null

            setQuestionMargins(
                dp(0f),
                dp(0f)
            )
        }


        // A null or blank question hides the view; otherwise the question_str resource formats the
        // text.
        if (data.question.isNullOrBlank().not()) {
            requireBinding().questionTv.text =
                String.format(getString(R.string.question_str), data.question)
            ViewUtils.show(requireBinding().questionTv)
        } else ViewUtils.hide(requireBinding().questionTv)


        requireBinding().optionsRecyclerView.adapter =
            pollAdapter

        // The adapter's type, correct option and click permission are set before submitList, so
        // the rows bound from it use them; clicks are enabled only while the session flag is set.
        pollAdapter.setPollType(data.kind.toString())
        pollAdapter.correctOption = data.correctAnswer
        pollAdapter.clickEnabled = ViewUtils.isTrue(mLiveSessionViewModel.isSessionActive)


        val options =
            data.optionList?.sortedWith(OptionIndexComparator())


        pollAdapter.submitList(options) {
            onPollRendered(
                data
            )
        }
    }

    // Orders options by their numeric index
    private class OptionIndexComparator : Comparator<OptionData> {
        /**
         * compareValues places a null index before any non-null one; non-null indexes are compared
         * after toInt.
         */
        override fun compare(o1: OptionData, o2: OptionData): Int {
            return compareValues(o1.index?.toInt(), o2.index?.toInt())
        }
    }

    /**
     * Saves pollId and the correct answer. If recording is paused, it drops image mode and shows
     * results at once. In image mode for a non-poll, it restores any saved answer and posts it to
     * the leaderboard with result -1. In every other case, it only hides the stats block.
     */
    private fun onPollRendered(pollData: CreatedPollData) {
        pollId = pollData.pollId.toString()
        correctAnswerIndex = pollData.correctAnswer ?: -1


        if (mLiveSessionViewModel.isRecordingPaused) {
            if (pollAdapter.imageMode) {
                pollAdapter.imageMode = false
            }

            showResults(pollData)
            return
        }

        if (pollAdapter.imageMode && pollAdapter.isPoll.not()) {
            correctAnswerIndex = pollData.correctAnswer ?: -1


            // Stays -1 when recording is off or no saved entry matches; if several entries match,
            // the last one wins.
            var lastAnswer = -1
            if (mLiveSessionViewModel.isRecordingEnabled) {
                mLiveSessionViewModel.studentPollResults?.pollOptionsList
                    ?.let { pollOptionsList ->
                        for (info in pollOptionsList) {
                            if (pollData.pollId.toString()
                                    .equals(
                                        info.pollId,
                                        ignoreCase = true
                                    )
                            ) {
                                lastAnswer = info.selection ?: -1
                                markSelectedOption(pollData, info)
                            }
                        }
                    }
            }


            // Cleared whether or not a saved answer was found.
            mLiveSessionViewModel.recording = false

            mLiveSessionViewModel.onLeaderboardSelected(
                SelectedPollOption(
                    lastAnswer,
                    pollId.toString(),
                    -1
                )
            )



            setVisibilityAll(View.GONE)



        } else setVisibilityAll(View.GONE)


    }


    companion object {
        /**
         * Passed as the active tag in onToggleClick.
         */
        val TAG = LivePollFragment::class.java.simpleName

        fun newInstance() = LivePollFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoping to requireActivity gives this fragment the activity's instance; it is set here,
        // before onCreateView, because the listeners and observers use it.
        mLiveSessionViewModel = ViewModelProvider(requireActivity())[LiveSessionViewModel::class.java]
        studentPollResults = mLiveSessionViewModel.studentPollResults
    }

}
