/*
 * Shows a horizontally scrolling carousel of event cards inside a feed card. The constructor sets
 * up the inner list's spacing and layout manager once. Each bind fills the title, the view-all
 * control and a new adapter from the payload. Tapping view-all reports an analytics event first,
 * then opens the payload's deeplink if it has one.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.CarouselEventsAdapter
import app.decoration.SpaceItemDecoration
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CarouselEvents.CarouselEventsModel
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import java.util.HashMap

class CarouselEventsCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        // The gap is the 8dp dimension resource truncated to whole pixels, with 0 as the second
        // argument. Adding the decoration here rather than in bindData stops another copy being
        // stacked on every rebind.
        val spaceItemDecoration = SpaceItemDecoration(
            mContext.resources.getDimension(R.dimen.ayp_8dp).toInt(),
            0
        )
        recyclerView()?.addItemDecoration(spaceItemDecoration)
        recyclerView()?.layoutManager = createLayoutManager(mContext)
    }

    override fun bindData(option: WelleNiaModel) {
        // With the nullable cast, a null payload becomes null and every later read goes through
        // safe calls. A non-null payload of another type would throw ClassCastException.
        val carouselEventsModel: CarouselEventsModel? = option.data?.data as CarouselEventsModel?
        setTitle(carouselEventsModel?.title)
        setViewAll(carouselEventsModel?.viewAll)

        // A fresh adapter is built on every bind and replaces the previous one, so a recycled
        // holder takes its cards only from the current payload.
        val carouselEventsAdapter = CarouselEventsAdapter(context(), carouselEventsModel?.cards, option.cacheKey ,sourceScreen())
        recyclerView()?.adapter = carouselEventsAdapter
        carouselEventsAdapter.setLabel(carouselEventsModel?.title)

        viewAllView()?.setOnClickListener {
            try {
                val attributesMap: HashMap<String, Any?> = HashMap()
                WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
                    context(),
                    -1,
                    sourceScreen(),
                    "carousel_events_card",
                    null,
                    null,
                    null,
                    carouselEventsModel?.title,
                    option.cacheKey,
                    attributesMap)
            } catch (e: Exception) {
                // Analytics failures are logged and swallowed, so the deeplink navigation below
                // still runs.
                AppUtils.logException(e)
            }
            carouselEventsModel?.viewAll?.deeplink?.let { DeeplinkNavigator.navigate(context(), it, null) }
        }
    }
}
