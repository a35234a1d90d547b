/*
 * Supplies the pages of a ViewPager that shows "continue learning" cards built from
 * ContentResponseModel items. instantiateItem inflates a page and fills in the heading,
 * subheading, progress bar, icon and thumbnail. It then adds the page to the pager and returns the
 * view itself as the page key. isViewFromObject and destroyItem depend on that key by comparing
 * identity and removing that same view. Tapping a page calls onCardClicked, which sends an
 * analytics event with the card's details and then opens its deeplink.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.ContentResponseModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter

class ContinueLearningAdapter(
    private val mContext: Context,
    @JvmField
    val items: ArrayList<ContentResponseModel>?,
    private val sourceName: String?,
    private val cardPosition: Int
) : BasePagerAdapter() {

    private var tag: String? = null

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(mContext)
        // attachToRoot is false because the page is added to the container explicitly by addView
        // below.
        val layout = inflater.inflate(
            R.layout.item_continue_learning,
            collection,
            false
        ) as ViewGroup

        val item = items?.get(position)
        // A null item still yields a blank page with no click listener, so pages stay aligned with
        // list positions.
        if (item != null) {
            val heading: TextView = layout.findViewById(R.id.heading)
            val subHeading: TextView = layout.findViewById(R.id.subHeading)
            val progress: ProgressBar = layout.findViewById(R.id.pb_view_progress)
            val icon: ImageView = layout.findViewById(R.id.icon)
            val thumbnail: ImageView = layout.findViewById(R.id.iv_thumbnail)

            heading.text = item.getHeading()
            subHeading.text = item.getSubHeading()
            progress.progress = item.getProgress()
            ViewUtils.loadIcon(icon, item.getIcon())
            ViewUtils.loadImage(
                thumbnail,
                item.getImageUrl(),
                null
            )

            layout.setOnClickListener {
                // position is captured from this call, so the event reports the index the page was
                // created for.
                onCardClicked(item, this, position, it)
            }
        }

        collection.addView(layout)
        return layout
    }

    fun onCardClicked(
        item: ContentResponseModel,
        adapter: ContinueLearningAdapter,
        position: Int,
        view: View
    ) {
        // Only non-null text fields are added, while progress is always included. For example,
        // heading "Algebra" with no subheading, no image and progress 40 yields only the heading
        // and percentage_progress keys.
        val extraParams = hashMapOf<String, Any>()

        item.getHeading()?.let { extraParams["heading"] = it }
        item.getSubHeading()?.let { extraParams["sub_heading"] = it }
        item.getImageUrl()?.let { extraParams["image_url"] = it }
        extraParams["percentage_progress"] = item.getProgress()

        // The event is sent before navigation. An exception thrown here propagates, and the
        // deeplink below is not opened.
        WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
            mContext,
            position,
            cardPosition,
            "continue_card",
            null,
            item.getDeeplink(),
            null,
            null,
            sourceName,
            extraParams
        )

        // Without a deeplink the event is still sent, but no navigation occurs.
        item.getDeeplink()?.let { deeplink ->
            DeeplinkNavigator.navigate(mContext, deeplink, null)
        }
    }

    /**
     * A null list gives zero pages.
     */
    override fun getCount(): Int = items?.size ?: 0

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }
}
