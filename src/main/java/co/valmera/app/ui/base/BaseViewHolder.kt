package co.valmera.app.ui.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that knows the context it was made in. */
open class BaseViewHolder(val context: Context, itemView: View) : RecyclerView.ViewHolder(itemView)
