/*
 * Shows games as icons in a RecyclerView, each row inflated from GamesItemBinding through one
 * shared inflater. Binding sets only the icon of the GamesData at that position, with a
 * placeholder drawable. The adapter keeps the caller's ArrayList itself, so later changes to that
 * list appear only after the caller notifies the adapter.
 */
package app.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import binding.GamesItemBinding
import co.valmera.app.R
import co.valmera.app.data.model.wellenia.gamesListing.GamesModel
import co.valmera.app.utils.ViewUtils
import java.util.ArrayList

class GamesAdapter(
    val mContext: Context,
    val optionsList: ArrayList<GamesModel.GamesData>
) : RecyclerView.Adapter<GamesAdapter.GamesViewHolder>() {

    private var cacheKey: String? = null

    class GamesViewHolder(val binding: GamesItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val iconView: ImageView = binding.ivIcon
    }

    private val inflater: LayoutInflater = LayoutInflater.from(mContext)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GamesViewHolder {
        // Passing false for attachToParent is needed because RecyclerView attaches the row itself.
        val binding = GamesItemBinding.inflate(inflater, parent, false)
        return GamesViewHolder(binding)
    }

    fun setCacheKey(cacheKey: String?) {
        this.cacheKey = cacheKey
    }

    override fun getItemCount(): Int {
        return optionsList.size
    }

    override fun onBindViewHolder(holder: GamesViewHolder, position: Int) {
        bindGame(holder, position)
    }

    private fun bindGame(holder: GamesViewHolder, position: Int) {
        // The position lies in 0 until optionsList.size, since getItemCount reports that size.
        val gamesData = optionsList[position]
        ViewUtils.loadImageWithPlaceholder(holder.iconView, gamesData.icon,R.drawable.ic_dummy_bkg)
    }

}
