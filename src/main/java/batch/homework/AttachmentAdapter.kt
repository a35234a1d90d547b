package batch.homework

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.sessions.SectionActionListener
import co.valmera.app.R
import co.valmera.app.data.model.notices.history.Attachment
import java.io.File

/**
 * The attachments of an assignment form, one row each with its file name; the list is the
 * caller's own, refreshed with notifyDataSetChanged. Unless readOnly, a removable row has a remove
 * button that hands the attachment to the listener (the caller drops it from its list).
 */
class AttachmentAdapter(
    private val context: Context,
    private val attachments: ArrayList<Attachment>?,
    private val viewModel: SectionActionListener,
    private val readOnly: Boolean,
    private val removable: Boolean
) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {

    private var listener: ((Attachment) -> Unit)? = null

    fun setListener(listener: (Attachment) -> Unit) {
        this.listener = listener
    }

    /** Puts the attachment at position in place of the one there. */
    fun updateItem(position: Int, attachment: Attachment) {
        attachments?.set(position, attachment)
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = attachments?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_assignment_attachment, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val attachment = attachments!![position]
        holder.name.text = attachment.fileName
            ?: File(attachment.localPath ?: attachment.url.orEmpty()).name
        holder.remove.visibility = if (removable && !readOnly) View.VISIBLE else View.GONE
        holder.remove.setOnClickListener { listener?.invoke(attachment) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_attachment_name)
        val remove: ImageView = view.findViewById(R.id.iv_remove_attachment)
    }
}
