/*
 * Binds one restriction line, choosing between a bullet and a number label from its
 * contentPosition and styling it by whether that position is -1.
 */
package app.course.overview

import androidx.recyclerview.widget.RecyclerView

import app.ui.binding.OverviewItemBinding

import co.valmera.app.R

import extensions.isPositionEmpty
import extensions.isPositionValid
import extensions.toVisibility

import androidx.core.content.ContextCompat

class OverviewItemViewHolder(val binding: OverviewItemBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: RestrictionContent?) {
        item?.let { data ->
            binding.contentItem.text = data.content
            binding.bullet.visibility = data.contentPosition.isPositionValid().toVisibility()
            binding.tvNumber.visibility = data.contentPosition.isPositionEmpty().toVisibility()
            // For example, contentPosition 3 gives the label "3."; the label text is set even when
            // the number view is hidden.
            binding.tvNumber.text = "${data.contentPosition}."

            // A value of -1 gets larger 16sp black content text; any other position gets 14sp text
            // in color_DE333333 for both the content and the number.
            if (data.contentPosition != -1) {
                binding.contentItem.textSize = 14f
                binding.tvNumber.textSize = 14f
                binding.contentItem.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_DE333333))
                binding.tvNumber.setTextColor(ContextCompat.getColor(itemView.context, R.color.color_DE333333))
            } else {
                binding.contentItem.textSize = 16f
                binding.contentItem.setTextColor(ContextCompat.getColor(itemView.context, R.color.black))
            }
        }
    }
}
