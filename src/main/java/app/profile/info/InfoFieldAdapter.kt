/*
 * Binds each InfoItemModel of one profile section into a reusable row with a title, a read-only
 * value and a set of contact, document or parent actions. onBindViewHolder first resets the
 * visibility that every row shares. It then takes one of two branches: a parent-card layout when
 * viewType is 2 and the item has the PARENT type, or a field layout that picks its buttons by
 * field type. Taps are passed to SectionActionListener, and the view holder finds the item for the
 * document button through adapterPosition at click time. The footer, when footerData is given, is
 * drawn only under the last row.
 */
package app.profile.info

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.ValmeraApplication
import co.valmera.app.R
import co.valmera.app.data.analytics.webengage.WebEngageCentrailzedEvents
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData
import co.valmera.app.utils.AppConstants
import co.valmera.app.utils.NumberUtils2 as StringHelper
import co.valmera.app.utils.ViewUtils
import extensions.ExtensionUtils
import java.io.File
import java.util.HashMap

/**
 * canEdit, hasParents and hideContact only decide which contact buttons, messages and add-parent
 * entries appear, and sectionId is passed back with document requests. subSections is read by
 * position in both binding and clicks, so any change to it needs a matching adapter notification.
 */
class InfoFieldAdapter(
    private val canEdit: Boolean,
    private val hasParents: Boolean,
    private val hideContact: Boolean,
    private val viewType: Int,
    private val sectionId: Int,
    private val subSections: ArrayList<InfoItemModel>,
    private val listener: SectionActionListener,
    private val footerData: SectionFooterData?) : RecyclerView.Adapter<InfoFieldAdapter.InfoFieldViewHolder>() {

    /**
     * Rows are recycled, so each visibility that a branch below can change is set again on every
     * bind; a holder last used for a parent card would otherwise keep its call, chat, message or
     * add-parent views.
     */
    override fun onBindViewHolder(holder: InfoFieldViewHolder, position: Int) {
        val item = subSections[position]
        holder.titleView.text = item.subSectionName
        // The value sits in an edit text that is kept disabled, so the row only displays the
        // value.
        holder.valueInput.isEnabled = false
        // TextUtils.isEmpty treats null as empty, so a missing value shows the light grey dash
        // placeholder instead of blank space.
        if (!TextUtils.isEmpty(item.value)) {
            holder.valueInput.setText(item.value)
            holder.valueInput.setTextColor(Color.parseColor("#D9000000"))
        } else {
            holder.valueInput.setText("_ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _ _")
            holder.valueInput.setTextColor(Color.parseColor("#E5E5E5"))
        }

        // This runs before the type checks below: DOCUMENT_UPLOAD rows show only the document
        // button, and any other type, null included, shows the actions layout and hides that
        // button.
        holder.updateActionVisibility(type = item.type)
        holder.itemView.visibility = View.VISIBLE
        holder.dataLayout.visibility = View.VISIBLE
        holder.messageView.visibility = View.GONE
        holder.addParentLayout.visibility = View.GONE
        holder.mailButton.visibility = View.GONE

        // Document rows hide the value text and rely on the button label instead.
        if (item.type == AppConstants.InfoFieldType.DOCUMENT_UPLOAD.value){
            holder.valueInput.visibility = View.GONE
        }else{
            holder.valueInput.visibility = View.VISIBLE
        }

        // Only the last row carries the footer; with 3 items, position 2 shows it while positions
        // 0 and 1 hide it, which also clears it from a recycled holder. A missing text or
        // background color falls back to "#FFFFFF".
        if (position == itemCount - 1) {
            if (footerData != null) {
                holder.sectionFooterView.visibility = View.VISIBLE
                holder.sectionFooterView.text = footerData.text
                holder.sectionFooterView.setTextColor(Color.parseColor(footerData.textColor ?: "#FFFFFF"))
                holder.sectionFooterView.setBackgroundColor(Color.parseColor(footerData.backgroundColor ?: "#FFFFFF"))
            } else {
                holder.sectionFooterView.visibility = View.GONE
            }
        } else {
            holder.sectionFooterView.visibility = View.GONE
        }

        // Parent-card branch: the row itself takes no clicks, and the call and chat buttons need
        // value or value2 to be present and the item to be marked editable.
        if (viewType == 2 && item.type == AppConstants.InfoFieldType.PARENT.value) {
            holder.itemView.setOnClickListener(null)
            holder.moreButton.visibility = View.VISIBLE
            if ((ExtensionUtils.isNotNullOrEmpty(item.value)
                    || ExtensionUtils.isNotNullOrEmpty(item.value2))
                && ExtensionUtils.isTrue(item.isValueEditable)) {
                // The call button depends on value alone, so an item with only value2 shows the
                // chat button but no call button.
                holder.callButton.visibility = if (ExtensionUtils.isNotNullOrEmpty(item.value)) View.VISIBLE else View.GONE
                holder.callButton.setOnClickListener {
                    listener.onContactClicked(AppConstants.InfoFieldType.MOBILE.value, item.value)
                }
                holder.smsButton.visibility = View.VISIBLE
                // On parent cards this button opens a chat with the parent rather than sending an
                // SMS.
                holder.smsButton.setOnClickListener {
                    listener.onChatClicked(item)
                }
            } else {
                holder.callButton.visibility = View.GONE
                holder.smsButton.visibility = View.GONE
                // Without data or edit rights, the more button is hidden as well, so the
                // edit and remove options cannot be reached from it.
                holder.moreButton.visibility = View.GONE
            }

            holder.moreButton.setOnClickListener {
                listener.onOptionsRequested(item)
            }

            // Parent cards swap the text sizes of field rows: title 16 and value 14 here, against
            // title 14 and value 16 in the other branch.
            holder.titleView.textSize = 16f
            holder.titleView.setTextColor(Color.parseColor("#D9000000"))
            holder.valueInput.textSize = 14f
            holder.valueInput.setTextColor(Color.parseColor("#90000000"))
            holder.listIconView.visibility = View.GONE
            holder.userIconView.visibility = View.VISIBLE
            // Tapping the avatar opens the parent's profile only when the item is editable.
            holder.userIconView.setOnClickListener {
                if (ExtensionUtils.isTrue(item.isValueEditable)) {
                    listener.onUserClick(item.id)
                }
            }
            ViewUtils.loadImageWithName(holder.userIconView, item.iconUrl, item.subSectionName)

            // Only positions 0 and 1 get empty-item handling. An empty item at 0 becomes a message
            // row, and an empty item at 1 becomes the add-parent entry when hasParents is true and
            // is hidden otherwise. Items from position 2 on keep the data layout set visible
            // above.
            when (position) {
                0 -> {
                    if (!ExtensionUtils.isNotNullOrEmpty(item.value)
                            && !ExtensionUtils.isNotNullOrEmpty(item.value2)) {
                        holder.dataLayout.visibility = View.GONE
                        holder.addParentLayout.visibility = View.GONE
                        holder.messageView.visibility = View.VISIBLE
                        if (!hasParents) {
                            holder.messageView.text = ValmeraApplication.appContext.getString(R.string.no_parents_added)
                        }
                    } else {
                        holder.dataLayout.visibility = View.VISIBLE
                        holder.messageView.visibility = View.GONE
                        holder.addParentLayout.visibility = View.GONE
                    }
                }
                1 -> {
                    if (!ExtensionUtils.isNotNullOrEmpty(item.value)
                            && !ExtensionUtils.isNotNullOrEmpty(item.value2)) {
                        if (hasParents) {
                            holder.dataLayout.visibility = View.GONE
                            holder.messageView.visibility = View.GONE
                            holder.addParentLayout.visibility = View.VISIBLE
                        } else {
                            holder.itemView.visibility = View.GONE
                        }
                    } else {
                        holder.dataLayout.visibility = View.VISIBLE
                        holder.messageView.visibility = View.GONE
                        holder.addParentLayout.visibility = View.GONE
                    }
                }
            }

            // A tap on the add-parent entry for an item that is not editable shows a short
            // access-error toast instead of opening the add-parent flow.
            holder.addParentLayout.setOnClickListener {
                if (ExtensionUtils.isTrue(item.isValueEditable)) {
                    listener.openAddParent()
                } else {
                    Toast.makeText(
                        it.context,
                        it.context.getString(R.string.faculty_access_error),
                        Toast.LENGTH_SHORT).show()
                }
            }

        } else {
            // Field-row branch: the more button is hidden, and call and chat stay hidden unless
            // the MOBILE case below shows them.
            holder.moreButton.visibility = View.GONE
            holder.titleView.textSize = 14f
            holder.titleView.setTextColor(Color.parseColor("#90000000"))
            holder.valueInput.textSize = 16f
            // A row tap opens the student's profile only for STUDENT items. Other field types ignore it.
            holder.itemView.setOnClickListener {
                if (item.type == AppConstants.InfoFieldType.STUDENT.value) {
                    listener.onUserClick(item.id)
                }
            }

            holder.listIconView.visibility = View.VISIBLE
            holder.userIconView.visibility = View.GONE
            holder.callButton.visibility = View.GONE
            holder.smsButton.visibility = View.GONE
            // A row without an icon URL sets the icon INVISIBLE rather than GONE, so the icon's
            // space is still kept.
            val valid = StringHelper.isTextNotEmpty(item.iconUrl)
            if (valid) {
                holder.listIconView.visibility = View.VISIBLE
                ViewUtils.loadImage(holder.listIconView, item.iconUrl, ContextCompat.getDrawable(
                    holder.itemView.context, R.drawable.ic_user))
            } else {
                holder.listIconView.visibility = View.INVISIBLE
            }
            if (item.type == AppConstants.InfoFieldType.EMAIL.value) {
                // In viewType 1 the contact buttons are hidden when hideContact is set, or when
                // hasParents is true and canEdit is false, because && binds tighter than ||. For
                // example, hideContact false, hasParents true and canEdit false hides them, while
                // the same values with canEdit true show them.
                if (viewType == 1 && (hideContact || hasParents && !canEdit)) {
                    holder.mailButton.visibility = View.GONE
                } else {
                    holder.mailButton.visibility = View.VISIBLE
                }
                holder.mailButton.setOnClickListener {
                    listener.onContactClicked(item.type!!, item.value)
                }
            } else if (item.type == AppConstants.InfoFieldType.MOBILE.value) {
                if (viewType == 1 && (hideContact || hasParents && !canEdit)) {
                    holder.callButton.visibility = View.GONE
                    holder.smsButton.visibility = View.GONE
                } else {
                    holder.callButton.visibility = View.VISIBLE
                    holder.callButton.setOnClickListener {
                        // Of the contact actions, only the call button on field rows logs an
                        // analytics event before the tap is forwarded.
                        triggerProfileEvent(
                            "profile_call_click",
                            it.context
                        )
                        listener.onContactClicked(AppConstants.InfoFieldType.MOBILE.value, item.value)
                    }
                    holder.smsButton.visibility = View.VISIBLE
                    holder.smsButton.setOnClickListener {
                        listener.onContactClicked(AppConstants.InfoFieldType.SMS.value, item.value)
                    }
                }

            } else if (item.type == AppConstants.InfoFieldType.DOCUMENT_UPLOAD.value) {
                // The button stays visible in both cases. It reads as view when the value is a
                // valid URL or names an existing file, and as upload otherwise.
                if (URLUtil.isValidUrl(item.value) || File(item.value.toString()).exists()){
                    holder.documentUploadButton.text = ValmeraApplication.appContext.getString(R.string.view_file)
                    holder.documentUploadButton.visibility = View.VISIBLE
                }else{
                    holder.documentUploadButton.text =ValmeraApplication.appContext.getString(R.string.upload_file)
                    holder.documentUploadButton.visibility = View.VISIBLE
                }
            }else if (item.type == AppConstants.InfoFieldType.STUDENT.value) {
                holder.listIconView.visibility = View.GONE
                holder.userIconView.visibility = View.VISIBLE
                ViewUtils.loadImageWithName(holder.userIconView, item.iconUrl, item.value)
            }

        }
    }




    /**
     * Every row inflates the same layout. The second parameter is the view type passed by
     * RecyclerView, and it is not used.
     */
    override fun onCreateViewHolder(parent: ViewGroup, position: Int): InfoFieldViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_info_field, parent, false)
        return InfoFieldViewHolder(rootView)
    }

    override fun getItemCount(): Int = subSections.size

    /**
     * Sends the given event name with a fixed screen_name attribute through the WebEngage helper.
     */
    private fun triggerProfileEvent(type: String, context: Context) {
        val eventAttributes: HashMap<String, Any> = HashMap()
        eventAttributes["screen_name"] = "user_profile_screen"
        WebEngageCentrailzedEvents.triggerWebEngageEvent(type, eventAttributes, context)
    }

    /**
     * An inner class, so its click handler can reach the adapter's listener, sectionId and
     * subSections.
     */
    inner class InfoFieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout: LinearLayoutCompat = itemView.findViewById(R.id.llMain)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.title)
        val valueInput: AppCompatEditText = itemView.findViewById(R.id.value)
        val dataLayout: LinearLayout = itemView.findViewById(R.id.ll_data)
        val messageView: TextView = itemView.findViewById(R.id.tv_message)
        val addParentLayout: LinearLayout = itemView.findViewById(R.id.ll_add_parent)
        val listIconView: AppCompatImageView = itemView.findViewById(R.id.list_icon)
        val userIconView: ImageView = itemView.findViewById(R.id.user_icon)
        val actionsLayout: LinearLayoutCompat = itemView.findViewById(R.id.llActions)
        val mailButton: AppCompatImageView = itemView.findViewById(R.id.iv_mail)
        val callButton: AppCompatImageView = itemView.findViewById(R.id.iv_call)
        val smsButton: AppCompatImageView = itemView.findViewById(R.id.iv_sms)
        val moreButton: AppCompatImageView = itemView.findViewById(R.id.iv_more)
        val documentUploadButton: AppCompatButton = itemView.findViewById(R.id.documentUploadButton)
        val inputLayout: LinearLayoutCompat = itemView.findViewById(R.id.inputLayout)
        val sectionFooterView: TextView = itemView.findViewById(R.id.sectionFooter)

        /**
         * This listener is set once per holder and looks up the item when clicked, so it follows
         * whatever row the holder is bound to later. NO_POSITION, as during a removal animation,
         * makes the click do nothing.
         */
        init {
            documentUploadButton.setOnClickListener {
                val pos = adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onDownloadRequested(sectionId, subSections[pos])
                }
            }
        }

        fun updateActionVisibility(type: String?) {
            actionsLayout.visibility = View.GONE
            documentUploadButton.visibility = View.GONE
            when (type) {
                AppConstants.InfoFieldType.DOCUMENT_UPLOAD.value -> {
                    documentUploadButton.visibility = View.VISIBLE
                }
                else -> {
                    actionsLayout.visibility = View.VISIBLE
                }
            }
        }
    }
}
