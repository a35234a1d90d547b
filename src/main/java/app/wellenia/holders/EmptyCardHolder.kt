/*
 * Holder for a card with nothing to display: bindData does nothing, leaving the inflated layout as
 * it is.
 */
package app.wellenia.holders

import android.content.Context
import android.view.View
import app.wellenia.base.BaseCardViewHolder
import co.valmera.app.data.model.wellenia.cards.WelleNiaModel

class EmptyCardHolder(itemView: View, viewType: Int, mContext: Context) :
    BaseCardViewHolder(itemView, viewType, mContext) {

    override fun bindData(option: WelleNiaModel){
        // Empty card so not data is bind
    }

}
