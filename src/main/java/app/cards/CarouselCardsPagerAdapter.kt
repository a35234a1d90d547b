/*
 * Pages a list of CardResponseModel into item_assignment_status views for a ViewPager. Each page
 * shows a heading, a sub-heading, a date or footer line, an optional score with icon and up to two
 * colored emblems. instantiateItem inflates a fresh page, fills it, adds it to the container and
 * returns the page view itself as the key. isViewFromObject compares by identity and destroyItem
 * removes that same view, so all three must keep using the view as the key. A tap logs an
 * analytics event with the heading and sub-heading, then opens the card's deeplink.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.wellenia.CardResponseModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DateFormatter
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class CarouselCardsPagerAdapter(mContext: Context, val cards: ArrayList<CardResponseModel>?,  val screenName: String?,  val sectionType: Int) : BasePagerAdapter() {

    val context: Context = mContext
    @JvmField
    var label: String? = null

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun getCount(): Int {
        // A null list gives zero pages, so instantiateItem is never asked to index into it.
        return if(cards == null)
            0
        else cards.size
    }

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val layout = LayoutInflater.from(context).inflate(R.layout.item_assignment_status, collection, false) as ViewGroup

        // model and cardData refer to the same element; both are handed to onCardClicked.
        val model = cards?.get(position)
        val cardData = cards?.get(position)
        val statusGreyBg = AppUtils.loadDrawable(R.drawable.shape_rectangle_filled_white_outline_gray_r17, context)
        val statusYellowBg = AppUtils.loadDrawable(R.drawable.shape_rectangle_filled_white_outline_yellow_r17, context)

        layout.apply {
            val tvTitle = findViewById<TextView>(R.id.tv_heading)
            val tvTime = findViewById<TextView>(R.id.tv_subheading)
            val tvTag = findViewById<TextView>(R.id.tvEmblem1)
            val ivSubject = findViewById<ImageView>(R.id.image)
            val tvStatus = findViewById<TextView>(R.id.tvEmblem2)
            val tvDate = findViewById<TextView>(R.id.tv_dateTime)
            val tvScore = findViewById<TextView>(R.id.tv_heading2)
            val ivScoreIcon = findViewById<ImageView>(R.id.image2)

            tvTitle.text = model?.heading
            tvTime.text = model?.subHeading
            // A footer with epochs shows its date range, otherwise its heading
            if(model?.footer1?.epoch1 != null || model?.footer1?.epoch2 != null){
                // Reached when either epoch is set; footer1's txt becomes the prefix of the date
                // text.
                setDateTimeText(tvDate, model.footer1?.txt, model.footer1?.epoch1, model.footer1?.epoch2)            }
            else
                tvDate.text = model?.footer1?.heading
            ViewUtils.loadImage(ivSubject, model?.footer1?.icon, null)

            if (!model?.footer2?.heading.isNullOrEmpty()) {
                ivScoreIcon.visibility = View.VISIBLE
                ViewUtils.loadImage(ivScoreIcon, model?.footer2?.icon, null)
                tvScore.text = model?.footer2?.heading
            } else{
                // Each page is inflated anew, so a branch only has to hide or show views; no stale
                // text from another card can remain on it.
                ivScoreIcon.visibility = View.GONE

            }

            if (!model?.emblem1?.text.isNullOrEmpty()) {
                tvTag.visibility = View.VISIBLE
                ViewUtils.applyTextColor(tvTag, model?.emblem1?.color, "#ffffff")
                tvTag.text = model?.emblem1?.text

                // The outlined drawable is recolored only for a non-empty bgColor; otherwise no
                // background is applied here.
                model?.emblem1?.bgColor?.takeIf { it.isNotEmpty() }?.let {
                    ViewUtils.applyBackground(statusGreyBg, tvTag, model?.emblem1?.bgColor, "#F5A623")
                }
            } else{
                tvTag.visibility = View.GONE

            }
            if (!model?.emblem2?.text.isNullOrEmpty()) {
                tvStatus.visibility = View.VISIBLE
                tvStatus.text = model?.emblem2?.text

                ViewUtils.applyTextColor(tvStatus, model?.emblem2?.color, "#ffffff")
                model?.emblem2?.bgColor?.takeIf { it.isNotEmpty() }?.let {
                    ViewUtils.applyBackground(statusYellowBg, tvStatus, model?.emblem2?.bgColor, "#F5A623")
                }
            } else{
                tvStatus.visibility = View.GONE

            }

            setOnClickListener {
                // Captures this page's position and model, so each listener reports the card it
                // was created for.
                onCardClicked(model, this@CarouselCardsPagerAdapter, position, cardData, it)


            }
        }

        collection.addView(layout)
        return layout
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }
    private fun onCardClicked( model : CardResponseModel?  , adapter: CarouselCardsPagerAdapter , position: Int , cardData: CardResponseModel? , view: View){
        // Analytics failures are caught and logged so the navigation below still runs; sourceName
        // is passed as null for this carousel.
        try {
            val attributes = HashMap<String, Any>()
            model?.heading?.let {
                attributes.put("heading", it)
            }
            model?.subHeading?.let {
                attributes.put("sub_heading", it)
            }

            WebEngageCentrailzedEvents.triggerWebEngageEventForCards(adapter.context,position,adapter.sectionType,"carousel_cards_with_text_1_card",null,cardData?.deeplink,null,model?.title,adapter.screenName,attributes)

        }catch (e:Exception){
            AppUtils.logError(e)
        }

        cardData?.deeplink?.let {
            DeeplinkNavigator.navigate(adapter.context,it,null)
        }
    }
    // Writes the text followed by the start date-time and, if present, " - " and the end date-time
    fun setDateTimeText(view: TextView, text: String?, epoch: Long?, endTime: Long?) {
        // Parts are joined with no separator, except " - " before the end time. Example: text "Due
        // " with both epochs gives "Due " + start + " - " + end. Text "Due " with only endTime
        // gives "Due  - " + end. All three null leave the view with no text.
        var result= ""
        if (text!= null) {
            result = result + "" + text
        }

        if (epoch!= null) {
            // Both dates use the same comma_separated_full_date_time resource, filled with the
            // formatted date first and the formatted time second.
            val startText: String = view.context.getString(R.string.comma_separated_full_date_time).format(
                DateFormatter.getFormattedDate(epoch, DateFormatter.formatDate),
                DateFormatter.getFormattedDate(epoch, DateFormatter.formatTime)
            )
            result = result + "" + startText
        }
        if (endTime!= null) {
            val startText: String = view.context.getString(R.string.comma_separated_full_date_time).format(
                DateFormatter.getFormattedDate(endTime, DateFormatter.formatDate),
                DateFormatter.getFormattedDate(endTime, DateFormatter.formatTime)
            )
            result = result + " - $startText"
        }

        view.text = result
    }

    fun setLabel(label: String?) {
        this.label = label
    }
}
