/*
 * Renders CardResponseModel entries as two kinds of rows: plain subcategory chips and a view-all
 * row, chosen per item by whether its viewAll field is null. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching binding, and onBindViewHolder hands the item to that
 * holder's bind. On a tap, either holder copies the item's deeplink fields and text into the
 * shared analyticsMap and sends a cards event through WebEngageCentrailzedEvents. It then calls
 * AdapterCallback, so navigation still happens when analyticsMap is null or the event step throws.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.ViewUtils
import androidx.core.content.ContextCompat as DrawableUtils
import app.ui.binding.ItemSubcategoryBinding
import app.ui.binding.ItemViewAllBinding
import app.wellenia.base.AdapterCallback
import app.onlinepay.orFalse

internal class SubcategoryAdapter(
    val mContext: Context,
    val subcategoryList: ArrayList<CardResponseModel>,
    private val adapterCallback: AdapterCallback,
    private val categoryName: String?,
    private val analyticsMap: HashMap<String, Any>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val subcategory = subcategoryList[position]

        // Dispatch uses the holder's view type rather than re-checking the item. The safe casts
        // skip binding if a holder of the other class arrives.
        if (holder.itemViewType == VIEW_TYPE_VIEW_ALL) {
            (holder as? ViewAllCardHolder)?.bind(subcategory)
        } else {
            (holder as? PlainCardHolder)?.bind(subcategory)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_TYPE_SUBCATEGORY gets a view-all row.
        return if (viewType == VIEW_TYPE_SUBCATEGORY) {
            val binding =
                ItemSubcategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PlainCardHolder(binding)
        } else {
            val binding =
                ItemViewAllBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ViewAllCardHolder(binding)
        }
    }

    override fun getItemCount(): Int {
        return subcategoryList.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an item whose viewAll is null returns 101 and becomes a plain chip, while
        // one with viewAll set returns 102.
        return if (subcategoryList[position].viewAll == null) {
            VIEW_TYPE_SUBCATEGORY
        } else {
            VIEW_TYPE_VIEW_ALL
        }
    }

    inner class PlainCardHolder(val binding: ItemSubcategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            itemView.setOnClickListener {
                // bindingAdapterPosition is NO_POSITION while the item is being removed or the
                // data changed before layout. Returning here avoids indexing the list with -1.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = subcategoryList[bindingAdapterPosition]
                // The map is written in place and shared by every click on both holder types. Keys
                // are only added when the value is non-null and are never removed, so a key from
                // an earlier click stays until another click overwrites it.
                analyticsMap?.let {
                    try {
                        if (item.deeplink != null) {
                            if (item.deeplink?.paramOne != null) {
                                it["subcategory_deeplink_param_one"] = item.deeplink?.paramOne ?: ""
                            }
                            if (item.deeplink?.paramTwo != null) {
                                it["subcategory_deeplink_param_two"] = item.deeplink?.paramTwo ?: ""
                            }
                            if (item.deeplink?.screen != null) {
                                it["subcategory_deeplink_screen"] = item.deeplink?.screen ?: ""
                            }
                            if (item.deeplink?.paramThree != null) {
                                it["subcategory_deeplink_param_three"] = item.deeplink?.paramThree ?: ""
                            }
                        }
                        if (item.text != null) {
                            it["subcategory_text"] = item.text ?: ""
                        }

                        // Exceptions from the event step are logged and swallowed so the callback
                        // below still runs.
                        WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                            mContext,
                            bindingAdapterPosition,
                            -1,
                            "carousel_categories_card",
                            null,
                            null,
                            "home",
                            item.title,
                            categoryName,
                            it
                        )
                    } catch (e: Exception) {
                        AppUtils.logException(e)
                    }
                }

                // Passes the item's deeplink, which may be null, and its selection flag through
                // orFalse to the host.
                adapterCallback.onSubcategoryClick(item.deeplink, item.isSelected.orFalse())
            }
        }

        fun bind(subcategory: CardResponseModel) {
            binding.tvSubcategory.text = subcategory.text
            // Selection drives three things together: text color, background shape and a leading
            // check icon. Each has an explicit unselected branch, so recycled rows lose the
            // selected look.
            binding.tvSubcategory.setTextColor(DrawableUtils.getColor(itemView.context, if (subcategory.isSelected.orFalse()) R.color.colorPrimary else R.color.color_3C4852))
            binding.tvSubcategory.background =
                DrawableUtils.getDrawable(itemView.context, if (subcategory.isSelected.orFalse()) R.drawable.shape_rectangle_blue_outline_alpha_primary_filled_r8 else R.drawable.shape_rectangle_filled_white_r7)

            // A resource id of 0 means no drawable, so unselected rows show no icon in that slot.
            binding.tvSubcategory.setCompoundDrawablesWithIntrinsicBounds(
                if (subcategory.isSelected.orFalse()) R.drawable.check else 0, 0, 0, 0
            )
        }

    }

    inner class ViewAllCardHolder(val binding: ItemViewAllBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // Padding is set once when the holder is created, from sdp dimensions: 8sdp left and
            // right, 12sdp top and bottom, since setPadding takes left, top, right, bottom.
            val vMargin = binding.root.context.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._12sdp)
            val hMargin = binding.root.context.resources.getDimensionPixelSize(com.intuit.sdp.R.dimen._8sdp)
            binding.tvViewAll.setPadding(hMargin, vMargin, hMargin, vMargin)
            itemView.setOnClickListener {
                analyticsMap?.let {
                    try {
                        // There is no NO_POSITION check here. An out-of-range index throws inside
                        // the try and is logged, and only the analytics event is skipped.
                        val clickedCard = subcategoryList[bindingAdapterPosition]
                        if (clickedCard.deeplink != null) {
                            if (clickedCard.deeplink?.paramOne != null) {
                                it["subcategory_deeplink_param_one"] =
                                    clickedCard.deeplink?.paramOne ?: ""
                            }
                            if (clickedCard.deeplink?.paramTwo != null) {
                                it["subcategory_deeplink_param_two"] =
                                    clickedCard.deeplink?.paramTwo ?: ""
                            }
                            if (clickedCard.deeplink?.screen != null) {
                                it["subcategory_deeplink_screen"] =
                                    clickedCard.deeplink?.screen ?: ""
                            }
                            if (clickedCard.deeplink?.paramThree != null) {
                                it["subcategory_deeplink_param_three"] =
                                    clickedCard.deeplink?.paramThree ?: ""
                            }
                        }
                        // For this row the recorded text comes from viewAll.text, not from the
                        // item's own text.
                        if (clickedCard.viewAll?.text != null) {
                            it["subcategory_text"] = clickedCard.viewAll?.text ?: ""
                        }

                        WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                            mContext,
                            bindingAdapterPosition,
                            -1,
                            "carousel_categories_card",
                            null,
                            null,
                            "home",
                            clickedCard.title,
                            categoryName,
                            it
                        )
                    } catch (e: java.lang.Exception) {
                        AppUtils.logException(e)
                    }
                }

                // getOrNull returns null for NO_POSITION, so the callback is skipped then. The
                // callback receives the view-all deeplink, not the item's own deeplink.
                subcategoryList.getOrNull(bindingAdapterPosition)?.let { card ->
                    adapterCallback.onViewAllClick(card.viewAll?.deeplink)
                }
            }
        }

        fun bind(subcategory: CardResponseModel) {
            binding.tvViewAll.text = subcategory.viewAll?.text
            // When viewAll.color is null, the third argument, colorPrimary resolved from mContext,
            // is used as the fallback.
            ViewUtils.setTextColor(
                binding.tvViewAll,
                subcategory.viewAll?.color,
                ViewUtils.resolveColor(mContext, R.color.colorPrimary)
            )
        }


    }

    companion object {
        /**
         * These are distinct ids returned by getItemViewType; only their inequality matters to
         * onCreateViewHolder.
         */
        private const val VIEW_TYPE_SUBCATEGORY = 101
        private const val VIEW_TYPE_VIEW_ALL = 102
    }
}
