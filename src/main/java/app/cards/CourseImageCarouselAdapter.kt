/*
 * Binds a list of course cards to holders that share one callback and source string. Before each
 * bind the holder receives the adapter's current tag, so the tag value at bind time is the one
 * that row gets.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.wellenia.base.AdapterCallback
import app.wellenia.holders.CourseImageCarouselHolder
import app.ui.binding.CourseImageCarouselBinding
import co.valmera.app.data.model.wellenia.CardResponseModel

class CourseImageCarouselAdapter(
    private val cards: ArrayList<CardResponseModel>,
    private val adapterCallback: AdapterCallback,
    private val source: String?,
) : RecyclerView.Adapter<CourseImageCarouselHolder>() {

    /**
     * Reading never yields null or empty: a null or empty value reads back as
     * COURSE_IMAGE_CAROUSEL_V2. Changing it affects only rows bound afterwards.
     */
    var tag: String? = null
        get() = field.takeIf { !it.isNullOrEmpty() } ?: "COURSE_IMAGE_CAROUSEL_V2"

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseImageCarouselHolder {
        val view = CourseImageCarouselBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CourseImageCarouselHolder(view, adapterCallback, source)
    }

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: CourseImageCarouselHolder, position: Int) {
        holder.setEventSource(tag)
        holder.bind(cards[position])
    }


}
