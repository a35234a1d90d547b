package co.valmera.app.ui.common.utils.singleitemselector

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.ArrayAdapter
import android.widget.ListView
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.base.Selectable

/**
 * Lists the items of "param_selectable_list" by name, the one of "param_selected_item" checked; a
 * tap returns RESULT_OK with the tapped item as "param_selected_item".
 */
class SelectSingleItemActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val items: List<Parcelable> = intent.getParcelableArrayListExtra("param_selectable_list") ?: arrayListOf()
        val selected: Parcelable? = intent.getParcelableExtra("param_selected_item")
        val list = ListView(this)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_single_choice, items.map { nameOf(it) })
        items.indexOfFirst { nameOf(it) == selected?.let { s -> nameOf(s) } }.takeIf { it >= 0 }
            ?.let { list.setItemChecked(it, true) }
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("param_selected_item", items[position]))
            finish()
        }
        setContentView(list)
    }

    private fun nameOf(item: Parcelable): String? = when (item) {
        is Selectable -> item.getItemName()
        is BatchBaseModel -> item.name
        else -> null
    }
}
