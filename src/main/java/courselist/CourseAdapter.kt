/*
 * Shows a list of course cards in a RecyclerView and reports taps on them through
 * CourseClickListener. The constructor keeps the caller's list, a LayoutInflater and the listener.
 * onCreateViewHolder inflates a row and CourseViewHolder looks up its child views once.
 * onBindViewHolder hands each position to bindCourse, which first hides the optional sections and
 * then turns them on or fills them from the course's purchase state, label, likes, tag and price.
 * addCourses and clearCourses change the same list the caller passed in and then refresh the whole
 * list.
 */
package courselist

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.model.videostore.course.CourseBaseModel
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.data.model.videostore.overview.GetOverviewModel
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.PriceFormatter
import co.valmera.app.utils.ViewUtils
import common.CommonUtils
import compat.DrawableUtils
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Both list properties hold the caller's ArrayList itself, not a copy, so changes made through
 * this adapter are seen by the caller too.
 */
class CourseAdapter(context: Context, courseList: ArrayList<CourseBaseModel>, onCourseClickListener: CourseClickListener) : RecyclerView.Adapter<CourseAdapter.CourseViewHolder>() {
    private var showFeatured = false
    var courses: ArrayList<CourseBaseModel>? = null
        private set
    private var context: Context? = null
    private var inflater: LayoutInflater? = null
    private val listener: CourseClickListener
    private var initialCourses: ArrayList<CourseBaseModel>? = null
    /**
     * A null argument does nothing. Otherwise the new courses are appended and every row is
     * redrawn.
     */
    fun addCourses(courses: ArrayList<CourseBaseModel>?) {
        if (courses != null) {
            this.courses?.addAll(courses)
            notifyDataSetChanged()
        }
    }

    /**
     * Empties the list that was passed to the constructor, so the caller's list is emptied as
     * well.
     */
    fun clearCourses() {
        courses?.clear()
        notifyDataSetChanged()
    }

    /**
     * Rows are recycled, so each view this method may show must also be reset or hidden here.
     * Otherwise a row would keep values from the course it showed before.
     */
    fun bindCourse(holder: CourseViewHolder, position: Int) {
        val course: CourseBaseModel = courses!![position]
        ViewUtils.loadRoundedImage(holder.thumbnail, course.thumbnail, DrawableUtils.getDrawable(holder.itemView.context, R.drawable.ic_default_placeholder_course), 8f)
        // These defaults are set before any branch below. The final visibility of
        // priceDetailsLayout comes from the free-course check near the end of this method, which
        // replaces any value set in between.
        holder.freeContentLayout.visibility = View.GONE
        holder.priceDetailsLayout.visibility = View.GONE
        holder.purchasedText.visibility = View.GONE
        holder.courseEndCautionLayout.visibility = View.GONE
        holder.priceFromWeb.visibility = View.GONE
        holder.leftLabelLayout.visibility = View.GONE
        // Both branches set alpha because a recycled row may still be faded from an earlier
        // course.
        if (course.faded == 1) holder.itemView.alpha = 0.6f else holder.itemView.alpha = 1.0f
        holder.title.text = course.name
        // A non-empty description gets a trailing newline. A null or empty description clears the
        // text instead of leaving the old one.
        if (course.courseDescription != null && !TextUtils.isEmpty(course.courseDescription)) {
            holder.description.text = course.courseDescription + "\n"
        } else holder.description.text = ""
        holder.newLabel.visibility = if (course.isNew == AppConstants.YesNoFlag.YES.value) View.VISIBLE else View.GONE
        holder.freeContent.text = String.format(ValmeraApplication.instance.getString(R.string.free_content_inside), course.freeResources)
        // -1 means the purchase state is unknown
        if (course.isPurchased != -1) {
            // For a course that is not purchased, the "view price details" text is shown only when
            // isReselling is known (not -1) and isGlobal is 1. In every other case the price block
            // is shown.
            if (course.isPurchased == AppConstants.YesNoFlag.NO.value) {
                if (course.isReselling != -1 && course.isGlobal == 1) {
                    holder.purchasedText.text = ValmeraApplication.instance.getString(R.string.view_price_details)
                    holder.purchasedText.visibility = View.VISIBLE
                } else {
                    holder.priceDetailsLayout.visibility = View.VISIBLE
                }
            } else if (course.isPurchased == AppConstants.YesNoFlag.YES.value) {
                holder.purchasedText.visibility = View.VISIBLE
                holder.purchasedText.text = ValmeraApplication.instance.getString(R.string.start_learning)
                // For a purchased course, an end-date warning is shown only when the course is not
                // lifetime and expiresAt is set.
                if (course.isLifetime == AppConstants.YesNoFlag.NO.value && !TextUtils.isEmpty(course.expiresAt)) {
                    // The 'Z' in the pattern is read as plain text, so the timestamp is taken in
                    // the device's default time zone. A string that does not match throws
                    // ParseException, and that exception leaves bindCourse.
                    val date: Date = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).parse(course.expiresAt)
                    val dateFormat: DateFormat = SimpleDateFormat(DateUtils2.DATE_FORMAT, Locale.getDefault())
                    holder.courseEndCautionLayout.visibility = View.VISIBLE
                    holder.courseEndCaution.text = String.format(ValmeraApplication.instance.getString(R.string.your_course_is_ending_on_date), dateFormat.format(date))
                }
            }
        }
        // This variable is first used for the top-right label and then reused for the left tag
        // further down.
        var label: Label? = null
        if (course.label != null) {
            label = course.label
            if (label != null) {
                if (!TextUtils.isEmpty(label.text)) {
                    if (!TextUtils.isEmpty(label.iconUrl)) {
                        holder.labelImage.visibility = View.VISIBLE
                        ViewUtils.loadImage(holder.labelImage, label.iconUrl, null)
                    } else holder.labelImage.visibility = View.GONE
                    holder.labelLayout.visibility = View.VISIBLE
                    // bgColor must be a string that Color.parseColor accepts, such as "#RRGGBB".
                    // There is no check before this call, so a bad value throws.
                    ViewUtils.setDrawableColor(holder.labelLayout.background, Color.parseColor(label.bgColor))
                    holder.labelText.text = label.text
                    ViewUtils.setTextColorOrDefault(holder.labelText, label.color, "#DE000000")
                } else {
                    holder.labelLayout.visibility = View.GONE
                }
            }
        } else holder.labelLayout.visibility = View.GONE
        if (course.likes != null) {
            val likes: GetOverviewModel.Likes? = course.likes
            if (likes != null) {
                // The likes row appears only for a non-empty value other than "0". For example,
                // "12" shows the icon and count, while "0" hides the row.
                if (!TextUtils.isEmpty(likes.value) && likes.value != "0") {
                    holder.likeStatusLayout.visibility = View.VISIBLE
                    holder.likesValue.text = likes.value
                    ViewUtils.loadImageWithPlaceholder(holder.likesIcon, likes.icon, DrawableUtils.getDrawable(holder.itemView.context, R.drawable.ic_like_placeholder))
                } else {
                    holder.likeStatusLayout.visibility = View.GONE
                }
            }
        } else {
            holder.likeStatusLayout.visibility = View.GONE
        }
        if (course.tag != null) {
            // The left tag changes its text colour, background and triangle tint only when the
            // matching field is non-empty. The triangle uses the same background colour so it
            // matches the tag.
            label = course.tag
            if (label != null) {
                if (!TextUtils.isEmpty(label.text)) {
                    holder.leftLabelLayout.visibility = View.VISIBLE
                    holder.leftLabel.text = label.text
                    if (!TextUtils.isEmpty(label.color)) holder.leftLabel.setTextColor(Color.parseColor(label.color))
                    if (!TextUtils.isEmpty(label.bgColor)) holder.leftLabel.setBackgroundColor(Color.parseColor(label.bgColor))
                    if (!TextUtils.isEmpty(label.bgColor)) holder.leftLabelTriangle.setColorFilter(Color.parseColor(label.bgColor))
                } else {
                    holder.leftLabelLayout.visibility = View.GONE
                }
            }
        } else holder.leftLabelLayout.visibility = View.GONE
        // The lambda captures this row's course, so a tap reports the course that was bound, not a
        // later position.
        holder.mainLayout.setOnClickListener { listener.onCourseClicked(course) }
        // The featured icon needs both the course flag and the adapter-wide showFeatured switch.
        holder.featuredIcon.visibility = CommonUtils.toVisibility(CommonUtils.optBoolean(course.isFeatured) && showFeatured)
        val isFreeCourse: Boolean = CommonUtils.optBoolean(course.isFreeCourse)
        holder.priceDetailsLayout.visibility = CommonUtils.toVisibility(!isFreeCourse)
        holder.freeCourseText.visibility = CommonUtils.toVisibility(isFreeCourse)

        if (!isFreeCourse) {
            holder.price.text = PriceFormatter.getInstance().formatPrice(course.price.toString())

            // With no discount, the strike-through flag is first set and then cleared, so it
            // always ends up off. This clears any strike-through a recycled row still had.
            if (0f == course.discount) {
                holder.discountPrice.visibility = View.GONE
                holder.discount.visibility = View.GONE
                holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                holder.price.paintFlags =
                    holder.price.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            } else {
                // With a discount, the full price is struck through and the discounted price and
                // percentage are shown next to it.
                holder.discountPrice.visibility = View.VISIBLE
                holder.discount.visibility = View.VISIBLE
                holder.price.paintFlags = holder.price.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            // discount is an amount, not a rate. For example, price 500 and discount 100 give a
            // discounted price built from "400.0".
            holder.discountPrice.text = PriceFormatter.getInstance().formatPrice((course.price - course.discount).toString())

            // This check stops a division by zero. With price 500 and discount 100, the text is
            // "20.0" followed by the percent_off string. String.format uses the default locale, so
            // the decimal point may be a comma.
            if (course.price != 0.0f) {
                holder.discount.text = String.format("%.1f", (course.discount / course.price) * 100) + context?.getString(R.string.percent_off)
            }
        }
    }

    /**
     * inflater is set in init, so the non-null assertion holds once the adapter has been built.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        val view = inflater!!.inflate(R.layout.item_video_store_course, parent, false)
        return CourseViewHolder(view)
    }

    /**
     * Does not refresh the list. The new value only affects rows bound after this call.
     */
    fun setShowFeatured(showFeatured: Boolean) {
        this.showFeatured = showFeatured
    }

    override fun onBindViewHolder(viewHolder: CourseViewHolder, position: Int) {
        bindCourse(viewHolder, position)
    }

    /**
     * courses is set in init and its setter is private, so it is not null here.
     */
    override fun getItemCount(): Int {
        return courses!!.size
    }

    /**
     * Holds the child views of one row so that bindCourse does not search the view tree each time
     * it binds.
     */
    inner class CourseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView
        val featuredIcon: ImageView
        val freeContentLayout: View
        val priceDetailsLayout: View
        val freeCourseText: TextView
        val leftLabelLayout: LinearLayout
        val leftLabelTriangle: ImageView
        val newLabel: TextView
        val labelLayout: LinearLayout
        val labelImage: ImageView
        val labelText: TextView
        val likeStatusLayout: LinearLayout
        val title: TextView
        val description: TextView
        val price: TextView
        val priceFromWeb: TextView
        val discount: TextView
        val discountPrice: TextView
        val freeContent: TextView
        val purchasedText: TextView
        val leftLabel: TextView
        val courseEndCaution: TextView
        val courseEndCautionLayout: LinearLayout
        val likesIcon: ImageView
        val likesValue: TextView
        val mainLayout: RelativeLayout

        /**
         * Each id must exist in item_video_store_course. A missing id gives a null that ends up in
         * a non-null property.
         */
        init {
            mainLayout = itemView.findViewById(R.id.rv_main)
            leftLabelLayout = itemView.findViewById(R.id.ll_left_label)
            courseEndCautionLayout = itemView.findViewById(R.id.ll_course_end_caution)
            purchasedText = itemView.findViewById(R.id.tv_purchased)
            priceDetailsLayout = itemView.findViewById(R.id.ll_price_details)
            freeContentLayout = itemView.findViewById(R.id.ll_free_content)
            thumbnail = itemView.findViewById(R.id.iv_thumbnail)
            featuredIcon = itemView.findViewById(R.id.iv_featured_course)
            newLabel = itemView.findViewById(R.id.tv_new)
            title = itemView.findViewById(R.id.tv_title)
            description = itemView.findViewById(R.id.tv_description)
            discountPrice = itemView.findViewById(R.id.tv_disc_price)
            price = itemView.findViewById(R.id.tv_price)
            priceFromWeb = itemView.findViewById(R.id.tv_price_from_web)
            discount = itemView.findViewById(R.id.tv_discount)
            freeContent = itemView.findViewById(R.id.tv_free_content)
            leftLabel = itemView.findViewById(R.id.tv_left_label)
            leftLabelTriangle = itemView.findViewById(R.id.iv_left_label_triangle)
            courseEndCaution = itemView.findViewById(R.id.tv_course_end_caution)
            labelLayout = itemView.findViewById(R.id.llLabel)
            labelImage = itemView.findViewById(R.id.ivLabelImage)
            labelText = itemView.findViewById(R.id.tvLabel)
            likesValue = itemView.findViewById(R.id.tv_likes_value)
            likesIcon = itemView.findViewById(R.id.iv_likes_icon)
            likeStatusLayout = itemView.findViewById(R.id.ll_like_status)
            freeCourseText = itemView.findViewById(R.id.tv_free_course)
        }
    }

    /**
     * This block runs after the property initializers above. The listener is assigned only here,
     * which satisfies its val declaration.
     */
    init {
        this.courses = courseList
        this.context = context
        this.initialCourses = courseList
        this.listener = onCourseClickListener
        inflater = LayoutInflater.from(context)
    }
}
