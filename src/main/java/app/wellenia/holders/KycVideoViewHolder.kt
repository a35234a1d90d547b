/*
 * Binds a KYC video card with an optional header, a list of videos and an optional CTA row. The
 * view-all click is wired once in the constructor and looks its model up by adapterPosition, while
 * the emblem and CTA clicks are rewired on each bind to capture that bind's model. The model's
 * type decides both the list orientation and the item layout passed to KycVideoAdapter.
 */
package app.wellenia.holders

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cards.KycVideoAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.kycVideos.KycVideoModel
import co.valmera.app.utils.DeeplinkNavigator
import co.valmera.app.utils.ViewUtils

class KycVideoViewHolder : BaseCardViewHolder {

    /**
     * The list is read when the click happens, indexed by adapterPosition. An index outside optionsList
     * throws.
     */
    constructor(itemView: View, position: Int, mContext: Context, optionsList: ArrayList<WelleNiaModel>) : super(itemView, position, mContext) {
        clickView?.setOnClickListener { view ->
            openGameDeeplink(optionsList, this, mContext, view)
        }
    }

    override fun bind(option: WelleNiaModel) {
        val gameData = option.data?.data as KycVideoModel?
        setTitle(gameData?.title)
        setViewAll(gameData?.viewAll)
        // These lookups are used without null checks, so the layout must contain all seven ids or
        // bind throws.
        val llChange = itemView.findViewById<LinearLayout>(R.id.ll_change)
        val tvChange = itemView.findViewById<TextView>(R.id.tv_change)
        val ivHeading = itemView.findViewById<ImageView>(R.id.iv_heading)
        val tvEmblem = itemView.findViewById<TextView>(R.id.tv_emblem)
        val llEmblem = itemView.findViewById<LinearLayout>(R.id.ll_emblem)
        val rvVideos = itemView.findViewById<RecyclerView>(R.id.rv_videos)
        val llHeader = itemView.findViewById<LinearLayout>(R.id.ll_header)

        // The header shows only when showHeader is exactly 1. Any other value, or a null model,
        // hides it.
        if (gameData != null && gameData.showHeader == 1) {
            titleView?.text = gameData.heading
            subtitleView?.text = gameData.subHeading
            ViewUtils.loadImageInto(ivHeading, gameData.imageUrl, null)

            // Null or empty emblem text hides the change row.
            if (!TextUtils.isEmpty(gameData.emblem1?.text)) {
                llChange.visibility = View.VISIBLE
                tvChange.text = gameData.emblem1?.text
                ViewUtils.setTextColorOrDefault(tvChange, gameData.emblem1?.color, "#009AE0")
            } else {
                llChange.visibility = View.GONE
            }
            llHeader.visibility = View.VISIBLE
        } else {
            llHeader.visibility = View.GONE
        }

        // The listener is set even while the row is hidden, and it captures this bind's model,
        // which may be null; in that case the tap does nothing.
        llChange.setOnClickListener { view ->
            openEmblemDeeplink(gameData, this, view)
        }

        // Type 1 gives a horizontal list with the horizontal item layout. Any other type,
        // including a null model, gives a vertical list.
        val orientation = if (gameData?.type == 1) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL
        rvVideos.layoutManager = LinearLayoutManager(context, orientation, false)

        // Missing contents become an empty list, so an adapter is still attached and any old
        // videos are cleared.
        val videos = gameData?.contents ?: arrayListOf()
        val layoutId = if (gameData?.type == 1) R.layout.item_kyc_video_horizontal else R.layout.item_kyc_video_vertical
        rvVideos.adapter = KycVideoAdapter(context, videos, layoutId)

        if (!TextUtils.isEmpty(gameData?.cta?.text)) {
            llEmblem.visibility = View.VISIBLE
            tvEmblem.text = gameData?.cta?.text
        } else {
            llEmblem.visibility = View.GONE
        }

        llEmblem.setOnClickListener { view ->
            openCtaDeeplink(gameData, this, view)
        }
    }

    companion object {
        fun openGameDeeplink(optionsList: ArrayList<WelleNiaModel>, holder: KycVideoViewHolder, context: Context, view: View?) {
            // When the holder is not bound, adapterPosition is -1, and this index throws.
            val data = optionsList[holder.adapterPosition].data?.data as KycVideoModel?
            data?.viewAll?.deeplink?.let { DeeplinkNavigator.openDeeplink(context, it) }
        }

        fun openEmblemDeeplink(gamesModel: KycVideoModel?, holder: KycVideoViewHolder, view: View?) {
            gamesModel?.emblem1?.deeplink?.let { DeeplinkNavigator.openDeeplink(holder.context, it) }
        }

        fun openCtaDeeplink(gamesModel: KycVideoModel?, holder: KycVideoViewHolder, view: View?) {
            gamesModel?.cta?.deeplink?.let { DeeplinkNavigator.openDeeplink(holder.context, it, null) }
        }
    }
}
