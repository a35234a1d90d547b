package app.wellenia.holders

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

/**
 * A card that is one of the app/cards adapters: a pager with page dots, or a list laid out by
 * [layoutManager]. [adapterFor] binds the card's title and "view all" from its payload and builds
 * the adapter for it.
 */
class AdapterCardHolder(
    itemView: View, viewType: Int, mContext: Context,
    layoutManager: RecyclerView.LayoutManager? = null,
    private val adapterFor: AdapterCardHolder.(WelleNiaModel) -> Any
) : BaseCardViewHolder(itemView, viewType, mContext) {

    init {
        tabLayout?.setupWithViewPager(viewPager, true)
        layoutManager?.let { recyclerView?.layoutManager = it }
    }

    override fun bind(option: WelleNiaModel) {
        val adapter = adapterFor(option)
        if (adapter is PagerAdapter) {
            viewPager?.adapter = adapter
            setPageCount(adapter.count)
        } else {
            recyclerView?.adapter = adapter as RecyclerView.Adapter<*>
        }
    }
}
