/*
 * Bottom sheet in which the user picks sub-categories from a list laid out by a flexbox manager
 * and saves the choice. onCreateView builds the view model, registers both observers and then
 * calls setupViews, which starts the fetch. Fetched items go into the adapter together with the
 * view model's current selection, and submit sends the adapter's selected items. A successful save
 * with non-null data dismisses the sheet and then notifies categoryCallback. The dialog opens
 * fully expanded and cannot be hidden by dragging.
 */
package app.subjects

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.cards.SubCategoryAdapter
import app.wellenia.base.CategoryCallback
import app.ui.binding.FragmentSubjectBinding
import co.valmera.app.R
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BaseBottomSheetFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.ViewModelFactory
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import presenter.factory.SubjectViewModel

class SubjectBottomSheet(
    private val deeplinkModel: DeeplinkModel?,
    private val viewModelFactory: ViewModelFactory,
    private val categoryCallback: CategoryCallback
) : BaseBottomSheetFragment() {

    // ----- Variables -----
    private lateinit var binding: FragmentSubjectBinding
    /**
     * Obtained through the injected factory and scoped to this fragment.
     */
    private lateinit var viewModel: SubjectViewModel
    /**
     * Stays null until setupViews runs, which is why every use goes through a safe call.
     */
    private var adapter: SubCategoryAdapter? = null

    // ----- Override Methods -----
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSubjectBinding.inflate(inflater, container, false)
        viewModel = ViewModelProvider(this@SubjectBottomSheet, viewModelFactory).get(
            SubjectViewModel::class.java)
        // Observers are registered before setupViews starts the fetch.
        observeViewModel()
        setupViews()
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), theme)
        val behavior = dialog.behavior
        // With isHideable off, the sheet cannot be dragged away. STATE_EXPANDED makes it open at
        // full height rather than peeking.
        behavior.isHideable = false
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }

    // ----- Private Methods -----
    private fun observeViewModel() {
        viewModel.getSubCategoryLiveData().observe(this) { fetchSubCategoryResource ->
            when (fetchSubCategoryResource.status) {
                ResourceStatus.LOADING -> showLoading()
                // On error only the loading indicator is hidden, and the list keeps its previous
                // items.
                ResourceStatus.ERROR -> hideLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    val categoryModels = fetchSubCategoryResource.data as ArrayList<SubCategory>?
                    if (categoryModels != null) {
                        // The view model's selected sub-categories are passed with the new items.
                        adapter?.replaceItems(categoryModels, viewModel.getSelectedSubCategories())
                    }
                }
                else -> {}
            }
        }

        viewModel.getUserPreferenceLiveData().observe(this@SubjectBottomSheet) { sendUserPreferenceResource ->
            when (sendUserPreferenceResource.status) {
                ResourceStatus.LOADING -> showLoading()
                ResourceStatus.ERROR -> hideLoading()
                ResourceStatus.SUCCESS -> {
                    hideLoading()
                    // Only a non-null result closes the sheet. A SUCCESS that carries null data
                    // leaves it open with loading hidden.
                    if (sendUserPreferenceResource.data as String? != null) {
                        // The sheet is dismissed before the callback is told that the subjects
                        // were saved.
                        dismiss()
                        categoryCallback.onSubjectsSaved()
                    }
                }
                else -> {}
            }
        }
    }

    private fun setupViews() {
        viewModel.fetchSubCategories(deeplinkModel)
        binding.tvTitle.setText(getString(R.string.choose_your_subject))
        binding.headerView.setVisibility(View.VISIBLE)
        // padding is null when the fragment has no context, and then the list keeps its layout
        // padding.
        val padding = context?.resources?.getDimensionPixelSize(com.intuit.sdp.R.dimen._12sdp)
        if (padding != null) {
            binding.rvSubjects.setPadding(padding, padding, padding, padding)
        }
        val layoutManager = FlexboxLayoutManager(requireContext())
        layoutManager.flexDirection = 0
        layoutManager.flexWrap = 1
        layoutManager.justifyContent = 0
        binding.rvSubjects.setLayoutManager(layoutManager)
        // Starts empty and is filled by the sub-category observer on SUCCESS.
        adapter = SubCategoryAdapter(ArrayList<SubCategory>())
        binding.rvSubjects.setAdapter(adapter)

        binding.btnSubmit.setOnClickListener { view -> onSubmitClicked(view) }
        binding.btnClose.setOnClickListener { view -> onCloseClicked(view) }
    }

    // ----- Listener Methods -----
    private fun onSubmitClicked(view: View) {
        // The outcome comes back through the user-preference observer, not here. The selection is
        // null if the adapter was never created.
        viewModel.sendUserPreference(deeplinkModel, null, adapter?.getSelectedItems())
    }

    private fun onCloseClicked(view: View) {
        // Closing saves nothing and does not call categoryCallback.
        dismiss()
    }

    companion object
}
