package co.valmera.app.ui.common.videostore.editCourse

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId

/**
 * The options of a filter sheet, one row each; a tap hands the option's id (as text) to onSelected.
 * With multiSelect the taps toggle a tick instead of picking one option.
 */
class FilterOptionsAdapter(
    context: Context?,
    private val options: ArrayList<NameId>,
    private val multiSelect: Boolean,
    private val onSelected: (String?) -> Unit
) : RecyclerView.Adapter<FilterOptionsAdapter.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val ticked = HashSet<Int>()

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_filter_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        holder.name.text = option.name
        holder.name.isSelected = option.id in ticked
        holder.itemView.setOnClickListener {
            if (multiSelect && !ticked.remove(option.id)) ticked.add(option.id)
            if (multiSelect) notifyItemChanged(holder.bindingAdapterPosition)
            onSelected(option.id.toString())
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_option_name)
    }
}
