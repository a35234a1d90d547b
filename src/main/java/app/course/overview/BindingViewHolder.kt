/*
 * Wraps an inflated card binding and gives its root view to RecyclerView.
 */
package app.course.overview

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemCardBinding

class BindingViewHolder(
    var binding: ItemCardBinding
): RecyclerView.ViewHolder(binding.root)
