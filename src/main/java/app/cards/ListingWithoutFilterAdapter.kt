/*
 * Renders listing cards from a nullable item list, filling heading, subheading, footer and status
 * texts and showing each of three icons only when its URL string is non-empty. Tapping a card
 * first sends an analytics event with the card's position, the adapter's sourceId and its heading,
 * then opens the card's deeplink if one is set. A null list counts as empty.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.applyTextColor
import co.valmera.app.utils.loadIcon

import co.valmera.app.R

class ListingWithoutFilterAdapter(
	private val mContext: Context,
	private val items: ArrayList<ListingWithoutFilterItemModel>?,
	private val sourceId: Int,
	) :
	RecyclerView.Adapter<ListingWithoutFilterAdapter.EnquiryCardViewHolder>() {
		
		private var selectedSortKey: String? = null
		
		/**
		 * Every field is read through safe calls, so a null item or missing footer or status
		 * leaves the texts null rather than failing.
		 */
		override fun onBindViewHolder(holder: EnquiryCardViewHolder, position: Int) {
			val item = items?.get(position)
			holder.headingView.text = item?.heading
			holder.subheadingView.text = item?.subHeading?.run { this }
			val footerItem = item?.footer
			holder.footerHeadingView.text = footerItem?.heading1
			holder.footerSubheadingView.text = footerItem?.heading2
			val statusItem = item?.status
			holder.statusTextView.text = statusItem?.text
			holder.statusTextView.applyTextColor(statusItem?.color, "#F5A623")
			holder.footerHeadingView.applyTextColor(footerItem?.headingColor1, "#B8E986")
			holder.footerSubheadingView.applyTextColor(footerItem?.headingColor2, "#009AE0")
			
			// Visibility is set in both branches because view holders are reused: a row that once
			// showed an icon must hide it again when bound to an item without one.
			if (!footerItem?.headingIcon1.isNullOrEmpty()) {
				holder.footerHeadingIconView.visibility = View.VISIBLE
				holder.footerHeadingIconView.loadIcon(footerItem?.headingIcon1, null)
			} else {
				holder.footerHeadingIconView.visibility = View.GONE
			}
			
			if (!statusItem?.url.isNullOrEmpty()) {
				holder.statusIconView.visibility = View.VISIBLE
				holder.statusIconView.loadIcon(statusItem?.url, null)
			} else {
				holder.statusIconView.visibility = View.GONE
			}
			
			
			if (!footerItem?.headingIcon2.isNullOrEmpty()) {
				holder.subheadingIconView.visibility = View.VISIBLE
				holder.subheadingIconView.loadIcon(footerItem?.headingIcon2, null)
			} else {
				holder.subheadingIconView.visibility = View.GONE
			}
			
		}
		
		
		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnquiryCardViewHolder {
			val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_enquiry_card, parent, false)
			return EnquiryCardViewHolder(itemView)
		}
		
		fun setSortKey(sortKey: String?) {
			selectedSortKey = sortKey
		}
		
		/**
		 * A null list yields zero rows, so onBindViewHolder is never called while items is null.
		 */
		override fun getItemCount() = items?.size ?: 0
		
		
		/**
		 * All child views are looked up once when the holder is created, so binding does not
		 * repeat findViewById on every bind.
		 */
		inner class EnquiryCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
			
			val headingView: TextView = itemView.findViewById(R.id.tv_heading)
			val subheadingView: TextView = itemView.findViewById(R.id.tv_subheading)
			val footerSubheadingView: TextView = itemView.findViewById(R.id.tv_footer_subheading)
			val footerHeadingView: TextView = itemView.findViewById(R.id.tv_footer_heading)
			val statusTextView: TextView = itemView.findViewById(R.id.tv_status_text)
			val statusIconView: ImageView = itemView.findViewById(R.id.img_status_icon)
			val footerHeadingIconView: ImageView = itemView.findViewById(R.id.img_footer_heading_icon)
			val subheadingIconView: ImageView = itemView.findViewById(R.id.img_tv_subheading_icon)
			
			init {
				itemView.apply {
					this.setOnClickListener {
						// An exception thrown while building or sending the event is logged, after
						// which the deeplink step below still runs.
						try {
							val item = items?.get(this@EnquiryCardViewHolder.adapterPosition)
							val extra = HashMap<String, Any>()
							// The heading is put into the extra map only when present, so the
							// event never carries a null heading value.
							item?.heading?.let { extra.put("heading", it) }
							WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
								mContext,
								this@EnquiryCardViewHolder.adapterPosition,
								this@ListingWithoutFilterAdapter.sourceId,
								"listing_without_filter_sort_card",null, item?.deeplink,
								null,null,null,extra
							)
						}catch (e: Exception){ ErrorLogger.logException(e)}
						// Navigation happens only when the item has a non-null deeplink; otherwise
						// the tap only records the event.
						items?.get(this@EnquiryCardViewHolder.adapterPosition)?.deeplink?.let {
							DeeplinkNavigator.openDeeplink(
								mContext,
								it
							)
						}
					}
				}
			}
		}
		
	}
