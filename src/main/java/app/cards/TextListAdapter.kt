/*
 * Lists course items in a RecyclerView, one row per CourseListingItemModel, showing a heading, a
 * secondary line and an image. The secondary line is built from the item's epoch with optional
 * text before and after it, or falls back to the sub-heading. Each holder sets its click listener
 * once when it is created. On a tap it looks up the item by the holder's current binding position,
 * sends a card analytics event, then opens the item's deeplink.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CourseListingItemModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class TextListAdapter(
    private val mContext:Context,
    private val items: ArrayList<CourseListingItemModel>?,
    private val source:String?,
    private val position:Int
) : RecyclerView.Adapter<TextListAdapter.TextListViewHolder>(){

    var screenName: String? = null

    override fun onBindViewHolder(holder: TextListViewHolder, position: Int) {
        holder.apply {
            val item = items?.get(position)
            titleView.text = item?.heading
            // An epoch of -1 selects the sub-heading instead. For any other epoch, null text1 or
            // text2 become "", so text1 "Due " and text2 null give "Due " followed by the
            // formatted date.
            assigneeView.text =
                if (item != null && item.epoch != -1L){
                    (item.text1 ?: "") + DateUtils2.DateFormatter.formatEpoch(item.epoch) + (item.text2 ?: "")
                } else{
                    item?.subHeading
                }
            // No placeholder is passed, so the image view shows nothing until loading ends.
            ViewUtils.loadImage(quoteImage, item?.imageUrl, null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_list, parent, false)
        return TextListViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class TextListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tv_test_name)
        val assigneeView: TextView = itemView.findViewById(R.id.tv_assignee_name)
        val quoteImage: ImageView = itemView.findViewById(R.id.imgDoubleQuotes)

        /**
         * The listener is attached once per holder. The item is resolved at click time, because a
         * holder is rebound to different positions as the list scrolls.
         */
        init {
            itemView.setOnClickListener {
                onItemClick(this@TextListAdapter, this, it)
            }
        }

        private fun onItemClick(adapter: TextListAdapter, holder: TextListViewHolder, view: View) {
            val item = adapter.items?.get(holder.bindingAdapterPosition)
            // get extra params
            try {
                // Sent in the argument slot where the other card adapters pass the card title. It
                // is always null here.
                val searchId: String? = null

                val extraParams = hashMapOf<String, Any>().apply {
                    item?.heading?.let { put("heading", it)}
                    item?.subHeading?.let {    put("sub_heading", it)   }
                    item?.subHeadingIcon?.let {    put("sub_heading_ICON", it)   }
                    item?.imageUrl?.let {    put("image_url", it)   }
                    // Only the emblem's text is sent, under "text", and only when the emblem and
                    // its text are both present.
                    item?.emblem?.let {
                        it.text?.let { text ->
                            put("text", text)
                        }
                    }
                }
                // The event carries the emblem's deeplink, while the navigation below uses the
                // item's own deeplink, so the two can differ.
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    mContext,
                    holder.bindingAdapterPosition,
                    adapter.position,
                        "text_list_card",
                    null,
                    item?.emblem?.deeplink,
                    null,
                    searchId,
                    adapter.source,
                    extraParams
                )
            } catch (e: Exception) {
                AppUtils.logError(e)
            }
            // Sits outside the try, so navigation still happens when building or sending the event
            // throws.
            item?.deeplink?.let { DeeplinkNavigator.navigate(mContext, it, null) }
        }


    }
}
