/*
 * Lists text cards from StaggeredTextItemModel items in a RecyclerView, each showing a colored
 * heading. Each holder sets its click listener once when created. handleClick sends an analytics
 * event for the tapped card and then opens its deeplink if one exists. onBindViewHolder sets the
 * heading text and color, and a null items list counts as empty.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.StaggeredText.StaggeredTextItemModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils

class StaggeredTextAdapter(
    private val context: Context,
    @JvmField
    val items: ArrayList<StaggeredTextItemModel>?,
    private val screenName: String?,
    private val sourceName: String?,
    private val cardPosition: Int
) : RecyclerView.Adapter<StaggeredTextAdapter.StaggeredTextViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    inner class StaggeredTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @JvmField
        val headingView: TextView = itemView.findViewById(R.id.heading)

        init {
            itemView.setOnClickListener { view -> handleClick(view) }
        }

        internal fun handleClick(view: View) {
            // items?.get throws for an out-of-range index such as NO_POSITION (-1). The catch logs
            // the exception, so only the event is lost and the method carries on to navigation.
            try {
                val item = items?.get(adapterPosition)

                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    context,
                    adapterPosition,
                    cardPosition,
                    "staggered_text_card",
                    null,
                    item?.deeplink,
                    screenName,
                    item?.heading,
                    sourceName,
                    hashMapOf()
                )
            } catch (e: Exception) {
                ErrorLogger.logException(e)
            }

            // getOrNull returns null for an invalid position instead of throwing, so a bad index
            // or a missing deeplink skips navigation.
            items?.getOrNull(adapterPosition)?.deeplink?.let {
                DeeplinkNavigator.navigate(context, it)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StaggeredTextViewHolder {
        val view = inflater.inflate(R.layout.staggered_item, parent, false)
        return StaggeredTextViewHolder(view)
    }

    override fun onBindViewHolder(holder: StaggeredTextViewHolder, position: Int) {
        val item = items?.get(position)
        item?.let {
            holder.headingView.text = it.heading
            // The color is set on every bind because holders are recycled. "#000000" (black) is
            // passed alongside the item's color.
            ViewUtils.applyTextColor(holder.headingView, it.color, "#000000")
        }
    }

    override fun getItemCount(): Int = items?.size ?: 0

    var parentSource: String? = null
}
