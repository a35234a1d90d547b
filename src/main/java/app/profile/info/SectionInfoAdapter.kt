/*
 * Binds a list of profile sections, each row showing its order number, its name, an expand arrow,
 * an edit control and a nested list of fields. A header tap only asks the listener to expand the
 * item, so each row shows what the model's isExpended flag says at its next bind. The three flags
 * given to the adapter are not used here and pass unchanged to every section's nested list. Taps
 * on the edit control, and calls to onItemClick, both go to the listener's onSectionClicked with
 * the model and its position.
 */
package app.profile.info

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.info.InfoAdapterModel
import co.valmera.app.utils.AppConstants
import java.util.Locale

class SectionInfoAdapter(
    private val isEditable: Boolean,
    private val isReorderable: Boolean,
    private val isHeaderVisible: Boolean,
    private val items: ArrayList<InfoAdapterModel>,
    private val listener: SectionActionListener
) : RecyclerView.Adapter<SectionViewHolder>() {
    public override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        bindSection(holder, position)
    }

    public override fun getItemCount(): Int {
        return items.size
    }

    fun bindSection(holder: SectionViewHolder, position: Int) {
        val model = items.get(position)
        // Order is 1-based: position 0 shows "1".
        holder.orderView.setText((position + 1).toString())
        holder.sectionNameView.setText(model.sectionNameToShow)
        holder.subSectionRecycler.setVisibility(if (model.isExpended) View.VISIBLE else View.GONE)
        // The arrow is turned 180 degrees while the section is expanded and left unturned while it
        // is collapsed.
        holder.iconView.setRotation(if (model.isExpended) 180f else 0f)
        // The position is captured at bind time, and expansion itself is left to the listener.
        holder.headerLayout.setOnClickListener(View.OnClickListener { v: View? ->
            listener.expandItem(
                position
            )
        })
        // The edit control needs both the YES value-editable flag and an expanded section. Section
        // id 2 is hidden as well when its name is missing or contains "parent" in any case. For
        // example, "Parent Details" lowercases to "parent details" and stays hidden.
        if (model.isValueEditable == AppConstants.YesNoFlag.YES.value && model.isExpended) {
            if (model.sectionId == 2) {
                val sectionName = model.sectionName
                if (sectionName == null) {
                    holder.editLayout.setVisibility(View.GONE)
                } else {
                    val name = sectionName.lowercase(Locale.getDefault())
                    if (name == null || name.contains("parent")) {
                        holder.editLayout.setVisibility(View.GONE)
                    } else {
                        holder.editLayout.setVisibility(View.VISIBLE)
                    }
                }
            } else {
                holder.editLayout.setVisibility(View.VISIBLE)
            }
        } else {
            holder.editLayout.setVisibility(View.GONE)
        }

        // The listener is set even when the edit control is GONE, and a GONE view receives no
        // taps.
        holder.editLayout.setOnClickListener(View.OnClickListener { v: View? ->
            listener.onSectionClicked(
                model,
                position
            )
        })

        val subSections = model.subSections
        // When subsections are null, bindSubSections is skipped, and the inner list's adapter is
        // cleared.
        if (subSections != null) {
            holder.bindSubSections(
                isEditable,
                isReorderable,
                isHeaderVisible,
                model.sectionId,
                subSections,
                listener,
                model.sectionFooter
            )
        } else {
            holder.subSectionRecycler.setAdapter(null)
        }
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SectionViewHolder {
        val v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_profile_info_basic_info, parent, false)
        return SectionViewHolder(v)
    }

    /**
     * Fires the same callback as an edit tap for the item at this position, without needing a
     * bound row.
     */
    fun onItemClick(position: Int) {
        listener.onSectionClicked(items.get(position), position)
    }
}
