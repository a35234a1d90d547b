/*
 * Shows a scrollable list of courses in a RecyclerView, filling each row from a CourseBaseModel
 * with its name, thumbnail, an optional coupon tag, a price or free label and horizontal tags. The
 * backing ArrayList is shared state: addCourses appends to it and clearCourses empties it, each
 * followed by a full refresh, and the row count and click lookups read that same list. Each view
 * holder registers its click listener once, when it is created, and finds the clicked course by
 * its current adapter position. bind sets every view state on each call because holders are reused
 * across rows.
 */
package courselist

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.EmblemAdapter
import app.ui.binding.CourseItemBinding
import co.valmera.app.R
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils
import extensions.hasContent
import extensions.isTrue
import extensions.toVisibility
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

/**
 * Adapter class for rendering courses.
 * Responsible for populating [CourseBaseModel] on separate views.
 * */
class CourseListAdapter(
        val context: Context,
        var courseList: ArrayList<CourseBaseModel>,
        private val onCourseClickListener: CourseClickListener) : RecyclerView.Adapter<CourseListAdapter.CourseViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var selectable = false
    /**
     * Holds the same ArrayList object as courseList after init, not a copy, so items added through
     * addCourses or removed by clearCourses show up here too.
     */
    var allCourses: ArrayList<CourseBaseModel>?

    init {
        allCourses = courseList
    }

    /**
     * A null argument is ignored; otherwise the courses are appended after the existing ones and
     * every row is redrawn.
     */
    fun addCourses(courses: ArrayList<CourseBaseModel>?) {
        courses?.let {
            this.courseList?.addAll(it)
            notifyDataSetChanged()
        }
    }

    /**
     * Empties the shared list in place, so allCourses becomes empty as well, then redraws with
     * zero rows.
     */
    fun clearCourses() {
        courseList?.clear()
        notifyDataSetChanged()
    }

    /**
     * Class which holds view for an individual course item.
     * @see [binding.root] which is equal to full item view.
     * */
    inner class CourseViewHolder(val binding: CourseItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            with(binding) {
                root.setBackgroundColor(ContextCompat.getColor(root.context, R.color.white))
                // The listener is attached once per holder rather than in bind, so it must look up
                // the course at click time instead of capturing one.
                root.setOnClickListener { handleCourseClick(itemView) }
            }
        }

        /**
         * View click listener for item view.
         * @see [binding.root] which is equal to full item view.
         * */
        private fun handleCourseClick(view: View) {
            // adapterPosition is read at click time so it matches the row's current place in the
            // list; getOrNull turns an out-of-range position such as -1 into no callback.
            courseList?.getOrNull(adapterPosition)?.let { onCourseClickListener.onCourseClicked(it) }
        }

        /**
         * Populates name, thumbnail, coupon tag, price and course tags.
         * @param course course item
         * */
        fun bind(course: CourseBaseModel?) {
            with(binding) {
                tvCourseName.text = course?.name
                ViewUtils.loadImage(ivCourseThumbnail, course?.thumbnail, ContextCompat.getDrawable(root.context, R.drawable.ic_default_placeholder_course), 4f)
                // The call-to-action shows for purchased courses or ones with an unpaid
                // instalment, and the instalment case takes priority for the label text.
                tvContinueLearning.visibility = toVisibility(isTrue(course?.isPurchased) || isTrue(course?.unpaidInstallment))
                tvContinueLearning.text = root.context.getString(
                        if (isTrue(course?.unpaidInstallment)) R.string.pay_instalment else R.string.continue_learning)
                // The price block is shown only when the call-to-action is hidden, so the two
                // never appear together.
                llPrice.visibility = toVisibility(!tvContinueLearning.isVisible)
                llCouponTag.visibility = toVisibility(course?.couponTagEmblem != null)
                course?.couponTagEmblem?.let {
                    tvCouponTag.text = it.text
                    // The coupon icon is hidden when the emblem has no icon content; otherwise the
                    // icon is loaded with R.drawable.ic_list as the fallback.
                    ivCouponTag.visibility = toVisibility(it.icon?.hasContent())
                    ViewUtils.loadIcon(ivCouponTag, it.icon, R.drawable.ic_list)
                    // White text and the orange rounded shape are the defaults used when the
                    // emblem supplies no colour.
                    ViewUtils.setColorText(tvCouponTag, it.color, ViewUtils.getColorCompat(context, R.color.white))
                    ViewUtils.tintBackground(
                        AppUtils.getDrawable(R.drawable.shape_rectangle_filled_orange_r2, context),
                        llCouponTag, it.bgColor, ViewUtils.getColorCompat(context, R.color.color_FC7C49)
                    )
                }
                // A free course shows only tvDiscountedPrice with the "free" label; the
                // strike-through price and the percent label are hidden.
                val isFree: Boolean = isTrue(course?.isFreeCourse)
                tvPrice.visibility = toVisibility(!isFree)
                tvDiscountPercent.visibility = toVisibility(!isFree)
                tvDiscountedPrice.visibility = toVisibility(isFree)
                if (isFree) {
                    tvDiscountedPrice.text = tvDiscountedPrice.context.getString(R.string.free)
                    tvDiscountedPrice.setTextColor(ContextCompat.getColor(tvDiscountedPrice.context, R.color.admin_text))
                } else {
                    tvDiscountedPrice.setTextColor(ContextCompat.getColor(tvDiscountedPrice.context, R.color.color_3C4852))
                    // The price is rounded to a whole number before formatting, e.g. 499.6 becomes
                    // "500".
                    tvPrice.text = String.format(
                            "%s", PriceFormatter.formatter().formatPrice(course?.price?.roundToInt().toString(), 0))
                    // A zero discount shows a single bold 16sp full price; any other discount
                    // shows a small grey struck-through original price next to the discounted one.
                    if (course?.discount == 0f) {
                        tvDiscountedPrice.visibility = View.GONE
                        tvDiscountPercent.visibility = View.GONE

                        // Size, typeface and colour are set in both branches because a recycled
                        // holder may still carry the other branch's styling.
                        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                        tvPrice.setTypeface(tvPrice.typeface, Typeface.BOLD)
                        tvPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_3C4852))
                        tvPrice.paintFlags = tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        // Clearing the strike-through flag last leaves the full price unstruck
                        // even if this holder was last bound to a discounted course.
                        tvPrice.paintFlags = tvPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    } else {
                        tvDiscountedPrice.visibility = View.VISIBLE
                        tvDiscountPercent.visibility = View.VISIBLE

                        tvPrice.setTypeface(tvPrice.typeface, Typeface.NORMAL)
                        tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        tvPrice.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_7A8B94))
                        tvPrice.paintFlags = tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                    }

                    // Discounted price is price minus discount, rounded: price 1000 and discount
                    // 250 give "750".
                    tvDiscountedPrice.text = String.format(
                            "%s", PriceFormatter.formatter()
                            .formatPrice((course?.let { it.price - it.discount })?.roundToInt().toString(), 0))

                    // The percentage is the share of the price taken off by the discount: discount
                    // 250 on price 1000 gives 25, shown as "25" followed by the percent_off text;
                    // with a zero discount or price it falls back to 0, so no division by zero
                    // occurs.
                    val offPercent = if (course != null && (course.discount > 0f) && (course.price > 0f)) (course.discount / course.price) * 100 else 0f
                    tvDiscountPercent.text = String.format("%s%s", offPercent.roundToInt().toString(), context?.getString(R.string.percent_off))
                }

                // Clearing the adapter first stops a reused holder from showing the previous
                // course's tags; a new adapter is set only when the tag list is non-empty.
                rvCourseTags.adapter = null
                course?.courseTags?.let {
                    if (it.size > 0) {
                        rvCourseTags.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                        rvCourseTags.adapter = EmblemAdapter(it, AppConstants.CardSection.RECENTLY_ADDED_COURSE_DESIGN_CARD_NEW.value)
                    }
                }
            }

        }

    }


    /**
     * Inflate course item and create a view holder.
     * [binding.root] represent the full item view.
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        return CourseViewHolder(
                CourseItemBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    /**
     * bind/populate data.
     * */
    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        bindCourse(holder, position)
    }

    /**
     * bind/populate data.
     * */
    private fun bindCourse(holder: CourseViewHolder, position: Int) {
        // Null entries in the list are not bound.
        courseList?.let {
            val course = it[position]
            if (course != null) {
                holder.bind(course)
            }
        }
    }

    /**
     * Number of course to show.
     * */
    override fun getItemCount(): Int {
        // Reports zero when there is no list.
        return courseList?.size ?: 0
    }
}
