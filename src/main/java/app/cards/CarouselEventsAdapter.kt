/*
 * Binds a nullable list of event cards to RecyclerView rows, filling heading, subheading, time
 * line, footer icon, emblem and a status line. Taps on a row or its date area open deeplinks, and
 * a row tap also fires an analytics event first. Each view holder looks up its card by adapter
 * position when clicked, not when bound. Status comes from the card's statusText for TEXT cards,
 * and for TIMESERIES cards getEventStatus builds it by comparing now with start and end date and
 * time strings, using parseDateTime, isToday and formatTimeUntilStart. getEventStatus also writes
 * the parsed current time into the shared currentTime field and reads it back within the same
 * call.
 */
package app.cards

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.NumberUtils2
import co.valmera.app.utils.ViewUtils
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * A null cards list is treated as empty. sourceScreen and sourceId are only passed through to the
 * card-tap analytics event.
 */
class CarouselEventsAdapter(
    val context: Context,
    val cards: java.util.ArrayList<CardResponseModel>?,
    val sourceScreen: String?,
    val sourceId: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Overwritten with each row's binding position during bind, so it holds the most recently
     * bound row, not a user choice.
     */
    private var selectedPosition = 0
    private var label: String? = null
    /**
     * Anchored at the start of the input: an hour of 1–12 or 0–9 (with optional leading zero), a
     * colon, minutes 00–59, then optional whitespace and am/pm. "9:05 pm" matches; "13:00" does
     * not, because neither hour alternative can consume "13".
     */
    private val timePattern = Pattern.compile("^(?:1[0-2]|0?[0-9]):[0-5][0-9]\\s?(?:am|pm)?")
    /**
     * Null until getEventStatus runs. That call sets it before any of its `!!` reads, and it holds
     * now truncated to the fields the combined date-time pattern prints.
     */
    private var currentTime: Date? = null
    /**
     * Default status when no rule picks one; it is also what getEmptyText returns.
     */
    private val emptyText: String = ""

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates EventCardViewHolder, so this cast matches every
        // holder this adapter hands out.
        bindCard(holder as EventCardViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventCardViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_carousel_event, parent, false)
        return EventCardViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cards?.size ?: 0
    }

    fun bindCard(holder: EventCardViewHolder, position: Int) {
        // A null entry skips binding, so a recycled row keeps whatever its views showed before.
        val option = cards?.get(position)
        if (option != null) {
            holder.bind(option)
        }
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    /**
     * Inner, so it can read the adapter's context, cards, sourceId and sourceScreen directly.
     */
    inner class EventCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headingView: TextView
        private val subHeadingView: TextView
        private val timeView: TextView
        private val statusView: TextView
        private val emblemView: TextView
        private val footerIcon: ImageView
        private val menuButton: ImageView
        private val menuLayout: LinearLayout
        private val dateLayout: LinearLayout

        /**
         * Views are looked up once per holder. The listeners are also attached once, which is why
         * they resolve the card from adapterPosition at click time.
         */
        init {
            headingView = itemView.findViewById(R.id.tvHeading)
            subHeadingView = itemView.findViewById(R.id.subHeading)
            timeView = itemView.findViewById(R.id.tvTime)
            statusView = itemView.findViewById(R.id.tvStatus)
            emblemView = itemView.findViewById(R.id.tvEmblem)
            footerIcon = itemView.findViewById(R.id.imgFootericon)

            menuButton = itemView.findViewById(R.id.imgThreeDots)
            dateLayout = itemView.findViewById(R.id.ll_Date)
            menuLayout = itemView.findViewById(R.id.ll_threedots)

            menuButton.setOnClickListener { view: View ->
                onMoreClick(
                    view
                )
            }
            dateLayout.setOnClickListener { view: View ->
                onFooterClick(
                    view
                )
            }
            itemView.setOnClickListener { view: View ->
                onCardClick(view)
            }
        }

        private fun onFooterClick(view: View) {
            // getOrNull covers NO_POSITION: a click while the holder is detached or awaiting
            // layout gives -1, getOrNull(-1) returns null, and nothing opens. Nothing happens
            // either when the footer has no deeplink.
            cards?.getOrNull(adapterPosition)?.footer?.apply {
                deeplink?.let { link ->
                    DeeplinkNavigator.openDeeplink(context, link, null)
                }
            }
        }

        /**
         * Analytics runs inside try so that any failure there is only logged and the deeplink
         * below still opens.
         */
        private fun onCardClick(view: View) {
            val card = cards?.getOrNull(adapterPosition)

            try {
                // Only non-null fields go in, so a card without a subheading sends no
                // "sub_heading" key at all.
                val properties = HashMap<String, Any>()
                card?.heading?.let { properties["heading"] = it }
                card?.subHeading?.let { properties["sub_heading"] = it }
                card?.text?.let { properties["text"] = it }

                // The event still fires when card is null, carrying null deeplink and title.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                        context,
                        adapterPosition,
                        sourceId,
                        "carousel_events_card",
                        null,
                        card?.deeplink,
                        null,
                        card?.title,
                        sourceScreen,
                        properties
                )
            } catch (e: Exception) {
                AppUtils.logException(e)
            }

            // Placed after the try block so navigation does not depend on the analytics call
            // succeeding.
            card?.deeplink?.let {
                DeeplinkNavigator.openDeeplink(context, it, null)
            }
        }

        private fun onMoreClick(view: View) {
        }

        fun bind(option: CardResponseModel) {
            // bindingAdapterPosition is read here at bind time.
            setSelectedPosition(bindingAdapterPosition)

            // The emblem background is tinted with the emblem's bgColor, or with "#ffffff" when
            // that is missing, then applied to the emblem view.
            val background = AppUtils.getDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
            ViewUtils.tintDrawable(background, emblemView,
                    option.emblem?.bgColor,
                    "#ffffff")
            emblemView.background = background

            headingView.text = option.heading
            subHeadingView.text = option.subHeading
            // footer1 epochs take priority: if either epoch is present, the time line comes from
            // footer1 text plus the formatted epochs; otherwise it shows footer's heading.
            if (option.footer1?.epoch1 != null || option.footer1?.epoch2 != null) {
                bindEventTimeText(
                    timeView,
                    option.footer1?.txt,
                    option.footer1?.epoch1,
                    option.footer1?.epoch2
                )
            } else {
                timeView.text = option.footer?.heading
            }
            // Falls back to ic_clock_time when the footer has no icon.
            ViewUtils.loadIcon(footerIcon, option.footer?.icon, R.drawable.ic_clock_time)
            // The menu shows only with at least one threeDotMenu entry; a null list counts as
            // zero.
            menuLayout.visibility = if ((option.threeDotMenu?.size ?: 0) > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

            emblemView.text = option.emblem?.text
            ViewUtils.setTextColor(emblemView, option.emblem?.color, "#ffffff")

            // Both comparisons below are exact and case-sensitive, so "text", another type or a
            // null statusType leaves the default status.
            var status = getEmptyText()
            when {
                option.statusType.equals("TEXT") -> {
                    if (option.statusText != null) {
                        status = option.statusText!!
                    }
                }
                option.statusType.equals("TIMESERIES") -> {
                    try {
                        // Failures from parsing or from the `!!` reads inside getEventStatus land
                        // here; they are logged and the default status is kept.
                        status = getEventStatus(option)
                    } catch (e: java.lang.Exception) {
                        AppUtils.logException(e)
                    }
                }
            }
            // Set on every bind, so a recycled row never keeps an earlier card's status.
            statusView.text = status
        }
    }

    @Throws(ParseException::class)
    fun getEventStatus(inputModel1: CardResponseModel): String {
        val startDate: String? = inputModel1.startDate
        val endDate: String? = inputModel1.endDate
        val startTime: String? = inputModel1.startTime
        val endTime: String? = inputModel1.endTime
        val localDateTime = Calendar.getInstance().time
        val sdfs = SimpleDateFormat(
                String.format(
                        ValmeraApplication.context.getString(R.string.comma_separated_full_date_time),
                        DateUtils2.DATE_PATTERN,
                        DateUtils2.TIME_PATTERN
                ),
                Locale.getDefault()
        )
        val dt: Date = localDateTime
        val specified: String = sdfs.format(dt)
        val s = SimpleDateFormat(
                String.format(
                        ValmeraApplication.context.getString(R.string.comma_separated_full_date_time),
                        DateUtils2.DATE_PATTERN,
                        DateUtils2.TIME_PATTERN
                ),
                Locale.getDefault()
        )
        if (localDateTime.after(parseDateTime(startDate, startTime))) {
            println(" 1002 true after  ")
        } else if (localDateTime.before(parseDateTime(startDate, startTime))) {
            println(" 1002 true before  ")
        } else {
            println(" 1002 same  ")
        }
        // Formatting now and parsing it back with the same combined pattern gives now the
        // precision parseDateTime gives start and end.
        currentTime = s.parse(specified)
        val sdt = SimpleDateFormat(DateUtils2.TIME_PATTERN, Locale.getDefault())
        val c = Date()
        val s3 = sdt.format(c)
        parseTime(s3)
        var status: String = emptyText

        val cDate = SimpleDateFormat(DateUtils2.DATE_PATTERN, Locale.getDefault())
        val curDateIs = Date()
        val currentDate: String? = cDate.format(curDateIs)
        NumberUtils2.parseDate(currentDate, DateUtils2.DATE_PATTERN)
        if (!startDate.isNullOrEmpty()) {
            // The start date parsed on its own. The open-ended branch uses it to tell "start is on
            // a later day" from "start is later today".
            val startDay: Date = NumberUtils2.getDateInstanceFromIstString(startDate, DateUtils2.DATE_PATTERN)
            if (startDate?.isNullOrEmpty() == false && endDate?.isNullOrEmpty() == false) {
                val endDate1 = NumberUtils2.getDateInstanceFromIstString(endDate, DateUtils2.DATE_PATTERN)
                // Branch for when both start and end fall on today's date.
                if (isToday(parseDateTime(startDate, startTime)) && isToday(
                        parseDateTime(endDate, endTime)
                    )
                ) {
                    // Both comparisons are strict, so exactly at the start or end instant this
                    // branch does not report ongoing.
                    if (currentTime!!.time > parseDateTime(
                            startDate,
                            startTime
                        )!!.time && currentTime!!.time < parseDateTime(endDate, endTime)!!.time
                    ) {
                        status = ValmeraApplication.context.getString(R.string.event_ongoing)
                    } else if (currentTime!!.time < parseDateTime(
                            startDate,
                            startTime
                        )!!.time
                    ) {
                        status = formatTimeUntilStart(startTime)
                    }
                    // A separate if rather than else-if, so being past the end replaces whatever
                    // was set above.
                    if (currentTime!!.time > parseDateTime(endDate, endTime)!!.time) {
                        status = ValmeraApplication.context.getString(R.string.event_completed)
                    }
                } else if (isToday(parseDateTime(startDate, startTime))) {
                    if (currentTime!!.time > parseDateTime(
                            startDate,
                            startTime
                        )!!.time && currentTime!!.time < parseDateTime(endDate, endTime)!!.time
                    ) {
                        status = ValmeraApplication.context.getString(R.string.event_ongoing)
                    }
                    // A negative difference means the start is still ahead, so the countdown is
                    // shown. Otherwise, being past the end marks the event completed.
                    if (currentTime!!.time - parseDateTime(startDate, startTime)!!.time < 0) {
                        status = formatTimeUntilStart(startTime)
                    } else if (currentTime!!.time > parseDateTime(endDate, endTime)!!.time) {
                        status = ValmeraApplication.context.getString(R.string.event_completed)
                    }
                } else if (currentTime!!.time < parseDateTime(startDate, startTime)!!.time) {
                    // Converts from and to DATE_PATTERN, so showDate is startDate rendered in
                    // DATE_PATTERN.
                    val showDate: String = DateUtils2
                        .convertDateFormat(startDate, DateUtils2.DATE_PATTERN, DateUtils2.DATE_PATTERN)
                    status = String.format(
                        ValmeraApplication.context.getString(R.string.on_date_formate), showDate
                    )
                } else if (currentTime!!.time > parseDateTime(endDate, endTime)!!.time) {
                    status = ValmeraApplication.context.getString(R.string.event_completed)
                } else if (currentTime!!.time > parseDateTime(
                        startDate,
                        startTime
                    )!!.time && currentTime!!.time < parseDateTime(endDate, endTime)!!.time
                ) {
                    status = ValmeraApplication.context.getString(R.string.event_ongoing)
                } else {
                    status = emptyText
                }
            } else if (!endTime.isNullOrEmpty()) {
                val startDateCustom: String? = startDate
                val startTimeCustom: String? = startTime
                if (!startDateCustom.isNullOrEmpty() && !startTimeCustom.isNullOrEmpty()) {
                    if (isToday(parseDateTime(startDate, startTime))) {
                        if (currentTime!!.time > parseDateTime(
                                startDate,
                                startTime
                            )!!.time && currentTime!!.time < parseDateTime(startDate, endTime)!!.time
                        ) {
                            status = ValmeraApplication.context.getString(R.string.event_ongoing)
                        } else if (currentTime!!.time - parseDateTime(startDate, endTime)!!.time < 0) {
                            status = formatTimeUntilStart(startTime)
                        }
                        if (currentTime!!.time > parseDateTime(startDate, endTime)!!.time) {
                            status = ValmeraApplication.context.getString(R.string.event_completed)
                        }
                    } else if (currentTime!!.before(parseDateTime(startDate, startTime))) {
                        val showDate: String? = DateUtils2
                            .convertDateFormat(startDate, DateUtils2.DATE_PATTERN, DateUtils2.DATE_PATTERN)
                        status = String.format(
                            ValmeraApplication.context.getString(R.string.on_date_formate), showDate
                        )
                    } else if (currentTime!!.after(parseDateTime(startDate, startTime))) {
                        status = ValmeraApplication.context.getString(R.string.event_completed)
                    }
                }
            } else if (endTime.isNullOrEmpty() && endDate.isNullOrEmpty()) {
                if (currentTime!!.time > parseDateTime(startDate, startTime)!!.time) {
                    status = ValmeraApplication.context.getString(R.string.event_completed)
                } else {
                    // Before the start day itself shows the date. Otherwise the start is later
                    // today, and the countdown below applies.
                    if (currentTime!!.before(startDay)) {
                        val showDate: String? = DateUtils2
                            .convertDateFormat(startDate, DateUtils2.DATE_PATTERN, DateUtils2.DATE_PATTERN)
                        status = String.format(
                            ValmeraApplication.context.getString(R.string.on_date_formate), showDate
                        )
                    } else {
                        if (currentTime!!.time < parseDateTime(
                                startDate,
                                startTime
                            )!!.time
                        ) {
                            status = startTime?.let { formatTimeUntilStart(it) }.toString()
                        }
                    }
                }
            }
        } else {
            status = emptyText
        }
        return status
    }

    @Throws(ParseException::class)
    private fun formatTimeUntilStart(time: String?): String {
        val s = SimpleDateFormat(DateUtils2.TIME_PATTERN, Locale.getDefault())
        val c = Date()
        val timeis = s.format(c)
        val sdf = SimpleDateFormat(DateUtils2.TIME_PATTERN, Locale.getDefault())
        val cTime: Date? = sdf.parse(timeis)
        val lTime: Date? = sdf.parse(time)
        val endTime: Date? = sdf.parse("24:00:00")
        val startTime: Date? = sdf.parse("00:00:00")

        var diff: Long = lTime!!.time - cTime!!.time

        if (diff < 0) {
            // the start time has already passed today, so count to its next occurrence
            diff =
                sdf.parse("24:00:00").time - cTime.time + (lTime.time - sdf.parse("00:00:00").time)
        }
        val days = diff / (1000 * 60 * 60 * 24)
        diff -= (days * 1000 * 60 * 60 * 24)
        val hours = diff / (1000 * 60 * 60)
        diff -= (hours * 1000 * 60 * 60)
        val minutes = diff / (1000 * 60)
        return String.format(context.getString(R.string.event_start_time), hours, minutes)
    }

    /**
     * Returns null instead of throwing when the time does not fit TIME_PATTERN.
     */
    fun parseTime(time: String?): Date? {
        val sdt = SimpleDateFormat(DateUtils2.TIME_PATTERN, Locale.getDefault())
        var formattedDate: Date? = null
        try {
            formattedDate = sdt.parse(time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return formattedDate
    }

    /**
     * The pattern and the input text are both built from the same combined resource, so their
     * layouts line up. Any failure, including a null part rendered as the text "null", yields
     * null. Callers apply `!!` to that result, so the failure becomes an exception that bind
     * catches.
     */
    fun parseDateTime(date: String?, time: String?): Date? {
        var date1: Date? = null
        try {
            val format = SimpleDateFormat(
                String.format(
                    ValmeraApplication.context.getString(R.string.comma_separated_full_date_time),
                    DateUtils2.DATE_PATTERN,
                    DateUtils2.TIME_PATTERN
                ),
                Locale.getDefault()
            )
            date1 = format.parse(
                String.format(
                    ValmeraApplication.context.getString(R.string.comma_separated_full_date_time),
                    date,
                    time
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return date1
    }

    fun getEmptyText(): String {
        return emptyText
    }

    fun isToday(date: Date?): Boolean {
        // A null date is never today. The day boundary follows the device's default time zone.
        return date != null && DateUtils.isToday(date.time)
    }

    /**
     * Concatenates label, start and " - " plus end, each formatted as date and time. Example: with
     * only label and start set, the result is the label directly followed by the formatted start,
     * with no separator added. The label parameter shadows the adapter's label field.
     */
    fun bindEventTimeText(view: TextView, label: String?, startTime: Long?, endTime: Long?) {
        var time = ""
        if (label != null) {
            time += label
        }
        if (startTime != null) {
            time += String.format(
                view.context.getString(R.string.comma_separated_full_date_time),
                DateUtils2.formatTimestamp(startTime, DateUtils2.DATE_PATTERN),
                DateUtils2.formatTimestamp(startTime, DateUtils2.TIME_PATTERN)
            )
        }
        if (endTime != null) {
            time += " - " + String.format(
                view.context.getString(R.string.comma_separated_full_date_time),
                DateUtils2.formatTimestamp(endTime, DateUtils2.DATE_PATTERN),
                DateUtils2.formatTimestamp(endTime, DateUtils2.TIME_PATTERN)
            )
        }
        view.text = time
    }

    /**
     * Only stores the value; bindEventTimeText uses its own parameter, not this field.
     */
    fun setLabel(label: String?) {
        this.label = label
    }
}
