package app.wellenia.holders

import android.content.Context
import android.view.View
import app.cards.LiveClassesAdapter
import app.wellenia.base.AdapterCallback
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel
import co.valmera.app.data.model.wellenia.liveClasses.LiveClassesModel

/** The live session card: its heading over a pager of [LiveClassesAdapter]'s live class pages. */
class LiveClassesCardHolder(itemView: View, viewType: Int, mContext: Context, private val callback: AdapterCallback) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        tabLayout?.setupWithViewPager(viewPager, true)
    }

    override fun bind(option: WelleNiaModel) {
        val data = option.data?.data as? LiveClassesModel
        setHeading(data?.heading, data?.headingColor)
        viewPager?.adapter = LiveClassesAdapter(context, data?.items, callback, screenName, sectionId).apply {
            setHeading(data?.heading)
        }
        setPageCount(data?.items?.size ?: 0)
    }
}
