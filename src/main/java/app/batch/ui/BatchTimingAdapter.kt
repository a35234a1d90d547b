/*
 * Shows batch timings in a RecyclerView, with one view type for the whole adapter fixed at
 * construction. onCreateViewHolder picks the layout from that type. Each holder's bindTiming fills
 * in the subject, tutor and time text and loads the tutor image. Row clicks reach the
 * BatchTimingView registered through setBatchTimingView, but only while clickEnabled is true.
 */
package app.batch.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import batchtiming.BatchTimingView
import co.valmera.app.R
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.ViewUtils

class BatchTimingAdapter (
    val mContext: Context,
    val timings: ArrayList<Timing>?,
    val viewType: Int,
    var clickEnabled:Boolean?
):
    RecyclerView.Adapter<BatchTimingAdapter.TimingViewHolder>() {

    /**
     * Stays null until setBatchTimingView is called, so clicks before that are dropped by the safe
     * call.
     */
    private var batchTimingView: BatchTimingView?= null // Notified when a timing is clicked
    // View holder
    inner class TimingViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        val moreButton = itemView.findViewById<ImageView>(R.id.iv_more)
        val heading = itemView.findViewById<TextView>(R.id.tvHeading)
        val timingsText = itemView.findViewById<TextView>(R.id.tv_timings)
        val tutorName = itemView.findViewById<TextView>(R.id.tv_tutor_name)
        val tutorIcon = itemView.findViewById<ImageView>(R.id.iv_tutor_icon)

        fun bindTiming(option: Timing) {
            heading?.text = option.subjectName
            tutorName?.text = option.facultyName

            // Type 0 puts the day name, a comma and the start–end range together; other types show
            // only the range, with 16dp of right padding.
            when {
                itemViewType == 0 -> timingsText?.text =
                    "${DateUtils2.getDayName(itemView.context, option.day)},${
                        DateUtils2.formatTime(
                            option.start
                        )
                    } - ${DateUtils2.formatTime(option.end)}"
                else -> {
                    timingsText?.setPadding(0, 0, dpToPx(16), 0)
                    timingsText?.text = "${DateUtils2.formatTime(option.start)} - ${
                        DateUtils2.formatTime(
                            option.end
                        )
                    }"
                }
            }
            ViewUtils.loadImage(
                tutorIcon,
                option.facultyImageUrl,
                ViewUtils.getPlaceholderColor(option.facultyName,"#1e88f5")
            )

            // clickEnabled is nullable, so null counts as disabled and hides the button.
            moreButton?.visibility = if(clickEnabled == true) View.VISIBLE else View.GONE

            // The whole row takes the click, not only the more button.
            itemView.setOnClickListener {
                onMoreClicked(it)
            }
        }

        fun onMoreClicked(view: View) {
            // clickEnabled is checked again at click time because it is a var and can change after
            // binding. The position sent is the holder's current adapterPosition.
            if (clickEnabled == true) {
                (batchTimingView)?.onTimingMoreClicked(adapterPosition)
            }
        }
    }

    override fun onBindViewHolder(holder: TimingViewHolder, position: Int) {
        // A null list gives a count of 0, so this is not reached. A null element skips binding,
        // and the holder keeps whatever it last showed.
        val timing = timings?.get(position)
        timing?.let{timing ->
            holder.bindTiming(timing)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimingViewHolder {
        val layoutId =
            if (viewType == 0) R.layout.item_overview_batch_timing else R.layout.item_batch_timing
        val v = LayoutInflater.from(parent.context)
            .inflate(layoutId, parent, false)
        return TimingViewHolder(v)
    }

    fun setBatchTimingView(batchTimingView: BatchTimingView) {
        this.batchTimingView = batchTimingView
    }

    override fun getItemCount(): Int = timings?.size ?:0
    /**
     * Every position returns the same type, so all rows share one layout.
     */
    override fun getItemViewType(position: Int): Int = viewType

    /**
     * Scales by screen density and truncates the result, for example 16dp at density 1.5 gives
     * 24px.
     */
    private fun dpToPx(dp:Int):Int{
        return (dp * mContext.resources.displayMetrics.density).toInt()
    }
}
