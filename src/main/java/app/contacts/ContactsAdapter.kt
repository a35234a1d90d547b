package app.contacts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.contact.ContactModel

/**
 * The device's contacts, each with a tick; a tap ticks or unticks it (in single select, the tick
 * moves). The filter keeps the contacts whose name or number holds the query; ticks survive it.
 */
class ContactsAdapter(
    private val context: Context?,
    private var contacts: ArrayList<ContactModel>,
    private val isSingleSelect: Boolean
) : RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>(), Filterable {

    private var shown: List<ContactModel> = contacts
    private val selected = LinkedHashMap<String, ContactModel>()

    fun update(list: ArrayList<ContactModel>) {
        contacts = list
        shown = list
        notifyDataSetChanged()
    }

    /** The ticked contacts, by number. */
    fun getSelectedContacts(): HashMap<String, ContactModel> = HashMap(selected)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder =
        ContactViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_contact, parent, false))

    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        val contact = shown[position]
        val key = contact.mobile.orEmpty()
        holder.name.text = contact.name
        holder.number.text = contact.mobile
        holder.check.isChecked = selected.containsKey(key)
        holder.itemView.setOnClickListener {
            if (selected.remove(key) == null) {
                if (isSingleSelect) selected.clear()
                selected[key] = contact
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = shown.size

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val query = constraint?.toString()?.trim().orEmpty()
            val matches = if (query.isEmpty()) contacts else contacts.filter {
                it.name.orEmpty().contains(query, ignoreCase = true) || it.mobile.orEmpty().contains(query)
            }
            return FilterResults().apply { values = matches; count = matches.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shown = results.values as List<ContactModel>
            notifyDataSetChanged()
        }
    }

    class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.tvContactName)
        val number: TextView = itemView.findViewById(R.id.tvContactNumber)
        val check: CheckBox = itemView.findViewById(R.id.cbContact)
    }
}
