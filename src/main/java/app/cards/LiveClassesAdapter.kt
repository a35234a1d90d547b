/*
 * Builds the pages of a ViewPager carousel of live-class cards from a list of LiveClassResponse.
 * Each page is inflated from item_live_classes and filled with a heading, a thumbnail and up to
 * four badges. The first badge goes through bindEmblem and the other three through
 * bindEmblemWithIcon; both hide a badge that has no text or whose colours fail to parse. Tapping a
 * page sends a card analytics event with its position, sourceId and screenName, and then opens the
 * item's deeplink if it has one. Pages are added to the container in instantiateItem and removed
 * in destroyItem, and the page view itself is the key object.
 */
package app.cards

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.wellenia.base.AdapterCallback as CardEventListener
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.LiveClassResponse
import co.valmera.app.data.model.videostore.course.Label
import co.valmera.app.utils.DateUtils2
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ErrorLogger
import co.valmera.app.utils.ViewUtils
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter

class LiveClassesAdapter(
    private val context: Context,
    private val items: ArrayList<LiveClassResponse>?,
    private val listener: CardEventListener?,
    private val screenName: String?,
    private val sourceId: Int
) : BasePagerAdapter() {

    private var heading: String? = null

    fun setHeading(heading: String?) {
        this.heading = heading
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        // A null list yields zero pages, so instantiateItem is never called and no index into the
        // list happens.
        return items?.size ?: 0
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        // Inflating against the pager with attachToRoot false gives the page the pager's layout
        // params without attaching it yet; it is attached explicitly at the end of
        // instantiateItem.
        val layout = inflater.inflate(R.layout.item_live_classes, collection, false) as ViewGroup
        val item: LiveClassResponse? = items?.get(position)

        // A null entry still produces a page, added to the pager with the template's default
        // content and no click listener.
        item?.let {
            layout.findViewById<TextView>(R.id.heading).text = it.heading

            ViewUtils.loadImage(
                layout.findViewById<ImageView>(R.id.iv_thumbnail),
                it.imageUrl,
                null
            )

            val liveLabel =
                layout.findViewById<LinearLayout>(R.id.llLabel)
            bindEmblem(
                it.emblem1,
                liveLabel,
                layout.findViewById<TextView>(R.id.tv_label)
            )

            val conceptsTextBg =
                layout.findViewById<LinearLayout>(R.id.llEmblem1)
            bindEmblemWithIcon(
                it.emblem2,
                conceptsTextBg,
                layout.findViewById<TextView>(R.id.tv_emblem1),
                layout.findViewById<ImageView>(R.id.iv_emblem1)
            )

            val deadlineTextBg =
                layout.findViewById<LinearLayout>(R.id.llEmblem2)
            bindEmblemWithIcon(
                it.emblem3,
                deadlineTextBg,
                layout.findViewById<TextView>(R.id.tv_emblem2),
                layout.findViewById<ImageView>(R.id.iv_emblem2)
            )

            val timerTextBg =
                layout.findViewById<LinearLayout>(R.id.llEmblem3)
            bindEmblemWithIcon(
                it.emblem4,
                timerTextBg,
                layout.findViewById<TextView>(R.id.tv_emblem3),
                layout.findViewById<ImageView>(R.id.iv_emblem3)
            )

            // The listener captures this item and this position when the page is created, so the
            // analytics event reports the position the page was built for.
            layout.setOnClickListener { v ->
                onLiveClassClicked(
                    it,
                    this,
                    position,
                    v
                )
            }
        }

        // PagerAdapter expects instantiateItem to attach the page itself; the returned view is the
        // same object destroyItem removes and isViewFromObject compares.
        collection.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj

    /**
     * Hides the badge when the label or its text is missing. Any exception is logged and the
     * badge is hidden.
     */
    fun bindEmblem(label: Label?, layout: LinearLayout, textView: TextView) {
        try {
            if (label == null || TextUtils.isEmpty(label.text)) {
                layout.visibility = View.GONE
            } else {
                layout.visibility = View.VISIBLE
                // Color.parseColor throws on a malformed or missing bgColor. The layout is then
                // hidden again in the catch below.
                ViewUtils.setDrawableColor(layout.background, Color.parseColor(label.bgColor))
                textView.text = label.text
                ViewUtils.setTextColor(
                    textView,
                    label.color,
                    "#FFFFFF"
                )
            }
        } catch (ex: Exception) {
            layout.visibility = View.GONE
            ErrorLogger.logException(ex)
        }

    }

    /**
     * Uses the same hide rules as bindEmblem, but the icon's visibility is decided separately, so
     * a badge with text and no iconUrl is still shown without its icon. The text may be replaced
     * by a date string, yet label.text must still be non-empty for the badge to appear at all.
     */
    fun bindEmblemWithIcon(
        label: Label?,
        layout: LinearLayout,
        textView: TextView,
        imageView: ImageView
    ) {
        try {
            if (label == null || TextUtils.isEmpty(label.text)) {
                layout.visibility = View.GONE
            } else {
                if (TextUtils.isEmpty(label.iconUrl)) {
                    imageView.visibility = View.GONE
                } else {
                    imageView?.visibility = View.VISIBLE
                    ViewUtils.loadIcon(imageView, label.iconUrl, null)
                }
                layout.visibility = View.VISIBLE
                // If bgColor fails to parse here, the catch hides the whole badge, even though the
                // icon load above has already been started.
                ViewUtils.setDrawableColor(layout.background, Color.parseColor(label.bgColor))

                // Either epoch switches the text to the date form built from label.txt; for
                // example epoch1 set with epoch2 null shows txt followed by only the start
                // date-time, while both null shows label.text unchanged.
                if (label!!.epoch1 != null || label!!.epoch2 != null) {
                    setDateText(textView, label!!.txt, label!!.epoch1, label!!.epoch2)
                } else {
                    textView.text = label!!.text
                }
                ViewUtils.setTextColor(
                    textView,
                    label.color,
                    "#DE000000"
                )
            }
        } catch (ex: Exception) {
            layout.visibility = View.GONE
            ErrorLogger.logException(ex)
        }

    }

    // Shows the label text followed by the formatted start and, if present, end date-time.
    private fun setDateText(tvDescription: TextView, txt: String?, epoch1: Long?, epoch2: Long?) {
        var description = ""
        if (txt != null) {
            description = description + txt
        }
        var endDescription: String

        if (epoch1 != null) {
            endDescription = String.format(
                tvDescription.context.getString(R.string.comma_separated_full_date_time),
                DateUtils2.DateFormatter.format(epoch1, DateUtils2.DATE_PATTERN),
                DateUtils2.DateFormatter.format(epoch1, DateUtils2.TIME_PATTERN)
            )
            description += endDescription
        }
        // The end part is appended after " - " even when epoch1 is null, so a label with only
        // epoch2 reads txt, then " - ", then the end date-time. txt is joined with no separator,
        // so any space must be part of txt.
        if (epoch2 != null) {
            endDescription = String.format(
                tvDescription.context.getString(R.string.comma_separated_full_date_time),
                DateUtils2.DateFormatter.format(epoch2, DateUtils2.DATE_PATTERN),
                DateUtils2.DateFormatter.format(epoch2, DateUtils2.TIME_PATTERN)
            )
            description += " - $endDescription"
        }

        tvDescription.text = description
    }

    /**
     * The heading is put in the metadata map only when it is non-null. The analytics event is sent
     * whether or not a deeplink exists, and it is sent before navigation starts.
     */
    private fun onLiveClassClicked(
        item: LiveClassResponse,
        adapter: LiveClassesAdapter,
        position: Int,
        view: View
    ) {
        val meta: HashMap<String?, Any?> = HashMap<String?, Any?>()
        item.heading?.let { meta.put("heading", item.heading) }
        WebEngageCentrailzedEvents.triggerWebEngageEventForCards(
            adapter.context,
            position,
            adapter.sourceId,
            "live_session_card",
            null,
            item.deeplink,
            null,
            null,
            adapter.screenName,
            meta
        )
        item.deeplink?.let {
            DeeplinkNavigator.openDeeplink(adapter.context, it, null)
        }

    }

}
