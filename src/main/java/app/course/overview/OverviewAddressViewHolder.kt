/*
 * Binds one address row: the address text, plus an icon shown or hidden from the item's visible
 * flag; a null item leaves the view unchanged.
 */
package app.course.overview

import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.OverviewAddressBinding

import extensions.toVisibility

class OverviewAddressViewHolder(val binding: OverviewAddressBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: OverviewAddressModel?) {
        item?.let { data ->
            binding.address.text = data.address
            binding.visibilityIcon.visibility = data.visible.toVisibility()
        }
    }
}
