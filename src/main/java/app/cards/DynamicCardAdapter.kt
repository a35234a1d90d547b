/*
 * Shows each `CardResponseModel` in the list as one row. Every row is a `CardViewHolder` built on
 * a freshly inflated `CardItemBinding`, and all field binding is left to the holder's `bindCard`.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CardItemBinding
import app.wellenia.holders.CardViewHolder
import co.valmera.app.data.model.wellenia.CardResponseModel
import java.util.ArrayList

class DynamicCardAdapter(
    private val cards: ArrayList<CardResponseModel>,
    courseName: String?
) : RecyclerView.Adapter<CardViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        // Inflated with the parent's context, and `attachToRoot` is false because RecyclerView
        // attaches the row itself.
        val binding = CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CardViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]

        holder.bindCard(card)
    }


    /**
     * The list is non-null, so the count is its size.
     */
    override fun getItemCount(): Int = cards.size


}
