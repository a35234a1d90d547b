/*
 * Shows a list of gateway methods in a RecyclerView, each row with a title and an icon; a view
 * holder is inflated once per row view, refilled by bind every time the row is reused, and reports
 * taps back through the callback given to the constructor.
 */
package app.cards

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import co.valmera.app.R
import co.valmera.app.data.model.bundlerecommendation.GatewayMethodModel
import co.valmera.app.utils.loadIcon

import app.ui.binding.GatewayMethodItemBinding

class GatewayMethodAdapter(
	private val methodsList: ArrayList<GatewayMethodModel>,
	private val onItemListener: (method: GatewayMethodModel) -> Unit
) :
	RecyclerView.Adapter<GatewayMethodAdapter.GatewayMethodViewHolder>() {
	
	override fun onBindViewHolder(holder: GatewayMethodViewHolder, position: Int) {
		val gatewayMethodModel = methodsList[position]
		holder.bind(gatewayMethodModel)
	}
	
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GatewayMethodViewHolder {
		val binding =
			GatewayMethodItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return GatewayMethodViewHolder(binding)
	}
	
	override fun getItemCount() = methodsList.size
	
	inner class GatewayMethodViewHolder(val binding: GatewayMethodItemBinding) :
		RecyclerView.ViewHolder(binding.root) {
		init {
			binding.root.setOnClickListener {
				// adapterPosition is -1 while the row has no valid position; getOrNull turns that,
				// or any out-of-range index, into null, so such a tap is ignored instead of
				// crashing.
				methodsList.getOrNull(adapterPosition)?.let { onItemListener.invoke(it) }
			}
		}
		fun bind(model : GatewayMethodModel){
			binding.title.text = model.methodName
			binding.image.loadIcon(model.imageUrl, ContextCompat.getDrawable(itemView.context, R.drawable.ic_image_gray))
		}
	}
	
	
}
