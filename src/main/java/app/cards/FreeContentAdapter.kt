/*
 * Shows each card in the list as one call-to-action row. A `CtaCardHolder` wraps a freshly
 * inflated `CtaCardBinding` and receives the shared `adapterCallback`, and all field binding is
 * done by the holder's `bindCard`.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CtaCardBinding
import app.wellenia.base.AdapterCallback
import app.wellenia.holders.CtaCardHolder
import co.valmera.app.data.model.wellenia.CardResponseModel
import java.util.ArrayList

class FreeContentAdapter(
    private val freeContents: ArrayList<CardResponseModel>,
    private val sourceTag: String?,
    private val adapterCallback: AdapterCallback
) : RecyclerView.Adapter<CtaCardHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CtaCardHolder {
        val binding = CtaCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Every holder gets the same callback instance passed to this adapter.
        return CtaCardHolder(binding, adapterCallback)
    }

    override fun onBindViewHolder(holder: CtaCardHolder, position: Int) {
        val card = freeContents[position]

        holder.bindCard(card)
    }


    /**
     * One page per card. The list is non-null, so no null fallback is needed.
     */
    override fun getItemCount(): Int = freeContents.size
}
