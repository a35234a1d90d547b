/*
 * Shows one card per upcoming live class in a ViewPager and reports taps on a card, its join
 * button or its menu to an UpcomingLiveListener. instantiateItem picks the student layout or the
 * other layout from userType and trialMode, sets labels from the model's emblems, and compares
 * scheduleTime with the current time to show either a scheduled label or a live state. Each page
 * gets its own SupervisorJob, stored in pageJobs under the page view, for coroutines that switch
 * the card to live or hide its menu later; destroyItem cancels that job. setData fills the list,
 * and getItemPosition returns POSITION_NONE, so every page is rebuilt after a change.
 */
package app.ui.upcominglive

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewpager.widget.PagerAdapter
import co.valmera.app.R
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateFormatter
import co.valmera.app.utils.ViewUtils
import extensions.dpToPx
import extensions.hide
import extensions.isTrue
import extensions.isValidString
import extensions.toVisibility
import extensions.visible
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Calendar

/**
 * lifeCycleScope is the parent of every page job, so cancelling that scope's Job also stops all
 * pending page timers.
 */
class UpcomingLiveAdapter(
    private val context: Context,
    private val upcomingListLiveListener: UpcomingLiveListener,
    var userType: Int?,
    val isPreview: Boolean,
    private val lifeCycleScope: CoroutineScope
) : PagerAdapter() {

    /**
     * Set by setData; while true, even a student gets the non-student layout, because
     * isStudentView requires trialMode to be false.
     */
    var trialMode = false

    /**
     * Page positions index straight into this list, so click handlers read the model that sits at
     * their captured position when they fire.
     */
    private var upcomingLiveModels: ArrayList<UpcomingLiveModel> = ArrayList(0)

    /**
     * Keyed by the inflated page view, which is also the object instantiateItem returns, so
     * destroyItem can find the job from the object the pager hands back.
     */
    private val pageJobs = HashMap<View, Job>()

    interface UpcomingLiveListener {
        fun onJoinRequested(upcomingLiveModel: UpcomingLiveModel, position: Int)
        fun onEditRequested(upcomingLiveModel: UpcomingLiveModel, position: Int)
        fun onEditItem(upcomingLiveModel: UpcomingLiveModel, position: Int)
    }

    private fun onEditClick(position: Int, view: View) {
        upcomingListLiveListener.onEditItem(upcomingLiveModels[position], position)
    }

    private fun onJoinClick(position: Int, view: View) {
        upcomingListLiveListener.onJoinRequested(upcomingLiveModels[position], position)
    }

    /**
     * Acts only while the passed label is visible; the caller passes tvScheduleLabel, so for the
     * non-student layout taps do something only before the class starts.
     */
    private fun onItemClick(
        tvLiveTimer: TextView,
        position: Int,
        upcomingLiveModel: UpcomingLiveModel,
        view: View
    ) {
        if (tvLiveTimer.isVisible) {
            // Tutors on a trial class get a toast; otherwise the edit right comes from
            // upcomingDotMenu in preview and from metadata outside preview.
            if (userType == AppConstants.UserType.TUTOR.value) {
                if (isTrue(upcomingLiveModels[position].isTrial)) {
                    Toast.makeText(
                        context,
                        context.getString(R.string.trial_class_not_editable_msg),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (isPreview) {
                        if (upcomingLiveModel.upcomingDotMenu != null && isTrue(upcomingLiveModel.upcomingDotMenu?.canEdit)) {
                            upcomingListLiveListener.onEditRequested(upcomingLiveModels[position], position)
                        } else Toast.makeText(
                            context,
                            context.getString(R.string.live_class_no_edit_permission),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Keeps preview taps from also running the metadata check below, which
                        // could request an edit a second time.
                        return
                    }

                    upcomingLiveModels[position].metadata?.let {
                        if (isTrue(it.canEdit))
                            upcomingListLiveListener.onEditRequested(upcomingLiveModels[position], position)
                    }
                }
            } else
                upcomingLiveModels[position].liveCard?.cta?.deeplink?.paramThree?.let {
                    Toast.makeText(
                        context,
                        it,
                        Toast.LENGTH_SHORT
                    ).show()
                }
        }
    }

    private fun setBackgroundColorIfValid(bgColor: String?, view: View) {
        if (isValidString(bgColor)) {
            ViewUtils.setDrawableColor(view.background, Color.parseColor(bgColor))
        }
    }


    /**
     * The view is removed here, and coroutines launched for the page are cancelled.
     */
    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // The job is cancelled before the view is removed, so pending delays cannot touch views
        // that have left the pager.
        pageJobs.remove(view as View)?.cancel()
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        return upcomingLiveModels.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // Tells the pager that no existing page is still valid, so notifyDataSetChanged destroys
        // and rebuilds every page and cancels the old timers through destroyItem.
        return PagerAdapter.POSITION_NONE
    }


    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.listitem_upcoming_live_classes_new,
            collection,
            false
        ) as ViewGroup
        val tvUpcomingLiveTitle: TextView = itemView.findViewById(R.id.tv_upcoming_live_title)
        val llUpcomingOverview: ConstraintLayout = itemView.findViewById(R.id.ll_upcoming_overview)
        val tvScheduleLabel: TextView = itemView.findViewById(R.id.tv_schedule_label)
        val llLiveNowLabel: LinearLayout = itemView.findViewById(R.id.ll_live_now_label)
        val tvLiveNowLabel: TextView = itemView.findViewById(R.id.tv_live_now_label)
        val ivLiveNowPlay: ImageView = itemView.findViewById(R.id.iv_live_now_play)
        val ivBackImage: ImageView = itemView.findViewById(R.id.iv_back_image)
        val tvTrialLabel: TextView = itemView.findViewById(R.id.tv_trial_label)
        val tvFacultyName: TextView = itemView.findViewById(R.id.tv_faculty_name)
        val ivDot: ImageView = itemView.findViewById(R.id.iv_dot)
        val tvInCourseLabel: TextView = itemView.findViewById(R.id.tv_in_course_label)
        val tvUpcomingAssignee: TextView = itemView.findViewById(R.id.tv_upcoming_assignee)
        val llDateJoin: LinearLayout = itemView.findViewById(R.id.ll_date_join_trial)
        val llDateJoinUpcoming: LinearLayout = itemView.findViewById(R.id.ll_date_join_upcoming)
        val ivUpcomingMenu: ImageView = itemView.findViewById(R.id.iv_upcoming_menu)

        val upcomingLiveModel = upcomingLiveModels[position]
        // A SupervisorJob child of the scope's Job, so one failing coroutine on this page does not
        // cancel its sibling, and cancelling the page leaves the scope running.
        val pageJob = SupervisorJob(lifeCycleScope.coroutineContext[Job])
        pageJobs[itemView] = pageJob
        var tvLiveDate: TextView
        var tvGoLive: TextView
        // Chooses which date and join views are bound; the student layout also gets the background
        // image and a colour for llDateJoin.
        val isStudentView = userType == AppConstants.UserType.STUDENT.value && !trialMode
        if (isStudentView) {
            tvLiveDate = itemView.findViewById(R.id.tv_trial_live_date)
            tvGoLive = itemView.findViewById(R.id.tv_trial_go_live)
            upcomingLiveModel.bgImageModel?.imgUrl.let {
                ViewUtils.loadImage(
                    ivBackImage,
                    it,
                    ContextCompat.getDrawable(context, R.drawable.splash_background)
                )
            }
            if (isValidString(upcomingLiveModel.bgImageModel?.bgColor))
                ViewUtils.setBackgroundColorOrDefault(
                    llDateJoin,
                    upcomingLiveModel.bgImageModel?.bgColor,
                    ViewUtils.getColor(context, R.color.white)
                )
        } else {
            tvLiveDate = itemView.findViewById(R.id.tv_upcoming_live_date)
            tvGoLive = itemView.findViewById(R.id.tv_upcoming_go_live)
        }
        // Exactly one of the two date/join rows is shown, and the background image appears only
        // with the student row.
        llDateJoin.visibility = isStudentView.toVisibility()
        ivBackImage.visibility = isStudentView.toVisibility()
        llDateJoinUpcoming.visibility = (!isStudentView).toVisibility()

        ivUpcomingMenu.setOnClickListener { onEditClick(position, it) }
        tvGoLive.setOnClickListener { onJoinClick(position, it) }

        llUpcomingOverview.setOnClickListener {
            onItemClick(
                tvScheduleLabel,
                position,
                upcomingLiveModel,
                it
            )
        }
        tvUpcomingLiveTitle.text = upcomingLiveModel.title
        tvInCourseLabel.text = upcomingLiveModel.courseText
        tvFacultyName.text = upcomingLiveModel.liveCard?.text2
        tvFacultyName.visibility = (userType == AppConstants.UserType.STUDENT.value).toVisibility()
        tvInCourseLabel.visibility = (userType == AppConstants.UserType.TUTOR.value).toVisibility()
        // The dot separator appears only when both the faculty name and the course label are
        // visible.
        ivDot.visibility = (tvFacultyName.isVisible && tvInCourseLabel.isVisible).toVisibility()

        upcomingLiveModel.liveCard?.cta?.let {
            tvGoLive.text = it.text
        }


        // scheduleTime is compared with Calendar millis, so it is taken as epoch milliseconds; for
        // example, a class 10 minutes away gives timeDiff 600000.
        upcomingLiveModel.scheduleTime?.let {
            with(DateFormatter) {
                tvLiveDate.text = String.format(
                    context.getString(R.string.comma_separated_full_date_time), format(
                        it.toLong(), formatDate
                    ), format(it.toLong(), formatTime)
                )
            }

            val timeInMillis = Calendar.getInstance().timeInMillis
            var timeDiff = it.toLong() - timeInMillis
            // Milliseconds left until the edit deadline, or 0 when no maxEditTime is set; a passed
            // deadline gives a negative value.
            val maxEditTime = upcomingLiveModel.maxEditTime?.let { maxTime ->
                maxTime - timeInMillis
            } ?: 0L

            if (!isStudentView) {
                // Only the non-student layout shows the scheduled label, and only while the start
                // is still ahead.
                tvScheduleLabel.visibility = (timeDiff > 0).toVisibility()
                tvTrialLabel.visibility = isTrue(upcomingLiveModel.isTrial).toVisibility()
            }
            llLiveNowLabel.visibility = (timeDiff <= 0).toVisibility()
            tvGoLive.visibility = (timeDiff <= 0).toVisibility()

            // In preview, only assignees keep the join button once the class is live.
            if (isPreview && tvGoLive.isVisible && !isTrue(upcomingLiveModel.isAssignee)) {
                tvGoLive.isVisible = false
            }

            // In preview, a visible join button replaces the date with the assignee line.
            if (tvGoLive.isVisible && isPreview) {
                tvUpcomingAssignee.isVisible = true
                tvLiveDate.isVisible = false
            }

            // Guests get no timers, so their cards never switch to live while the page exists.
            if (userType != AppConstants.UserType.GUEST.value) {
                try {
                    // A class that has already started gets a 1 ms delay, so the live state below
                    // is applied again almost at once.
                    if (timeDiff <= 0) {
                        timeDiff = 1L
                    }
                    // Switch the item to its live state once a class starting within 30 minutes begins
                    if (timeDiff < 30 * 60 * 1000) {
                        lifeCycleScope.launch(pageJob) {
                            delay(timeDiff)
                            llLiveNowLabel.visible()
                            tvScheduleLabel.hide()
                            tvGoLive.visible()
                            if (isPreview && !isTrue(upcomingLiveModel.isAssignee)) {
                                tvGoLive.hide()
                            }
                            if (tvGoLive.isVisible && isPreview) {
                                tvUpcomingAssignee.visible()
                                tvLiveDate.hide()
                            }
                        }
                    }
                    // Hide the menu once the edit window has passed
                    lifeCycleScope.launch(pageJob) {
                        ivUpcomingMenu.visibility = (upcomingLiveModel.upcomingDotMenu != null).toVisibility()
                        if (maxEditTime > 0) {
                            delay(maxEditTime)
                        }
                        if (tvGoLive.isVisible && isPreview)
                            ivUpcomingMenu.hide()
                    }
                } catch (e: java.lang.Exception) {
                    AppUtils.logException(e)
                }
            }
        }

        // The emblem icon replaces the clock drawable on whichever date view this layout uses, at
        // 14 dp.
        upcomingLiveModel.emblem?.let {
            ViewUtils.setIcon(
                tvLiveDate,
                it.iconUrl,
                ContextCompat.getDrawable(context, R.drawable.ic_clock),
                dpToPx(14, context)
            )
        }

        // Emblem styling is applied only to labels visible at build time; a label that a timer
        // shows later keeps its layout text.
        upcomingLiveModel.emblem1?.let {
            if (llLiveNowLabel.isVisible) {
                tvLiveNowLabel.text = it.text
                ViewUtils.setTextColor(
                    tvLiveNowLabel,
                    it.color,
                    ViewUtils.getColor(context, R.color.white)
                )
                setBackgroundColorIfValid(it.bgColor, llLiveNowLabel)
            }
        }

        upcomingLiveModel.emblem2?.let {
            if (tvScheduleLabel.isVisible) {
                tvScheduleLabel.text = it.text
                ViewUtils.setTextColor(
                    tvScheduleLabel,
                    it.color,
                    ViewUtils.getColor(context, R.color.gray_deep_dark)
                )
                setBackgroundColorIfValid(it.bgColor, tvScheduleLabel)
            }
        }

        upcomingLiveModel.emblem3?.let {
            if (tvTrialLabel.isVisible) {
                tvTrialLabel.text = it.text
                ViewUtils.setTextColor(
                    tvTrialLabel,
                    it.color,
                    ViewUtils.getColor(context, R.color.white)
                )
                setBackgroundColorIfValid(it.bgColor, tvTrialLabel)
            }
        }

        // In preview, emblem4 shows the assignee line whether or not the class is live.
        upcomingLiveModel.emblem4?.let {
            if (isPreview) {
                tvUpcomingAssignee.isVisible = true
                tvUpcomingAssignee.text = it.text
                ViewUtils.setTextColor(
                    tvUpcomingAssignee,
                    it.color,
                    ViewUtils.getColor(context, R.color.black)
                )

                ViewUtils.setIcon(
                    tvUpcomingAssignee,
                    it.iconUrl,
                    ContextCompat.getDrawable(context, R.drawable.ic_user_vector),
                    dpToPx(14, context)
                )
            }
        }

        // Returns the page view itself, which isViewFromObject matches by equality and destroyItem
        // casts back to View.
        collection.addView(itemView)
        return itemView
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * With clearOld false the new models are appended; trialMode applies to every page because all
     * pages are rebuilt.
     */
    fun setData(clearOld: Boolean, isTrial: Boolean, upcomingLiveModelList: ArrayList<UpcomingLiveModel>) {
        trialMode = isTrial
        if (clearOld) {
            upcomingLiveModels.clear()
        }
        upcomingLiveModels.addAll(upcomingLiveModelList)
        notifyDataSetChanged()
    }
}
