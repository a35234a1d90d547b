/*
 * Shows upcoming live sessions as cards in a RecyclerView, groups them under a day header, marks
 * each one as scheduled or live now, and passes taps to an UpcomingLiveListener. Rows come into
 * the shared items list through updateList. bind reads the row's model and the model before it, so
 * a header appears only where the day changes. It then sets visibilities before the emblem blocks
 * run, because those blocks check what is visible. The click handlers look up items by
 * adapterPosition when the tap happens, and the card tap depends on go-live visibility from the
 * last bind.
 */
package app.ui.upcominglive

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ViewUtils
import androidx.core.content.ContextCompat as DrawableUtils
import extensions.dpToPx
import extensions.isTrue
import extensions.isValidColor
import extensions.visibilityOf
import java.util.Calendar

/**
 * userType is compared with the tutor value to decide whether card taps and the in-course label
 * apply, and isCourseMode chooses which edit permission and assignee display are used.
 */
class UpcomingLiveAdapter2(
    private val listener: UpcomingLiveListener,
    val userType: Int?,
    val isCourseMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every row, read by bind and by the click handlers through adapterPosition;
     * it changes only through updateList.
     */
    private var items = ArrayList<UpcomingLiveModel>(0)

    interface UpcomingLiveListener {
        fun onDotMenuClick(view: View, item: UpcomingLiveModel, position: Int)
        fun onEditClick(item: UpcomingLiveModel, position: Int)
        fun onItemClick(item: UpcomingLiveModel, position: Int)
    }

    /**
     * With clear false the new models are appended, so a second page of 10 after 10 gives 20 rows;
     * every row is rebound, and that matters because a row's header depends on the row before it.
     */
    fun updateList(clear: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        if (clear) items.clear()
        items.addAll(upcomingLiveModelList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        UpcomingLiveViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.listitem_bottom_sheet_upcoming_live_classes_new, parent, false)
        )

    /**
     * The cast holds because onCreateViewHolder only ever creates UpcomingLiveViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItem(holder as UpcomingLiveViewHolder, position)

    private fun bindItem(holder: UpcomingLiveViewHolder, position: Int) {
        items[position].let { item -> holder.bind(item) }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Gives a day string, so two timestamps compare equal here when they fall on the same
     * formatted date.
     */
    private fun formatDate(time: Long): String = DateUtils2.DateFormatter.format(time, DateUtils2.DATE_FORMAT)

    inner class UpcomingLiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val itemLayout: LinearLayout = itemView.findViewById(R.id.ll_upcoming_view)
        private val title: TextView = itemView.findViewById(R.id.tv_upcoming_live_title)
        private val sheetTimeTitle: TextView = itemView.findViewById(R.id.tv_upcoming_live_sheet_date)
        private val time: TextView = itemView.findViewById(R.id.tv_upcoming_live_date)
        private val goLiveBTN: TextView = itemView.findViewById(R.id.tv_upcoming_go_live)
        private val itemCardView: CardView = itemView.findViewById(R.id.card_upcoming)
        private val scheduleTV: TextView = itemView.findViewById(R.id.tv_schedule_label)
        private val liveNowLayout: LinearLayout = itemView.findViewById(R.id.ll_live_now_label)
        private val liveNowTV: TextView = itemView.findViewById(R.id.tv_live_now_label)
        private val liveNowIV: ImageView = itemView.findViewById(R.id.iv_live_now_play)
        private val trialLabel: TextView = itemView.findViewById(R.id.tv_trial_label)
        private val inCourseLabel: TextView = itemView.findViewById(R.id.tv_in_course_label)
        private val menuItem: ImageView = itemView.findViewById(R.id.iv_upcoming_menu)
        private val facultyName: TextView = itemView.findViewById(R.id.tv_faculty_name)
        private val assigneeName: TextView = itemView.findViewById(R.id.tv_upcoming_assignee)
        private val dot: ImageView = itemView.findViewById(R.id.iv_dot)

        // Listeners are attached once per holder and not on each bind, so they read the current
        // adapterPosition when tapped rather than a captured position.
        init {
            itemCardView.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val model = items[adapterPosition]
                // Only tutors get card-tap behaviour; for any other userType a card tap does
                // nothing.
                if (userType == AppConstants.UserType.TUTOR.value) {
                    when {
                        // The order of branches matters: a trial session shows a toast and is
                        // never edited, even if it is live.
                        model.isTrial.isTrue() -> {
                            Toast.makeText(
                                itemView.context,
                                itemView.context.getString(R.string.trial_class_not_editable_msg),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // A live row ignores card taps and is handled by the go-live button; this
                        // reads the visibility set by the most recent bind.
                        goLiveBTN.visibility == View.VISIBLE -> {
                            return@setOnClickListener
                        }
                        // In course mode edit permission comes from upcomingDotMenu, otherwise
                        // from metadata; a null holder or a false canEdit means no callback.
                        isCourseMode -> {
                            if (model.upcomingDotMenu != null && model.upcomingDotMenu?.canEdit.isTrue()) {
                                listener.onEditClick(
                                    model,
                                    adapterPosition
                                )
                            }
                        }
                        else -> {
                            val metadata = model.metadata
                            if (metadata != null && metadata.canEdit.isTrue()) {
                                listener.onEditClick(
                                    model,
                                    adapterPosition
                                )
                            }
                        }
                    }
                }
            }
            goLiveBTN.setOnClickListener {
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                listener.onItemClick(items[adapterPosition], adapterPosition)
            }
        }

        fun bind(item: UpcomingLiveModel) {
            title.text = item.title
            inCourseLabel.text = item.courseText
            // Faculty name is shown and filled only outside course mode.
            if (!isCourseMode) {
                facultyName.visibility = View.VISIBLE
                facultyName.text = item.liveCard?.text2
            }
            inCourseLabel.visibility = visibilityOf(userType == AppConstants.UserType.TUTOR.value)
            // The dot separator appears only when both faculty name and course label are visible.
            dot.visibility = visibilityOf(
                facultyName.visibility == View.VISIBLE && inCourseLabel.visibility == View.VISIBLE
            )
            menuItem.visibility = visibilityOf(item.upcomingDotMenu != null)
            // Set again on each bind, and reads the position at tap time.
            menuItem.setOnClickListener {
                listener.onDotMenuClick(it, items[adapterPosition], adapterPosition)
            }
            // Reset on every bind because holders are recycled and the live, course-mode and
            // emblem4 branches below may change both.
            assigneeName.visibility = View.GONE
            time.visibility = View.VISIBLE
            item.scheduleTime?.let {
                time.text = DateUtils2.DateFormatter.format(
                    it,
                    DateUtils2.DATE_FORMAT
                )
                val currentDate = formatDate(it)
                // Row 0 gets an empty string, which forces a header; otherwise the previous row's
                // day is used, or empty if it has no scheduleTime.
                val nextDate = when(adapterPosition) {
                    0 -> ""
                    else -> {
                        val newItem = items[adapterPosition - 1]
                        newItem.scheduleTime?.let { timeInMillis -> formatDate(timeInMillis) }.orEmpty()
                    }
                }
                // The day header is shown only on the first item of each day
                sheetTimeTitle.visibility = visibilityOf(nextDate.isEmpty() || nextDate != currentDate)
                if (sheetTimeTitle.visibility == View.VISIBLE) {
                    // Two-line header with day number over month, for example 07 above Mar.
                    sheetTimeTitle.text = String.format(
                        "%s\n%s",
                        DateUtils2.DateFormatter.format(
                            it,
                            "dd"
                        ),
                        DateUtils2.DateFormatter.format(
                            it,
                            "MMM"
                        )
                    )
                    // A row that starts a day gets 24dp above it and no card offset; the last row
                    // also gets 54dp below it.
                    applyLayoutMargins(
                        itemLayout,
                        itemCardView,
                        24,
                        0,
                        if (adapterPosition == items.size - 1) 54 else 0
                    )
                } else {
                    // A row that continues a day gets no row margins and 8dp above its card.
                    applyLayoutMargins(
                        itemLayout,
                        itemCardView,
                        0,
                        8,
                        0
                    )
                }
                val calendar = Calendar.getInstance()
                val currentTimeInMillis = calendar.timeInMillis
                // Milliseconds until start: a session at 10:00 viewed at 10:05 gives -300000,
                // which counts as live.
                val timeDiff = it.minus(currentTimeInMillis)
                // With no maxEditTime this is 0, so the edit-window check below passes.
                val editTimeDiff = item.maxEditTime?.let { maxEditTime ->
                    maxEditTime.minus(currentTimeInMillis)
                } ?: 0L

                // Positive time left shows the scheduled label; zero or less shows the live-now
                // label and the go-live button.
                scheduleTV.visibility = visibilityOf(timeDiff > 0)
                liveNowLayout.visibility = visibilityOf(timeDiff <= 0)
                goLiveBTN.visibility = visibilityOf(timeDiff <= 0)
                trialLabel.visibility = visibilityOf(item.isTrial.isTrue())
                // A live row in course mode shows the assignee in place of the time, keeps the
                // menu only while the edit window is open, and hides go-live from non-assignees.
                // This also lets a card tap reach the edit check.
                if (goLiveBTN.visibility == View.VISIBLE && isCourseMode) {
                    assigneeName.visibility = View.VISIBLE
                    time.visibility = View.GONE
                    menuItem.visibility = visibilityOf(editTimeDiff >= 0 && item.upcomingDotMenu != null)
                    if (!item.isAssignee.isTrue()) {
                        goLiveBTN.visibility = View.GONE
                    }
                }
            }
            // Emblem icons and colours are applied only to views left visible above, so these
            // blocks must stay after the visibility logic.
            item.emblem?.let {
                if (time.visibility == View.VISIBLE) {
                    ViewUtils.loadIcon(
                        time,
                        it.iconUrl,
                        DrawableUtils.getDrawable(itemView.context, R.drawable.ic_clock),
                        dpToPx(14, itemView.context)
                    )
                }
            }
            item.emblem1?.let {
                if (liveNowLayout.visibility == View.VISIBLE) {
                    liveNowTV.text = it.text
                    // The emblem colour is applied with white given as the fallback.
                    ViewUtils.applyTextColor(
                        liveNowTV,
                        it.color,
                        ViewUtils.getColor(itemView.context, R.color.white)
                    )
                    // An absent or invalid background colour leaves the existing background tint
                    // unchanged.
                    liveNowLayout.tintBackgroundFrom(it.bgColor)
                }
            }
            item.emblem2?.let {
                if (scheduleTV.visibility == View.VISIBLE) {
                    scheduleTV.text = it.text
                    ViewUtils.applyTextColor(
                        scheduleTV,
                        it.color,
                        ViewUtils.getColor(itemView.context, R.color.gray_deep_dark)
                    )
                    // Same colour handling as the live-now label, with a dark gray fallback.
                    scheduleTV.tintBackgroundFrom(it.bgColor)
                }
            }
            item.emblem3?.let {
                if (trialLabel.visibility == View.VISIBLE) {
                    trialLabel.text = it.text
                    ViewUtils.applyTextColor(
                        trialLabel,
                        it.color,
                        ViewUtils.getColor(itemView.context, R.color.white)
                    )
                    // Trial label styling follows the same pattern as the other labels.
                    trialLabel.tintBackgroundFrom(it.bgColor)
                }
            }
            item.liveCard?.let {
                // The go-live button text comes from the live card's CTA when there is one;
                // otherwise it keeps its previous text.
                it.cta?.let { cta -> goLiveBTN.text = cta.text }
            }
            // In course mode the assignee emblem shows the assignee even on scheduled rows, with a
            // user icon fallback.
            item.emblem4?.let {
                if (isCourseMode) {
                    assigneeName.visibility = View.VISIBLE
                    assigneeName.text = it.text
                    ViewUtils.applyTextColor(
                        assigneeName,
                        it.color,
                        ViewUtils.getColor(itemView.context, R.color.black)
                    )
                    ViewUtils.loadIcon(
                        assigneeName,
                        it.iconUrl,
                        DrawableUtils.getDrawable(itemView.context, R.drawable.ic_user_vector),
                        dpToPx(14, itemView.context)
                    )
                }
            }
        }

        // Margins are given in dp: top and bottom of the row, top of the card inside it
        private fun applyLayoutMargins(
            itemLayout: LinearLayout,
            itemCardView: CardView,
            layoutTop: Int,
            cardTop: Int,
            layoutBottom: Int
        ) {
            (itemLayout.layoutParams as RecyclerView.LayoutParams).run {
                // Only top and bottom are set, converted from dp; left and right are forced to 0.
                setMargins(
                    0,
                    dpToPx(layoutTop, itemView.context),
                    0,
                    dpToPx(layoutBottom, itemView.context)
                )
                // Assigning the params back makes the view request a layout with the new margins.
                itemLayout.layoutParams = this
            }
            (itemCardView.layoutParams as LinearLayout.LayoutParams).run {
                // The card's own top margin, in dp, with the other sides set to 0.
                setMargins(0, dpToPx(cardTop, itemView.context), 0, 0)
                itemCardView.layoutParams = this
            }
        }

        // Tints the view's existing background drawable, and only when the string passes
        // isValidColor, so Color.parseColor is not given null or invalid input.
        private fun View.tintBackgroundFrom(bgColor: String?) {
            bgColor?.let {
                if (it.isValidColor()) ViewUtils.tintDrawable(background, Color.parseColor(it))
            }
        }
    }
}
