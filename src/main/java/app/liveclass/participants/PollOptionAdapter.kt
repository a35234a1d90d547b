/*
 * Renders the options of a live-class poll or quiz and reports taps to onOptionSelectListener.
 * Lists arrive through submitList or updateOptions and are diffed by OptionDiffCallback. imageMode
 * picks one of two layouts for the whole list, and isPoll, set by setPollType, chooses between
 * poll and quiz styling. In text mode, once any option in the current list is selected, rows show
 * results, coloring quiz answers against correctOption and recording resultValue and lastSelection
 * as side effects of binding. setPollType and setCorrectAnswer do not refresh rows, so they only
 * affect rows bound after they are called.
 */
package app.liveclass.participants

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.liveclass.listeners.ItemClickListener
import app.onlinepay.isTrue
import app.onlinepay.toVisibility
import app.ui.binding.PollOptionImageBinding
import app.ui.binding.PollOptionTextBinding
import bindings.RootBinding
import co.valmera.app.R
import co.valmera.app.data.model.antmedia.OptionData
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DelayHelper
import compat.DrawableUtils
import strings.StringUtils

class PollOptionAdapter(private val onOptionSelectListener: ItemClickListener<OptionData>) :
    ListAdapter<OptionData, PollOptionAdapter.ViewHolder>(OptionDiffCallback()) {

    /**
     * Checked when a click happens, so it applies even to rows that are already bound.
     */
    private var locked: Boolean = false
    /**
     * Read through getItemViewType and onCreateViewHolder, so a change only shows up in rows
     * created or bound after the next refresh.
     */
    var imageMode = true
    /**
     * Two distinct view-type ids, shared by getItemViewType and the branches of bindOption.
     */
    private val typeImage = 1337
    private val typeText = 1338
    private var pollType : String = ""
    var isPoll : Boolean = true
        private set
    /**
     * Zero-based adapter position of the correct quiz answer. bindOption compares it with
     * position, not with OptionData.index, and -1 or null matches no row.
     */
    var correctOption: Int? = -1
    /**
     * YesNoFlag value of the user's quiz answer. It is written only while the selected row is
     * bound in text mode, stays -1 until then, and is reset by setPollType.
     */
    var resultValue : Int? = -1
        private set

    /**
     * Adapter position of the selected option, written only during text-mode binding. When several
     * rows are selected, the last one bound wins.
     */
    var lastSelection : Int? = -1
        private set

    /**
     * When false, checkboxes are disabled, but a root click still reaches the listener after
     * DelayHelper.delay runs.
     */
    var clickEnabled: Boolean = true

    /**
     * Every row gets the same type because imageMode applies to the whole list.
     */
    override fun getItemViewType(position: Int) = if (imageMode) typeImage else typeText

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindOption(holder, position)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindOption(holder: ViewHolder, position: Int) {
        val optionData = getItem(position) as OptionData
        when (holder.itemViewType) {
            typeImage -> {
                (holder.binding as? PollOptionImageBinding)?.let { optionBinding ->
                    optionBinding.optionData = optionData
                    optionBinding.executePendingBindings()

                    // The checkbox appears only for quizzes, where isPoll is false.
                    optionBinding.checkBox.visibility =
                        (!isPoll).toVisibility()

                    if (!isPoll) {

                        optionBinding.checkBox.isEnabled = clickEnabled
                        optionBinding.checkBox.isChecked = optionData.isSelected == true
                        // Listeners are reattached on each bind so they capture this row's
                        // optionData.
                        optionBinding.checkBox.setOnClickListener {
                            if (locked) return@setOnClickListener
                            onOptionSelectListener.invoke(optionData)
                        }
                    }
                    // Mirrors the selection onto the root view's selected state, with null
                    // counting as not selected.
                    optionBinding.root.isSelected = optionData.isSelected == true
                    optionBinding.root.setOnClickListener {
                        if (locked) return@setOnClickListener
                        if(!clickEnabled){
                            DelayHelper.delay(optionBinding.root.context, 100L)
                        }
                        onOptionSelectListener.invoke(optionData)
                    }
                }
            }
            typeText -> {
                (holder.binding as? PollOptionTextBinding)?.let { optionBinding ->
                    optionBinding.optionData = optionData
                    optionBinding.executePendingBindings()
                    val context = (holder.binding as PollOptionTextBinding).root.context

                    if (optionData.isSelected.isTrue()) {
                        lastSelection = holder.bindingAdapterPosition
                    }

                    // Once any option is selected, results are shown (green for the correct option in a quiz)
                    if(currentList.any { it.isSelected == true }) {

                        // Quiz, selected row: green if its position equals correctOption and red
                        // otherwise, with resultValue set to YES or NO to match. For example,
                        // correctOption 2 with the user on position 1 gives red and NO.
                        if(!isPoll && optionData.isSelected.isTrue()) {

                            // Logs the value held before this bind updates it.
                            println("OnLeaderboard: $resultValue")
                            optionBinding.progressBar.progressDrawable =
                                DrawableUtils.getDrawable(
                                    context, when (position) {
                                        correctOption -> R.drawable.poll_result_selector_green
                                        else -> R.drawable.poll_result_selector_red
                                    }
                                )

                            resultValue = when(position) {
                                correctOption -> AppConstants.YesNoFlag.YES
                                else -> AppConstants.YesNoFlag.NO
                            }.value
                        }
                        else if(!isPoll && !optionData.isSelected.isTrue()) {

                            // Quiz, unselected row: the correct answer turns green and the rest
                            // red, both without border, so the right answer shows next to the
                            // user's own choice.
                            if(position == correctOption) {

                                optionBinding.progressBar.progressDrawable =
                                    DrawableUtils.getDrawable(
                                        context, R.drawable.poll_result_selector_green_no_border
                                    )

                            } else optionBinding.progressBar.progressDrawable =
                                DrawableUtils.getDrawable(
                                    context, R.drawable.poll_result_selector_red_no_border
                                )
                        } else
                            optionBinding.progressBar.progressDrawable =
                                DrawableUtils.getDrawable(
                                    context, when (isPoll) {
                                        true -> R.drawable.poll_result_selector
                                        else -> R.drawable.poll_result_selector_red_no_border
                                    }
                                )
                    } else {

                        // Nothing is selected yet, so a quiz still colors rows against
                        // correctOption and a poll uses its neutral selector.
                        optionBinding.progressBar.progressDrawable =
                            DrawableUtils.getDrawable(
                                context, when (isPoll) {
                                    false -> if(position == correctOption) R.drawable.poll_result_selector_green_no_border else R.drawable.poll_result_selector_red_no_border
                                    true -> R.drawable.poll_result_selector
                                }
                            )

                        optionBinding.progressBar.isSelected = false
                    }

                    // Polls show a minimum sliver of progress; quizzes fill the bar
                    optionBinding.progressBar.progress = when (isPoll) {
                        // Percent values up to 2 become 3, e.g. 0 gives 3, 2 gives 3 and 45 stays
                        // 45. Negative values also become 3.
                        true -> when (val percent = optionData.percent) {
                            in Int.MIN_VALUE..2 -> 3
                            else -> percent
                        }

                        // Quiz bars are always full, and the green or red drawable carries the
                        // result.
                        false -> 100
                    }
                    // A null or negative count shows as 0, e.g. selection -1 gives "0".
                    optionBinding.resultText.text = context.getString(
                        when (isPoll) {
                            true -> R.string.live_class_poll_votes_text
                            false -> R.string.live_class_poll_answers_text
                        },
                        (optionData.selection?.coerceAtLeast(0) ?: 0).toString()
                    )
                    optionBinding.progressBar.isSelected = optionData.isSelected == true
                    // Returning true consumes every touch, so the bar never reacts to the user.
                    optionBinding.progressBar.setOnTouchListener { _, _ -> true }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        // Chooses by imageMode rather than viewType. Both come from the same flag, so they agree
        // when the holder is created.
        val binding: RootBinding = if (imageMode) {
            PollOptionImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        } else {
            PollOptionTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }
        return ViewHolder(binding)
    }

    /**
     * Holds the shared RootBinding, which bindOption casts to the concrete binding for its view
     * type.
     */
    inner class ViewHolder(val binding: RootBinding) :
        RecyclerView.ViewHolder(binding.root)

    fun setLocked(locked: Boolean) {
        /**
         * Skips the full rebind when the value has not changed.
         */
        if (this.locked == locked) return
        this.locked = locked
        notifyDataSetChanged()
    }

    /**
     * A case-insensitive match against POLL's value sets isPoll, and any other string means quiz.
     * The recorded selection and result are reset, but rows are not rebound.
     */
    fun setPollType(pollTypeStr : String) {
        pollType = pollTypeStr
        isPoll = StringUtils.equalsIgnoreCase(pollType, AppConstants.PollType.POLL.value, true)

        lastSelection = -1
        resultValue = -1
    }

    /** The same settings under the names the 100ms stack's poll panel calls. */
    fun getOptions(): List<OptionData>? = currentList

    fun isExpired() = isPoll

    fun updateOptions(options: List<OptionData>) = submitList(options)

    fun isImagePoll() = imageMode

    fun setPollKind(kind: String) = setPollType(kind)

    /**
     * Does not rebind, so rows pick up the new answer on their next bind.
     */
    fun setCorrectAnswer(answer: Int?) {
        correctOption = answer
    }

    /**
     * Restricted means clickEnabled is false.
     */
    fun setRestricted(restricted: Boolean) {
        clickEnabled = !restricted
    }

    /**
     * Allowing selection unlocks the adapter, which, as with setLocked, rebinds only when the
     * value changes.
     */
    fun setAllowSelection(allow: Boolean) = setLocked(!allow)
}
