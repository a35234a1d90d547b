/*
 * Builds the pages of a ViewPager carousel of upcoming live classes. instantiateItem inflates each
 * page on demand, adds it to the container and returns it as its own key, which isViewFromObject
 * and destroyItem rely on. The adapter-wide isTrial flag picks one of two blocks inside the page:
 * a trial block with a background image, or an upcoming block, each with its own date and CTA
 * views. Status labels come from how far the schedule time lies from now, and on the first page a
 * delayed task reveals the CTA when a class near its start goes live. Tapping the CTA logs a card
 * event and then opens either a course-details screen or the live card's deeplink.
 */
package app.cards

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils
import androidx.core.content.ContextCompat as DrawableUtils
import extensions.isNotNullAndNotEmpty
import extensions.isTrue
import extensions.toVisibleIfTrue
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import java.util.Calendar

class UpcomingLiveCardsAdapter : BasePagerAdapter {

    private var context: Context
    private var models: ArrayList<UpcomingLiveModel>? = null
    private var showFacultyName = false
    private var isTrial = false
    private var source: String? = null
    private var batchId = 0

    companion object {
        /**
         * The analytics event is sent first, inside a try so that a failure is only reported, and
         * navigation follows. In trial mode it opens the first course in liveCourseListModel and
         * does nothing if that list is null or empty; otherwise it opens the CTA deeplink when
         * there is one.
         */
        private fun handleCardClick(
            model: UpcomingLiveModel?,
            it: UpcomingLiveCardsAdapter,
            position: Int,
            goLiveTV: TextView,
            view: View?
        ) {
            try {
                val properties = HashMap<String, Any>()
                model?.title?.let { properties["text"] = it }
                model?.courseText?.let { properties["sub_text"] = it }

                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    it.context, position, it.batchId,
                    "carousel_cards_with_text_4_card",
                    model?.liveCard?.cta, model?.liveCard?.cta?.deeplink,
                    null, null, it.source, properties
                )
            } catch (ex: Exception) {
                AppUtils.handleException(ex)
            }

            if (it.isTrial) {
                model?.liveCourseListModel?.firstOrNull()?.apply {
                    // Deeplink built locally from the course: screen "COURSE_DETAILS", courseId as
                    // text in paramOne and the course name in paramTwo.
                    val courseDetailsDeeplink = DeeplinkModel().apply {
                        screen = "COURSE_DETAILS"
                        paramOne = courseId.toString()
                        paramTwo = name
                    }

                    val courseDetailsIntent = DeeplinkNavigator.getDeeplinkIntent(it.context, courseDetailsDeeplink)
                    // Binding sets the trial CTA to the view_course string whenever scheduleTime
                    // is present, so the live deeplink is attached only when the CTA shows other
                    // text, e.g. the cta text when scheduleTime is null, or after bindCtaText
                    // replaced the label on the first page once the class started.
                    if (goLiveTV.text.toString() != it.context.getString(R.string.view_course)) {
                        model?.liveCard?.cta?.deeplink?.let { deeplink ->
                            courseDetailsIntent?.putExtra("PARAM_DEEPLINK_MODEL", deeplink)
                        }
                    }
                    it.context.startActivity(courseDetailsIntent)
                }
            } else {
                model?.liveCard?.cta?.deeplink?.let { deeplink ->
                    it.context.let { context -> DeeplinkNavigator.openDeeplink(context, deeplink, null) }
                }
            }

        }

        /**
         * Called from the delayed runnable; it restores the cta's own text, replacing the
         * view_course label in trial mode, and makes the button visible even when there is no cta.
         */
        fun bindCtaText(it: UpcomingLiveModel, goLiveTV: TextView) {
            it.liveCard?.cta?.let { cta -> goLiveTV.text = cta.text }
            goLiveTV.visibility = View.VISIBLE
        }
    }

    constructor(
        context: Context,
        models: java.util.ArrayList<UpcomingLiveModel>?,
        showFacultyName: Boolean,
        isTrial: Boolean,
        source: String?,
        batchId: Int
    ) {
        this.context = context
        this.models = models
        this.showFacultyName = showFacultyName
        this.isTrial = isTrial
        this.source = source
        this.batchId = batchId
    }

    /**
     * Every view is found and bound each time a page is created, since PagerAdapter keeps no view
     * holders; the page lives until destroyItem removes it.
     */
    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val layout: ViewGroup = inflater.inflate(R.layout.listitem_upcoming_live_classes_new, collection, false) as ViewGroup
        (layout.findViewById(R.id.tv_upcoming_live_title) as TextView).let {
            val llUpcomingOverview = layout.findViewById(R.id.ll_upcoming_overview) as ConstraintLayout
            val tvScheduleLabel = layout.findViewById(R.id.tv_schedule_label) as TextView
            val llLiveNowLabel = layout.findViewById(R.id.ll_live_now_label) as LinearLayout
            val tvLiveNowLabel = layout.findViewById(R.id.tv_live_now_label) as TextView
            val ivLiveNowPlay = layout.findViewById(R.id.iv_live_now_play) as ImageView
            val ivBackImage = layout.findViewById(R.id.iv_back_image) as ImageView
            val tvTrialLabel = layout.findViewById(R.id.tv_trial_label) as TextView
            val tvFacultyName = layout.findViewById(R.id.tv_faculty_name) as TextView
            val ivDot = layout.findViewById(R.id.iv_dot) as ImageView
            val tvInCourseLabel = layout.findViewById(R.id.tv_in_course_label) as TextView
            val llDateJoinTrial = layout.findViewById(R.id.ll_date_join_trial) as LinearLayout

            val llDateJoinUpcoming = layout.findViewById(R.id.ll_date_join_upcoming) as LinearLayout
            // Each of these is assigned in exactly one branch below, which lets them be vals
            // captured by the click listener and the timer.
            val goLiveTV: TextView
            val liveDateTV: TextView

            // models must hold an entry at position; getCount reports its size, and a null list
            // gives zero pages.
            val model: UpcomingLiveModel? = models?.get(position)
            if (isTrial) {
                liveDateTV = layout.findViewById(R.id.tv_trial_live_date) as TextView
                goLiveTV = layout.findViewById(R.id.tv_trial_go_live) as TextView
                ViewUtils.loadImage(
                    ivBackImage, model?.bgImageModel?.imgUrl,
                    DrawableUtils.getDrawable(context, R.drawable.splash_background)
                )
                // The block's fill changes only for a non-empty bgColor; otherwise the layout's
                // own background stays.
                if (model?.bgImageModel?.bgColor.isNotNullAndNotEmpty()) {
                    ViewUtils.applyBackgroundColor(
                        llDateJoinTrial, model?.bgImageModel?.bgColor,
                        ViewUtils.getColorFromRes(context, R.color.white)
                    )
                }
            } else {
                liveDateTV = layout.findViewById(R.id.tv_upcoming_live_date) as TextView
                goLiveTV = layout.findViewById(R.id.tv_upcoming_go_live) as TextView
            }

            // These three depend on isTrial alone, so exactly one of the two date/CTA blocks is
            // visible on a page.
            llDateJoinTrial.visibility = isTrial.toVisibleIfTrue()
            ivBackImage.visibility = isTrial.toVisibleIfTrue()
            llDateJoinUpcoming.visibility = (!isTrial).toVisibleIfTrue()
            // The listener captures this page's model and position, so each page logs and
            // navigates for its own card.
            goLiveTV.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    handleCardClick(model, this@UpcomingLiveCardsAdapter, position, goLiveTV, view)
                }

            })

            it.text = model?.title
            tvInCourseLabel.text = model?.courseText
            tvFacultyName.text = model?.liveCard?.text2
            tvFacultyName.visibility = showFacultyName.toVisibleIfTrue()
            tvInCourseLabel.visibility = model?.courseText.isNotNullAndNotEmpty().toVisibleIfTrue()
            // The dot separates faculty name and course text and is shown only when both are
            // visible.
            ivDot.visibility = (tvFacultyName.visibility == View.VISIBLE && tvInCourseLabel.visibility == View.VISIBLE).toVisibleIfTrue()

            // This is the initial CTA text; in trial mode it is replaced below by view_course when
            // a schedule time exists.
            model?.liveCard?.cta?.let { cta -> goLiveTV.text = cta.text }

            if (model != null) {
                model.scheduleTime?.let { scheduleTime ->
                    val formatString = context.getString(R.string.comma_separated_full_date_time)
                    // The value is treated as epoch milliseconds: it is formatted as date and time
                    // and compared with the current clock.
                    val date = scheduleTime.toLong()
                    val datePortion = DateUtils2.millisToDateForMat(date, DateUtils2.FORMAT_D_MMM_YYYY)
                    val timePortion = DateUtils2.millisToDateForMat(date, DateUtils2.FORMAT_TIME)
                    liveDateTV.text = String.format(formatString, datePortion, timePortion)
                    val calendar = Calendar.getInstance()
                    // A positive difference means the class is still ahead, while zero or a
                    // negative value means it has started. Example: a start 10 minutes away gives
                    // 600000.
                    var difference = date - calendar.timeInMillis
                    if (!isTrial) {
                        // Outside trial mode the schedule label shows only for a future class, and
                        // the trial label follows the item's own isTrial flag.
                        tvScheduleLabel.visibility = (difference > 0).toVisibleIfTrue()
                        tvTrialLabel.visibility = model.isTrial.isTrue().toVisibleIfTrue()
                    } else {
                        goLiveTV.text = context.getString(R.string.view_course)
                    }
                    llLiveNowLabel.visibility = (difference <= 0).toVisibleIfTrue()
                    // In trial mode the CTA is always visible; otherwise it appears only once the
                    // class has started.
                    goLiveTV.visibility = (isTrial || difference <= 0).toVisibleIfTrue()
                    // For the first card, reveal the CTA once a class starting within 30 minutes goes live
                    if (position == 0) {
                        if (difference < 0) {
                            // For a class that has already started, the delay becomes 1 ms, so the
                            // runnable fires almost at once and re-applies the CTA.
                            difference = 1
                        }
                        // 1000 * 60 * 30 is 1800000 ms; with the earlier example the runnable is
                        // posted 600000 ms later. Classes further away get no timer, so in
                        // upcoming mode their CTA stays hidden until the page is rebuilt.
                        if (difference < 1000 * 60 * 30) {
                            try {
                                // The delayed runnable holds model and goLiveTV until it fires or the
                                // card leaves the window.
                                val bindCta = Runnable { bindCtaText(model, goLiveTV) }
                                goLiveTV.postDelayed(bindCta, difference)
                                goLiveTV.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                                    // The delay is recomputed from the stored start time, with a
                                    // minimum of 1 ms, so the CTA still appears at the class start
                                    // after the page was off screen.
                                    override fun onViewAttachedToWindow(v: View) {
                                        v.removeCallbacks(bindCta)
                                        v.postDelayed(bindCta, maxOf(1L, date - System.currentTimeMillis()))
                                    }

                                    override fun onViewDetachedFromWindow(v: View) {
                                        // The pending reveal is cancelled while the page is
                                        // detached; the attach callback posts it again.
                                        v.removeCallbacks(bindCta)
                                    }
                                })
                            } catch (e: Exception) {
                                AppUtils.handleException(e)
                            }
                        }

                    }
                }
            }

            // The emblem blocks read visibilities set above, so they must stay after the schedule
            // code; each emblem styles its label only while that label is visible.
            model?.emblem1?.let {
                if (llLiveNowLabel.visibility == View.VISIBLE) {
                    tvLiveNowLabel.text = it.text
                    ViewUtils.setTextColorOrDefault(tvLiveNowLabel, it.color, ViewUtils.getColorFromRes(context, R.color.white))
                    tintEmblemBackground(it.bgColor, llLiveNowLabel)
                }
            }

            model?.emblem2?.let {
                if (tvScheduleLabel.visibility == View.VISIBLE) {
                    tvScheduleLabel.text = it.text
                    // The schedule label falls back to gray_deep_dark text, unlike the white
                    // default of the other two labels.
                    ViewUtils.setTextColorOrDefault(tvScheduleLabel, it.color, ViewUtils.getColorFromRes(context, R.color.gray_deep_dark))
                    tintEmblemBackground(it.bgColor, tvScheduleLabel)
                }

            }

            model?.emblem3?.let {
                if (tvTrialLabel.visibility == View.VISIBLE) {
                    tvTrialLabel.text = it.text
                    ViewUtils.setTextColorOrDefault(tvTrialLabel, it.color, ViewUtils.getColorFromRes(context, R.color.white))
                    tintEmblemBackground(it.bgColor, tvTrialLabel)
                }
            }


        }
        // The page is added to the container before being returned, and the returned view is the
        // key that isViewFromObject compares.
        collection.addView(layout)
        return layout
    }

    /**
     * The view's existing background drawable is tinted rather than replaced, and a null or empty
     * colour leaves it untouched. Color.parseColor takes strings such as "#RRGGBB".
     */
    private fun tintEmblemBackground(color: String?, tv: View) {
        if (color.isNotNullAndNotEmpty()) {
            ViewUtils.tintDrawable(tv.background, Color.parseColor(color))
        }
    }

    /**
     * view is the layout returned by instantiateItem, so it can be cast and removed directly.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return models?.size ?: 0
    }

    /**
     * Equality is enough here because instantiateItem returns the page view itself as the key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

}
