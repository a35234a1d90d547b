/*
 * Binds video items into rows inflated from a layout chosen by the caller. Each row shows a
 * thumbnail, a title and up to two emblem badges, and a tap opens the item's deeplink. The holder
 * looks up its views once, and onBindViewHolder fills them through the holder's getters, passing
 * each emblem to bindEmblem.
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
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.EmblemModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.valmera.app.utils.AppUtils
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

/**
 * The layout in layoutRes is inflated for every row, so it must contain every id the holder looks
 * up.
 */
class KycVideoAdapter(
    mContext: Context,
    private val items: ArrayList<KycVideoModel.KycVideoData>,
    private var layoutRes: Int
) :
    RecyclerView.Adapter<KycVideoAdapter.KycVideoViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)
    private val context: Context = mContext

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KycVideoViewHolder {
        return KycVideoViewHolder(inflater.inflate(layoutRes, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: KycVideoViewHolder, position: Int) {
        val video = items[position]
        ViewUtils.loadImage(holder.getThumbnail(), video.icon, R.drawable.ic_dummy_bkg)
        holder.getTitleText().text = video.title
        bindEmblem(video.emblem1, holder.getEmblem1Layout(), holder.getEmblem1Text())
        bindEmblem(video.emblem2, holder.getEmblem2Layout(), holder.getEmblem2Text())
        // The listener is replaced on each bind so that it captures this row's item. Rows without
        // a deeplinkModel ignore taps.
        holder.itemView.setOnClickListener {
            val deeplinkModel = video.deeplinkModel
            if (deeplinkModel != null) {
                DeeplinkNavigator.navigate(context, deeplinkModel, null)
            }
        }
    }

    class KycVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val thumbnail = itemView.findViewById<ImageView>(R.id.iv_thumbnail)
        private val titleText = itemView.findViewById<TextView>(R.id.tv_title)
        private val emblem1Text = itemView.findViewById<TextView>(R.id.tv_emblem1)
        private val emblem1Layout = itemView.findViewById<LinearLayout>(R.id.ll_emblem1)
        private val emblem2Text = itemView.findViewById<TextView>(R.id.tv_emblem2)
        private val emblem2Layout = itemView.findViewById<LinearLayout>(R.id.ll_emblem2)

        fun getTitleText() = titleText

        fun getThumbnail() = thumbnail

        fun getEmblem1Layout() = emblem1Layout

        fun getEmblem1Text() = emblem1Text

        fun getEmblem2Layout() = emblem2Layout

        fun getEmblem2Text() = emblem2Text
    }

    /**
     * Shows the badge only when the emblem exists and its text is non-empty, and hides it
     * otherwise.
     */
    private fun bindEmblem(emblemModel: EmblemModel?, layout: LinearLayout, tv: TextView) {
        try {
            if (emblemModel != null && !TextUtils.isEmpty(emblemModel.text)) {
                layout.visibility = View.VISIBLE
                // Color.parseColor throws IllegalArgumentException on an unrecognised colour
                // string. The catch below only logs it, and the steps after this one are skipped,
                // although the layout has already been made visible.
                ViewUtils.setDrawableTint(layout.background, Color.parseColor(emblemModel.bgColor))
                tv.text = emblemModel.text
                // "#FFFFFF" is passed as the default colour argument alongside the emblem's own
                // colour.
                ViewUtils.setTextColor(tv, emblemModel.color, "#FFFFFF")
            } else {
                layout.visibility = View.GONE
            }
        } catch (e: Exception) {
            AppUtils.logException(e)
        }
    }
}
