/*
 * Holds the views of one profile section row, each looked up once at construction, and fills the
 * row's nested list of fields. bindSubSections keeps only the fields whose showOnlyOnEdit flag is
 * not true and hands them, with the section flags, listener and footer data, to a new
 * InfoFieldAdapter each time it is called.
 */
package app.profile.info

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import app.onlinepay.ViewUtils
import co.valmera.app.R
import co.valmera.app.data.model.studentprofile.info.InfoItemModel
import co.valmera.app.data.model.studentprofile.info.SectionFooterData

class SectionViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
    val subSectionRecycler: RecyclerView
    val editIcon: ImageView
    val addIcon: ImageView
    val editText: TextView
    val editLayout: LinearLayoutCompat
    val headerLayout: LinearLayoutCompat
    val sectionNameView: AppCompatTextView
    val orderView : AppCompatTextView
    val iconView : AppCompatImageView
    init {
        subSectionRecycler = rootView.findViewById(R.id.recyclerView)
        // Nested scrolling is turned off so this inner list scrolls together with the outer list
        // instead of taking part in nested scrolling.
        subSectionRecycler.setNestedScrollingEnabled(false)
        editIcon = rootView.findViewById(R.id.iv_edit)
        addIcon = rootView.findViewById(R.id.iv_add)
        editText = rootView.findViewById(R.id.tv_edit)
        editLayout = rootView.findViewById(R.id.editLayout)
        headerLayout = rootView.findViewById(R.id.layout_header)
        sectionNameView = rootView.findViewById(R.id.sectionName)
        orderView = rootView.findViewById(R.id.order)
        iconView = rootView.findViewById(R.id.icon)
    }

    fun bindSubSections(
        isEditable: Boolean,
        isReorderable: Boolean,
        isHeaderVisible: Boolean,
        sectionId: Int,
        subSections: ArrayList<InfoItemModel>,
        listener: SectionActionListener,
        data: SectionFooterData?
    ) {
        // Filters into a new list, leaving the caller's subSections list unchanged. For example,
        // three fields with one marked showOnlyOnEdit give a list of two.
        val list = ArrayList<InfoItemModel>()
        for (model in subSections) {
            if (!ViewUtils.isTrue(
                    model.showOnlyOnEdit
                )
            ) {
                list.add(model)
            }
        }

        // A new adapter is built on every bind, so nothing from the adapter this row held before
        // is reused. sectionId fills both id parameters.
        subSectionRecycler.setAdapter(
            InfoFieldAdapter(
                isEditable,
                isReorderable,
                isHeaderVisible,
                sectionId,
                sectionId,
                list,
                listener,
                data
            )
        )
    }

}
