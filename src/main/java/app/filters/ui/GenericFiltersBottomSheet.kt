/*
 * Shows filter sections in a bottom sheet and edits private clones of the caller's filters. The
 * caller sets a listener and calls setSelectedFilters before the sheet resumes, and onResume then
 * hands the clones to the adapter. Tapping a section opens AllFiltersActivity with request code
 * 1234. onActivityResult writes the returned selection into the clone at the returned position.
 * Clear resets every clone, and Apply passes the clones to the listener and dismisses. Close
 * dismisses without calling back, so the edits are discarded.
 */
package app.filters.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.R
import co.valmera.app.data.model.base.NameId
import co.valmera.app.ui.common.videostore.genericfilters.allfilters.AllFiltersActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class GenericFiltersBottomSheet : BottomSheetDialogFragment() {

    private var filtersRecyclerView: RecyclerView? = null
    private var applyButton: Button? = null
    private var closeButton: ImageView? = null
    private var clearFiltersButton: TextView? = null
    private var filtersAdapter: GenericFiltersAdapter? = null
    private var listener: OnFiltersApplyListener? = null

    // Store the selected (and cloned) filters for this bottom sheet
    private var selectedFilters: ArrayList<GenericFiltersDataModel> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Initialize views
        filtersRecyclerView = view.findViewById(R.id.rvGenericFilters)
        // With nested scrolling off, the list does not hand its scroll events to the bottom sheet
        // behaviour as nested scrolls.
        filtersRecyclerView?.let { ViewCompat.setNestedScrollingEnabled(it, false) }
        filtersAdapter = GenericFiltersAdapter(object : GenericFiltersAdapter.GenericFiltersListener {
            override fun onItemClick(
                position: Int,
                item: GenericFiltersDataModel
            ) {
                // The POSITION extra has to come back in the result, because onActivityResult uses
                // it to find the section and the adapter row.
                val intent = Intent(requireContext(), AllFiltersActivity::class.java)
                intent.putExtra("EXTRA_TYPE_ID", item.typeId)
                intent.putExtra("EXTRA_TITLE", item.name)
                intent.putExtra("EXTRA_TYPE", item.type)
                intent.putExtra("SELECTED_IDS", item.selectedItems)
                intent.putExtra("POSITION", position)
                // Because this is started from the fragment, the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(intent, 1234)
            }
            override fun onHeaderClick() {
            }
        })
        filtersRecyclerView?.layoutManager = LinearLayoutManager(requireContext())
        filtersRecyclerView?.adapter = filtersAdapter

        // Each time the dialog shows, the sheet is forced fully open instead of stopping at its
        // peek height.
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val parentLayout = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            parentLayout?.let { bottomSheet ->
                val behaviour = BottomSheetBehavior.from(bottomSheet)
                behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        applyButton = view.findViewById(R.id.btn_apply_filter)
        applyButton?.setOnClickListener {
            // Only the clones are passed, so the caller's own filters change only when Apply is
            // pressed.
            listener?.onApply(selectedFilters)
            dismiss()
        }

        closeButton = view.findViewById(R.id.close)
        closeButton?.setOnClickListener {
            dismiss()
        }

        clearFiltersButton = view.findViewById(R.id.clear_filters)
        clearFiltersButton?.setOnClickListener {
            // Clear all selected items (and range bounds) from the cloned list
            for (filter in selectedFilters) {
                // The type match ignores case, so "Range" also resets its bounds, and sections of
                // every type lose their selected items.
                if (filter.type.equals("range", true)) {
                    filter.min = 0
                    filter.max = 0
                }
                filter.selectedItems.clear()
            }
            // The whole list is redrawn because any section may have changed.
            filtersAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_generic_filters_bottom_sheet, container, false)
    }

    /**
     * Stores the selections returned by AllFiltersActivity
     * into the internal 'selectedFilters' cloned list.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, cancelled results and results with no data are ignored.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK && data != null) {
            val pos = data.getIntExtra("POSITION", -1)
            // If SELECTED_IDS is missing or is not a HashMap, the section keeps its current
            // selection, but its row is still redrawn below.
            if (data.getSerializableExtra("SELECTED_IDS") != null &&
                (data.getSerializableExtra("SELECTED_IDS") is HashMap<*, *>)) {
                // Clear old selection
                val existingFilter = selectedFilters[pos]
                existingFilter.selectedItems.clear()
                // The map is keyed by item id, which the sort below checks against each NameId's
                // id.
                val map = data.getSerializableExtra("SELECTED_IDS") as HashMap<Int, NameId>

                // Re-add newly selected from returned map
                var filterSet = HashSet<NameId>()
                val list: MutableList<NameId>? = existingFilter.list
                if (list != null) {
                    filterSet = HashSet(list)
                }

                for ((key, value) in map) {
                    filterSet.add(value)
                    existingFilter.selectedItems.put(key, value)
                }
                // This is the same list object as the one above, so clearing and refilling it
                // rewrites the section's list in place, in the set's iteration order.
                val streams: MutableList<NameId>? = existingFilter.list
                streams?.clear()
                streams?.addAll(filterSet)

                if (existingFilter.type.equals("check", true)) {
                    // In check sections, selected items move to the front. The comparator gives -1
                    // when only o1 is selected, 1 when only o2 is selected, and 0 otherwise, so
                    // the relative order within each group is unchanged.
                    streams?.sortWith(Comparator { o1, o2 ->
                        val o1Exists = existingFilter.selectedItems.containsKey(o1?.id)
                        val o2Exists = existingFilter.selectedItems.containsKey(o2?.id)
                        val res = (if (o2Exists) 1 else 0) - (if (o1Exists) 1 else 0)
                        res
                    })
                }
            }

            // Notify adapter of changes
            filtersAdapter?.notifyItemChanged(pos)
        }
    }

    /**
     * If this is never set, or is set to null, Apply only dismisses the sheet.
     */
    fun setListener(listener: OnFiltersApplyListener?) {
        this.listener = listener
    }

    /**
     * Clones the passed-in filters so that the adapter works on a copy.
     */
    fun setSelectedFilters(
        selectedFilters: ArrayList<GenericFiltersDataModel>
    ) {
        // A new list of clones is built, so adding or removing sections here never affects the
        // caller's list.
        this.selectedFilters = ArrayList()
        for (original in selectedFilters) {
            this.selectedFilters.add(original.clone())
        }
        // They are set to the adapter in onResume()
    }

    /**
     * onResume runs after onViewCreated has made the adapter, so filters set before the sheet
     * resumes appear at once, while a later call only shows up on the next resume.
     */
    override fun onResume() {
        super.onResume()
        // Now we push the cloned list to the adapter
        filtersAdapter?.setSections(selectedFilters)
    }

    /**
     * Apply button calls back with the final cloned list
     */
    interface OnFiltersApplyListener {
        /**
         * This receives the edited clones, in the same order they were passed to
         * setSelectedFilters.
         */
        fun onApply(filters: ArrayList<GenericFiltersDataModel>)
    }
}
