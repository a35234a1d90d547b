package co.valmera.app.ui.common.videostore.genericfilters.allfilters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.filters.ui.GenericFiltersItemAdapter
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.utils.AppConstants
import io.reactivex.disposables.CompositeDisposable
import schedulers.SchedulerProviderImpl

/**
 * Every option of one filter (the sheet's "SEE ALL"), with the sheet's selection ticked; Done
 * returns the selection (SELECTED_IDS) for the section at POSITION.
 */
class AllFiltersActivity : BaseActivity(), GenericFiltersItemAdapter.ItemInteractionListener {

    private val disposables = CompositeDisposable()
    private lateinit var adapter: GenericFiltersItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_filters)
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("EXTRA_TITLE")
        val position = intent.getIntExtra("POSITION", -1)
        val type = if ("radio".equals(intent.getStringExtra("EXTRA_TYPE"), true)) AppConstants.FilterType.RADIO
        else AppConstants.FilterType.CHECK
        adapter = GenericFiltersItemAdapter(position, true, type, ArrayList(), this)
        @Suppress("UNCHECKED_CAST")
        adapter.addSelectedItems(intent.getSerializableExtra("SELECTED_IDS") as? HashMap<Int, NameId>)
        findViewById<RecyclerView>(R.id.rvAllFilters).apply {
            layoutManager = LinearLayoutManager(this@AllFiltersActivity)
            adapter = this@AllFiltersActivity.adapter
        }
        findViewById<Button>(R.id.btnDone).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().putExtra("SELECTED_IDS", adapter.selectedItems).putExtra("POSITION", position))
            finish()
        }
        val schedulers = SchedulerProviderImpl()
        disposables.add(
            dataManager.getAllFilterOptions(dataManager.accessToken, intent.getIntExtra("EXTRA_TYPE_ID", 0))
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.ui())
                .subscribe({ response ->
                    adapter.updateItems(true, response.data?.list?.firstOrNull()?.list ?: ArrayList())
                }, { handleError(it as? RetrofitException, null, null) })
        )
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onSelectionChanged(position: Int, selectedItem: NameId, selected: Boolean) {}

    override fun onRangeChanged(position: Int, min: Int, max: Int, availableMin: Int, availableMax: Int) {}
}
