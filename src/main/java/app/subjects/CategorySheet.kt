/*
 * Shows a bottom sheet where the user picks one category, loaded and submitted through
 * SubjectViewModel, and reports completion through categoryCallback.onDone. A stored V2 flag
 * chooses between two layouts: a two-column grid with CategoryAdapter2 in a rounded sheet 85% of
 * the screen tall, or a linear list with CategoryAdapter. The V2 flag and the from-home flag are
 * both read in onCreateDialog, which the dialog fragment runs before onCreateView. The adapters'
 * selection listeners enable the Done button, and its click sends the selected id to
 * selectCategory; a successful non-null result calls onDone and dismisses. When opened from home
 * in V2, the sheet cannot be closed until something is selected.
 */
package app.subjects

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.prefs.PreferencesHelperImpl
import co.valmera.app.ui.base.BaseBottomSheetFragment
import co.valmera.app.ui.base.ResourceStatus
import co.valmera.app.ui.base.ViewModelFactory
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.cards.CategoryAdapter
import app.cards.CategoryAdapter2
import app.wellenia.base.CategoryCallback
import app.onlinepay.ViewUtils
import app.ui.binding.FragmentSubjectBinding
import androidx.core.content.ContextCompat as DrawableUtils
import kotlin.jvm.internal.FunctionAdapter
import presenter.factory.SubjectViewModel
import java.util.HashMap

class CategorySheet(
    private val deeplinkModel: DeeplinkModel?,
    private var vmFactory: ViewModelFactory,
    private val categoryCallback: CategoryCallback,
    private val categoryMap: HashMap<String, Any>? = null,
) : BaseBottomSheetFragment() {
    /**
     * Read from the ARG_IS_FROM_HOME argument in onCreateDialog or set by setFromHome; decides
     * whether onDone fires on close or on an empty list, and whether a V2 sheet stays locked until
     * a selection exists.
     */
    private var isFromHome = false

    private lateinit var binding: FragmentSubjectBinding
    private lateinit var viewModel: SubjectViewModel
    /**
     * Only set in the non-V2 branch; the V2 adapter is read back from the RecyclerView instead.
     */
    private var linearAdapter: CategoryAdapter? = null
    /**
     * Assigned first in onCreateDialog from PreferencesHelperImpl, then again in onCreateView from
     * the view model's preferences; every layout and lock decision reads it.
     */
    private var isV2Enabled = false

    /**
     * Both streams observe the fragment lifecycle, so values are delivered only once it is
     * started, after setupRecyclers has built the adapters.
     */
    private fun observeViewModel() {
        viewModel.categoryListLiveData.observe(
            this,
            ObserverWrapper {
                when (it.status) {
                    ResourceStatus.LOADING -> showLoading()

                    ResourceStatus.ERROR -> {
                        hideLoading()
                        // A failed load still reports onDone, but the sheet is not dismissed here.
                        categoryCallback.onDone()
                    }

                    ResourceStatus.SUCCESS -> {
                        hideLoading()

                        val list = it.data
                        // Example: three items with only the second selected gives hasSelection
                        // true, so Done is enabled at full opacity and, in V2, the sheet is
                        // unlocked; with none selected, Done is disabled and dimmed to 0.5.
                        if (!list.isNullOrEmpty()) {
                            val hasSelection = list.any { item -> ViewUtils.isTrue(item.isSelected) }

                            binding.btnDone.isEnabled = hasSelection
                            binding.btnDone.alpha = if (hasSelection) 1f else 0.5f

                            if (isV2Enabled) {
                                // The V2 adapter is not kept in a field; if the cast fails, the
                                // list is left unchanged.
                                val adapter = binding.rvCategories.adapter as? CategoryAdapter2
                                adapter?.setCategories(list)
                                updateSubmitState(hasSelection)
                            } else {
                                linearAdapter?.replaceCategories(list)
                            }
                        } else {
                            // A null or empty list ends the flow through onDone only for from-home
                            // sheets; otherwise the sheet stays open with nothing to pick.
                            if (isFromHome) {
                                categoryCallback.onDone()
                            }
                        }
                    }

                    else -> {}
                }
            },
        )

        // selection result
        viewModel.selectionResultLiveData.observe(
            this,
            ObserverWrapper {
                when (it.status) {
                    ResourceStatus.LOADING -> showLoading()

                    ResourceStatus.ERROR -> {
                        hideLoading()
                    }

                    ResourceStatus.SUCCESS -> {
                        hideLoading()
                        // A success with null data leaves the sheet open.
                        if (it.data != null) {
                            categoryCallback.onDone()
                            dismiss()
                        }
                    }

                    else -> {}
                }
            },
        )
    }

    private fun setupRecyclers() {
        viewModel.fetchCategories(deeplinkModel)
        binding.rvCategories.setHasFixedSize(true)
        // Done starts disabled and dimmed until a loaded list or an adapter selection reports a
        // chosen item.
        binding.btnDone.isEnabled = false
        binding.btnDone.alpha = 0.5f

        if (isV2Enabled) {
            binding.rvCategories.layoutManager = GridLayoutManager(context, 2)
            val adapter2 = CategoryAdapter2(ArrayList(), categoryMap)
            // Each selection change in the grid updates Done and, for a from-home V2 sheet,
            // whether the sheet may be closed.
            adapter2.selectionListener = { enabled ->
                binding.btnDone.isEnabled = enabled
                binding.btnDone.alpha = if (enabled) 1f else 0.5f
                updateSubmitState(enabled)
            }
            binding.rvCategories.adapter = adapter2

            binding.btnDone.setOnClickListener {
                // Nothing is sent if no category is selected; the outcome arrives through
                // selectionResultLiveData.
                adapter2.getSelectedCategory()?.let { s ->
                    viewModel.selectCategory(
                        deeplinkModel,
                        s.id,
                        null,
                    )
                }
            }
        } else {
            binding.rvCategories.layoutManager = LinearLayoutManager(context)
            linearAdapter = CategoryAdapter(ArrayList(), categoryMap)
            linearAdapter?.onSelectionChanged = { enabled ->
                binding.btnDone.isEnabled = enabled
                binding.btnDone.alpha = if (enabled) 1f else 0.5f
            }
            binding.rvCategories.adapter = linearAdapter

            binding.btnDone.setOnClickListener {
                linearAdapter?.getSelectedItem()?.let { s ->
                    viewModel.selectCategory(deeplinkModel, s.id, null)
                }
            }
        }

        // The close icon submits nothing to the view model; it dismisses and, from home, reports
        // onDone.
        binding.ivClose.setOnClickListener {
            submitSelection()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentSubjectBinding.inflate(inflater, container, false)
        // The view model is scoped to this fragment and built with the injected factory.
        viewModel = ViewModelProvider(this, vmFactory).get(SubjectViewModel::class.java)
        isV2Enabled = viewModel.preferences.isCategoryUiV2Enabled()

        observeViewModel()
        setupRecyclers()

        if (isV2Enabled) {
            // The rounded background sits on the content root; the show listener in onCreateDialog
            // clears the sheet container's background so it shows through.
            binding.root.setBackgroundResource(co.valmera.app.R.drawable.bg_bottom_sheet_rounded_top)
            binding.headerView.visibility = View.VISIBLE
            binding.tvTitle.visibility = View.VISIBLE
            binding.tvTitle.text = getString(co.valmera.app.R.string.choose_a_category)

            // The close icon stays hidden until updateSubmitState shows it after a selection.
            if (isFromHome && isV2Enabled) {
                binding.ivClose.visibility = View.INVISIBLE
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // Keeping the flag in the arguments lets it survive recreation of the fragment.
        isFromHome = arguments?.getBoolean("ARG_IS_FROM_HOME") ?: false

        // The view model does not exist yet when the dialog is built, so the V2 flag is read
        // through a preferences helper directly.
        val preferencesHelper = PreferencesHelperImpl(requireContext(), "valmera_pref_app")
        isV2Enabled = preferencesHelper.isCategoryUiV2Enabled()

        bottomSheetDialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialogo = dialogInterface as BottomSheetDialog
            val bottomSheet = bottomSheetDialogo.findViewById<View>(R.id.design_bottom_sheet)
            if (bottomSheet != null && isV2Enabled) {
                bottomSheet.background = DrawableUtils.getDrawable(requireContext(), android.R.color.transparent) // Empty layout background
                // Example: a 2400 px tall display gives a 2040 px sheet; peekHeight equals the
                // sheet height, so it opens fully with no collapsed step.
                val desiredHeight = (requireContext().resources.displayMetrics.heightPixels * 0.85).toInt()
                bottomSheet.layoutParams.height = desiredHeight
                val behavior = BottomSheetBehavior.from(bottomSheet)
                behavior.peekHeight = desiredHeight
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.skipCollapsed = true
            }
        }

        // Legacy sheets and from-home sheets cannot be dismissed by an outside tap or by dragging
        // down.
        if (!isV2Enabled || isFromHome) {
            bottomSheetDialog.setCanceledOnTouchOutside(false)
            val behavior = bottomSheetDialog.behavior
            behavior.isHideable = false
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // From home in V2, the back press cannot cancel either; updateSubmitState lifts these
        // locks once a selection exists.
        if (isV2Enabled && isFromHome) {
            isCancelable = false
        }
        return bottomSheetDialog
    }

    fun submitSelection() {
        dismiss()
        if (isFromHome) {
            categoryCallback.onDone()
        }
    }

    /**
     * Stores the flag in the arguments bundle, keeping any existing arguments, so onCreateDialog
     * reads the same value after recreation; it must be called before the dialog is created.
     */
    fun setFromHome(value: Boolean) {
        val args = arguments ?: Bundle()
        args.putBoolean("ARG_IS_FROM_HOME", value)
        arguments = args
        isFromHome = value
    }

    /**
     * Only from-home V2 sheets change here: with a selection, the sheet can be canceled, closed by
     * an outside touch or a swipe, and the close icon is shown; losing the selection locks it
     * again.
     */
    private fun updateSubmitState(enabled: Boolean) {
        if (isV2Enabled && isFromHome) {
            setCancelable(enabled)
            dialog?.setCanceledOnTouchOutside(enabled)

            val bottomSheetDialog = dialog as? BottomSheetDialog
            val behavior = bottomSheetDialog?.behavior

            behavior?.isHideable = enabled

            binding.ivClose.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object

    // Observer that delegates to a function
    private class ObserverWrapper<T>(
        private val function: (T) -> Unit,
    ) : Observer<T>,
        FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = function

        override fun onChanged(t: T) = function(t)

        override fun equals(other: Any?) = other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

        override fun hashCode() = getFunctionDelegate().hashCode()
    }
}
