/*
 * Renders a list of small emblem labels, each a text view with uppercase text and optional
 * background and text colours parsed from strings. onCreateViewHolder picks the padding from the
 * viewType given to the constructor and stores it in adapter fields, which bind then reads. The
 * order matters: a holder is always created before it is bound, so bind never reads the initial
 * -1.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.EmblemItemBinding
import co.valmera.app.data.model.wellenia.EmblemModel
import co.valmera.app.utils.AppConstants
import com.intuit.sdp.R
import extensions.parseColor

class EmblemAdapter(
    private val items: ArrayList<EmblemModel>?,
    private val viewType: Int?
) : RecyclerView.Adapter<EmblemAdapter.EmblemViewHolder>() {

    /**
     * Both paddings are set together on each holder creation and stay the same for the adapter's
     * lifetime, since the constructor's viewType never changes.
     */
    private var verticalPadding:Int = -1
    private var horizontalPadding: Int = -1

    inner class EmblemViewHolder(val binding: EmblemItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(emblemModel: EmblemModel) {

            binding.textView.apply {
                // A null text leaves the view with null text.
                text = emblemModel.text?.uppercase()
                setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)

                emblemModel.bgColor?.let {
                    // When parseColor returns null, setBackgroundColor is skipped, and a recycled
                    // view keeps its previous colour.
                    parseColor(it)?.let {
                        setBackgroundColor(it)
                    }
                }

                emblemModel.color?.let {
                    parseColor(it)?.let {
                        setTextColor(it)
                    }
                }
            }

        }

    }

    override fun onBindViewHolder(viewHolder: EmblemViewHolder, position: Int) {
        // A null items list gives a null emblem, and the holder is left unbound.
        val emblem = items?.get(position)
        if (emblem != null) {
            viewHolder.bind(emblem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmblemViewHolder {
        // This compares the constructor's viewType, not the parameter, so every holder gets the
        // same padding: 4sdp vertical and 8sdp horizontal for the image carousel type, 2sdp and
        // 4sdp otherwise.
        if(this.viewType == AppConstants.CardSection.COURSE_IMAGE_CAROUSEL_V2.value) {
            verticalPadding = parent.context.resources.getDimensionPixelSize(R.dimen._4sdp)
            horizontalPadding = parent.context.resources.getDimensionPixelSize(R.dimen._8sdp)
        } else {
            verticalPadding = parent.context.resources.getDimensionPixelSize(R.dimen._2sdp)
            horizontalPadding = parent.context.resources.getDimensionPixelSize(R.dimen._4sdp)
        }

        return EmblemViewHolder(
            EmblemItemBinding.inflate(
                LayoutInflater.
                from(parent.context), parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }
}
