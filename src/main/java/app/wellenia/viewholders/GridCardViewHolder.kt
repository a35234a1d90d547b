/*
 * Binds a card that shows its cards as a horizontal carousel through CourseImageCarouselAdapter,
 * under a heading and a view-all link, on a background colored from the payload.
 */
package app.wellenia.viewholders

import android.content.Context
import android.view.View
import app.cards.CourseImageCarouselAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.revampModels.DynamicCardCommonDataModel
import co.valmera.app.utils.ViewUtils

class GridCardViewHolder(
    itemView: View,
    viewType: Int,
    mContext: Context,
    private val adapterCallback: AdapterCallback
) : BaseCardViewHolder(
    itemView,
    viewType,
    mContext
) {

    init {
        // The horizontal layout manager is set once here; bindData only replaces adapters.
        recyclerView?.layoutManager = getHorizontalLayoutManager(mContext)
    }

    override
    fun bindData(option: WelleNiaModel) {
        val data = (option.data?.data as? DynamicCardCommonDataModel)
        setHeading(heading = data?.heading, textColor = data?.headingColor)
        setViewAll(viewAll = data?.viewAll, heading = data?.heading)
        // rootLayout may be missing. bgColor is applied with white passed as the fallback.
        rootLayout?.let { layout ->
            ViewUtils.setBackgroundColor(
                layout,
                data?.bgColor,
                ViewUtils.getColor(mContext = context, colorRes = R.color.white)
            )
        }
        // With null cards the adapter is cleared, so no items from a previously bound card remain.
        data?.cards?.let { cards ->
            recyclerView?.adapter = CourseImageCarouselAdapter(
                cards = cards,
                adapterCallback = adapterCallback,
                source = option.cacheKey
            ).apply {
                // The adapter's tag carries the heading, while its source is the model's cacheKey
                // rather than the heading.
                tag = data.heading
            }
        } ?: run { recyclerView?.adapter = null }
    }
}
