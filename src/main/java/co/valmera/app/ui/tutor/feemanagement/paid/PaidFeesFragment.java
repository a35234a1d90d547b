/*
 * Shows the paid fee transactions for the current caretaker as a paged list with totals, a
 * debounced search, a filter sheet for a date range and batches, and a details sheet for each
 * transaction. Each transaction load goes through fetchTransactions, which hands the applied dates
 * and selectedBatches to the presenter. The presenter answers through the PaidFeesView callbacks:
 * showTransactions, showPaidSummary, showBatches and the loading pair. The filter sheet edits
 * pending dates and adapter ticks, and these become the applied state only on Apply or at the end
 * of the custom date flow. Injection and attachView run in onCreateView, before onViewCreated
 * builds the adapters and sheets.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import co.valmera.app.R;
import co.valmera.app.data.model.payments.feerecord.FeeRecord;
import co.valmera.app.data.model.payments.transactions.FeeTransaction;
import co.valmera.app.data.model.payments.transactions.PaidSummaryModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.tutor.feemanagement.downloadreceipt.DownloadPaymentReceiptService;
import co.valmera.app.ui.tutor.feemanagement.PaymentFilterBatchAdapter;
import co.valmera.app.ui.tutor.feemanagement.feerecord.installments.PaymentsInstallmentsActivity;
import co.valmera.app.utils.AppUtils;
import co.valmera.app.utils.NumberUtils2;
import co.valmera.app.utils.DateUtils2;
import co.valmera.app.utils.PriceFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import databinding.FragmentPaidFeesBinding;

import viewtree.ViewUtils;

import app.picker.CouponDiscountModel;

public class PaidFeesFragment extends BaseFragment implements PaidFeesView, PaidTransactionsAdapter.OnTransactionClickListener {

    /**
     * Id of the date option last applied. onFilterDialogShow checks it again, onFilterApply and
     * onFilterCancel set it, and onViewCreated starts it at the All option.
     */
    public int selectedRadioId;
    /**
     * Pattern yyyy-MM-dd, used for every date string sent to the presenter.
     */
    public SimpleDateFormat dateFormat;
    public PaidTransactionsAdapter paidAdapter;
    public com.google.android.material.bottomsheet.BottomSheetDialog detailsDialog;
    public TextView nameView;
    public TextView installmentView;
    public TextView paymentModeView;
    public TextView amountView;
    public TextView receiptDateView;
    public TextView notesView;
    public TextView downloadReceiptView;
    public TextView viewRecordView;
    /**
     * Debounce timer for search text. A cancelled Timer cannot schedule again, so each non-empty
     * query gets a new one. It is created at the end of onViewCreated, so the query listener
     * relies on it existing by then.
     */
    public Timer searchTimer;
    public FragmentPaidFeesBinding binding;
    @Inject
    PaidFeesPresenter2 presenter;
    /**
     * Mirrors whether every batch in the sheet is ticked. It picks the Select all or Deselect all
     * label and is kept in step by the adapter's onSelectAllChanged callback.
     */
    public boolean allSelected;
    public com.google.android.material.bottomsheet.BottomSheetDialog filterDialog;
    public PaymentFilterBatchAdapter batchesAdapter;
    /**
     * Applied batch ids, passed unchanged to the presenter's HashSet<Integer> parameters. Only
     * onFilterApply and onCustomDateClicked replace its contents, copying them from the adapter.
     */
    public HashSet selectedBatches;
    /**
     * Reused scratch calendars. The preset ranges overwrite both, and between the two custom
     * pickers startCalendar holds the picked start day.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    public RadioButton allRadio;
    public RecyclerView batchesRecycler;
    public TextView viewMoreButton;
    /**
     * Applied date range in yyyy-MM-dd form. Both are null for the All option, and paging reuses
     * them so later pages keep the same range.
     */
    public String startDate;
    public String endDate;
    /**
     * Date range chosen in the filter sheet but not yet applied. Apply copies it into startDate
     * and endDate.
     */
    private String pendingStartDate;
    private String pendingEndDate;
    /**
     * Kept so onDestroyView can remove the same listener instance it added.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    /**
     * Built in the constructor with no Looper argument, so it posts to the thread that created the
     * fragment. The search timer's background thread relies on it to reach the views.
     */
    public final Handler handler;
     public boolean isStudentParent;


     /**
      * Fragments need a public no-argument constructor. The student/parent flag comes in through
      * newInstance's arguments instead.
      */
     public PaidFeesFragment() {
          selectedBatches = new HashSet<>();
          allSelected = false;
          startDate = null;
          endDate = null;
          handler = new Handler();
     }

     public static void setSearchTimer(PaidFeesFragment fragment, Timer timer) {
          fragment.searchTimer = timer;
     }

    public static void refreshFilters(PaidFeesFragment fragment) {
        fragment.resetFilters();
    }

    /**
     * The label text decides the direction. View more becomes View less, anything else becomes
     * View more, and the adapter's collapsed state flips each time, so label and list must start
     * in step; onFilterDialogShow and showBatches reset the label.
     */
    private void toggleViewMore(View v) {
        if (viewMoreButton.getText().toString().equals(getString(R.string.view_more))) {
            viewMoreButton.setText(R.string.view_less);
        } else {
            viewMoreButton.setText(R.string.view_more);
        }
        batchesAdapter.toggleCollapsed();
    }

    private void loadMoreOnScroll() {
        // Load the next page once the scroll view reaches the bottom of the list
        View contentView = binding.scrollView.findViewById(R.id.rv_paid);
        // Zero means the list's bottom edge lines up with the visible bottom. Example: content
        // bottom 2400, scroll view height 800, scrollY 1600 gives 2400 - (800 + 1600) = 0, so the
        // next page loads.
        int diff = (contentView.getBottom() - (binding.scrollView.getHeight() + binding.scrollView.getScrollY()));
        // The isLoading check stops repeated scroll events at the bottom from starting a second
        // request while a page is still loading.
        if (diff == 0 && !presenter.isLoading()) {
            if (presenter.hasMorePages()) {
                // Passing false appends the next page to the shown list under the same applied
                // filters.
                fetchTransactions(startDate, endDate, false);
            }
        }
    }

     /**
      * Use this to create the fragment: onViewCreated calls getBoolean on getArguments(), which
      * needs the bundle set here.
      */
     public static PaidFeesFragment newInstance(boolean isStudentParent) {
          PaidFeesFragment fragment = new PaidFeesFragment();
          Bundle bundle = new Bundle();
          bundle.putBoolean("param_is_student_parent", isStudentParent);
          fragment.setArguments(bundle);
          return fragment;
     }

     /**
      * Clears the date filter but keeps selectedBatches, and fetches the list again. setChecked on
      * an already checked option fires no change event, so that case clears the dates here.
      */
     private void resetFilters() {
          // Sends the presenter cleared dates with the current batches first; fetchTransactions
          // below sends the same values again together with the load.
          presenter.applyFilters(null, null, presenter.getCurrentCaretakerId(), selectedBatches);
          if (allRadio.isChecked()) {
               startDate = null;
               endDate = null;
               fetchTransactions(null, null, true);
          } else {
               // Checking All when it was not checked fires onDateOptionChanged, which also clears
               // the pending dates.
               allRadio.setChecked(true);
               startDate = null;
               endDate = null;
               fetchTransactions(null, null, true);
          }
     }

     private void setupListeners() {
          binding.searchLayout.expandSearchButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    expandSearch();
               }
          });
          binding.filterButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    showFilterDialog();
               }
          });
     }

     /**
      * Injection has to come before attachView, and both run from onCreateView, so presenter is
      * ready by the time onViewCreated uses it.
      */
     private void setupViews(View view) {
          getComponent().inject(this);
          presenter.attachView(this);
          setRootView((ViewGroup)view);
     }

     /**
      * Builds the filter sheet once and stores allRadio, viewMoreButton and batchesRecycler for
      * later use. batchesAdapter must already exist, because its listener is set and the recycler
      * is bound to it here.
      */
     private void setupFilterDialog() {
          this.filterDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this.getContext());
          View view = this.getLayoutInflater().inflate(R.layout.layout_bottom_sheet_payment_filters, (ViewGroup)null);
          TextView headingView = (TextView)view.findViewById(R.id.tv_heading);
          TextView batchesCountView = (TextView)view.findViewById(R.id.tv_batches_count);
          View btnApplyPaymentFilter = (TextView)view.findViewById(R.id.btn_apply_payment_filter);
          TextView tvSelectAll = (TextView)view.findViewById(R.id.tv_select_all);
          View clearAllView = (TextView)view.findViewById(R.id.tv_clear_all);
          RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.radio_group);
          View batchesFilterLayout = (LinearLayout)view.findViewById(R.id.ll_batches_filter);
          // The batch filter section is shown only to users who are neither students nor parents.
          if (!presenter.isCurrentUserStudent()
                  && !presenter.isCurrentUserParent()) {
              batchesFilterLayout.setVisibility(View.VISIBLE);
          } else {
              batchesFilterLayout.setVisibility(View.GONE);
          }

          View closeView = (ImageView)view.findViewById(R.id.iv_close);
          tvSelectAll.setOnClickListener(new View.OnClickListener() {
               private void deselectAllBatches() {
                    batchesAdapter.deselectAll();
               }

               private void selectAllBatches() {
                    batchesAdapter.selectAll();
               }

               @Override
               public void onClick(View v) {
                    // The adapter change is posted to run after this click returns, while the flag
                    // and label change at once.
                    if (allSelected) {
                         (new Handler()).post(() -> deselectAllBatches());
                         tvSelectAll.setText(R.string.select_all_caps);
                         allSelected = false;
                    } else {
                         (new Handler()).post(() -> selectAllBatches());
                         tvSelectAll.setText(R.string.deselect_all_caps);
                         allSelected = true;
                    }
               }
          });
          clearAllView.setOnClickListener((View v) -> onFilterCancel(radioGroup, v));
          // Keeps allSelected, the select-all label and the count in step when the user ticks
          // batches one at a time.
          batchesAdapter.setInteraction(new PaymentFilterBatchAdapter.BatchSelectionListener() {
               @Override
               public void onSelectAllChanged(boolean selected) {
                    allSelected = selected;
                    if (selected) {
                         tvSelectAll.setText(R.string.deselect_all_caps);
                    } else {
                         tvSelectAll.setText(R.string.select_all_caps);
                    }

               }

               @Override
               public void onSelectionCountChanged(int count) {
                    batchesCountView.setText(NumberUtils2.formatCount(requireContext(), count));
               }
          });
          batchesRecycler = (RecyclerView)view.findViewById(R.id.rv_batches);
          batchesRecycler.setNestedScrollingEnabled(false);
          batchesRecycler.setAdapter(batchesAdapter);
          viewMoreButton = (TextView)view.findViewById(R.id.tv_view_more_less);
          viewMoreButton.setOnClickListener((View v) -> toggleViewMore(v));
          allRadio = (RadioButton)view.findViewById(R.id.radio_btn_zero);
          TextView lastSevenDaysRadio = (RadioButton)view.findViewById(R.id.radio_btn_one);
          TextView lastFourteenDaysRadio = (RadioButton)view.findViewById(R.id.radio_btn_two);
          RadioButton customDateRadio = (RadioButton)view.findViewById(R.id.radio_btn_three);
          headingView.setText(R.string.filter);
          allRadio.setText(R.string.all);
          lastSevenDaysRadio.setText(R.string.last_7_days);
          lastFourteenDaysRadio.setText(R.string.last_14_days);
          customDateRadio.setText(R.string.custom_date);
          // Changing the date option only updates the sheet's pending dates. The fetch happens on
          // Apply, or after the end date is picked for the custom option.
          radioGroup.setOnCheckedChangeListener((group, checkedId) -> onDateOptionChanged(group, checkedId));
          // A click fires even when Custom is already checked, unlike the change listener, so the
          // picker flow starts every time Custom is tapped.
          customDateRadio.setOnClickListener((View vvv) -> onCustomDateClicked(vvv));
          // Every time the sheet opens, it is rebuilt from the applied state, which drops any
          // unapplied edits.
          filterDialog.setOnShowListener(dialog -> onFilterDialogShow(tvSelectAll, radioGroup, batchesCountView, dialog));
          closeView.setOnClickListener((View vvv) -> onFilterDialogClose(vvv));
          btnApplyPaymentFilter.setOnClickListener((View vvv) -> onFilterApply(radioGroup, vvv));
          filterDialog.setContentView(view);
     }

     private void setupSearch() {
          binding.searchLayout.searchView.findViewById(com.google.android.material.R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.white));
          // Tutors can also search by name, so the hint they see differs.
          if (presenter.isCurrentUserTutor()) {
               binding.searchLayout.searchHintView.setText(R.string.search_by_course_or_name);
          } else {
               binding.searchLayout.searchHintView.setText(R.string.search_by_course);
          }

          binding.searchLayout.searchView.setOnSearchClickListener((View vvv) -> onSearchOpened(vvv));
          binding.searchLayout.searchView.setOnCloseListener(() -> onSearchClosed());
          binding.searchLayout.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
               @Override
               public boolean onQueryTextChange(String query) {
                 // An empty query cancels any pending search. The search is cleared and the list
                 // reloaded only while the search view has a non-zero width.
                 if (TextUtils.isEmpty(query)) {
                      searchTimer.cancel();
                      if (binding.searchLayout.searchView.getWidth() > 0) {
                         presenter.searchTransactions(null);
                         refreshFilters(PaidFeesFragment.this);
                      }
                 } else {
                      // Debounce: every change cancels the previous task and schedules a new one
                      // 500 ms later. Example: typing a, then b 200 ms later, cancels the first
                      // task, and a single search for "ab" runs 500 ms after the b.
                      searchTimer.cancel();
                      setSearchTimer(PaidFeesFragment.this, new Timer());
                      searchTimer.schedule(new TimerTask() {
                           private void applySearch(String searchText) {
                                presenter.searchTransactions(searchText);
                                refreshFilters(PaidFeesFragment.this);
                           }

                           @Override
                           public void run() {
                              // TimerTask.run executes on the Timer's own thread. Posting to
                              // handler moves the presenter call and view updates onto the
                              // handler's thread.
                              handler.post(() -> applySearch(query));
                           }
                      }, 500L);
                 }
                 return true;
               }

               @Override
               public boolean onQueryTextSubmit(String query) {
                 // Returning false leaves submit to the SearchView's default handling; searching
                 // already happens as the text changes.
                 return false;
               }
          });
     }

     /**
      * Built once. populateDetails refills these views and rebinds their click listeners for each
      * transaction.
      */
     private void setupDetailsDialog() {
          detailsDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getContext());
          View view = getLayoutInflater().inflate(R.layout.layout_bottom_sheet_paid_details, null);
          nameView = (TextView)view.findViewById(R.id.tv_name);
          installmentView = (TextView)view.findViewById(R.id.tv_installment);
          paymentModeView = (TextView)view.findViewById(R.id.tv_payment_mode);
          amountView = (TextView)view.findViewById(R.id.tv_amount);
          receiptDateView = (TextView)view.findViewById(R.id.tv_receipt_date);
          notesView = (TextView)view.findViewById(R.id.tv_notes);
          downloadReceiptView = (TextView)view.findViewById(R.id.tv_download_receipt);
          viewRecordView = (TextView)view.findViewById(R.id.tv_view_record);
          detailsDialog.setContentView(view);
     }

     private void showEndDatePicker() {
          CouponDiscountModel datePicker = new CouponDiscountModel();
          datePicker.setTitle(getString(R.string.end_date));
          Calendar today = Calendar.getInstance();
          // Calendar field indices 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so the picker
          // opens on today.
          datePicker.setDate(today.get(1), today.get(2), today.get(5));
          // The range runs from epoch zero up to now, so future days cannot be picked.
          datePicker.setMinDate(0L);
          datePicker.setMaxDate(System.currentTimeMillis());
          datePicker.setOnDateSetListener((year, month, dayOfMonth) -> onEndDateSet(year, month, dayOfMonth));
          datePicker.show(this.getParentFragmentManager(), CouponDiscountModel.DATE_PICKER_TAG);
     }

     /**
      * First step of the custom range. Its callback stores the day in startCalendar and then opens
      * the end picker.
      */
     private void showStartDatePicker() {
          CouponDiscountModel datePicker = new CouponDiscountModel();
          datePicker.setTitle(this.getString(R.string.start_date));
          Calendar today = Calendar.getInstance();
          datePicker.setDate(today.get(1), today.get(2), today.get(5));
          datePicker.setMinDate(0L);
          datePicker.setMaxDate(System.currentTimeMillis());
          datePicker.setOnDateSetListener((year, month, dayOfMonth) -> onStartDateSet(year, month, dayOfMonth));
          datePicker.show(this.getParentFragmentManager(), CouponDiscountModel.DATE_PICKER_TAG);
     }

     /**
      * An empty receipt URL only shows an error. Otherwise the download starts in
      * DownloadPaymentReceiptService when the storage permission is held or the SDK level is 29 or
      * higher; if not, the permission is requested with code 3, which onPermissionResult checks.
      */
     private void downloadReceipt(FeeTransaction transaction) {
          if(!TextUtils.isEmpty(transaction.getReceiptUrl())) {
               if(this.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE") || Build.VERSION.SDK_INT >= 29) {
                    Intent intent = new Intent(this.getActivity(), DownloadPaymentReceiptService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("param_download_url", transaction.getReceiptUrl());
                    intent.putExtra("param_bundle", bundle);
                    this.getActivity().startService(intent);
                    this.showToast(R.string.receipt_being_downloaded_check_notification);
               } else {
                    this.requestPermissions(3, this.presenter.getPermissionEnums("android.permission.WRITE_EXTERNAL_STORAGE"));
               }
          } else {
               this.showErrorMessage(R.string.receipt_not_available_currently);
          }

     }

     public static PaymentFilterBatchAdapter getBatchesAdapter(PaidFeesFragment fragment) {
          return fragment.batchesAdapter;
     }

     public static FragmentPaidFeesBinding getBinding(PaidFeesFragment fragment) {
          return fragment.binding;
     }

     public static Handler getHandler(PaidFeesFragment fragment) {
          return fragment.handler;
     }

     public static boolean isAllSelected(PaidFeesFragment fragment) {
          return fragment.allSelected;
     }

     public static Timer getSearchTimer(PaidFeesFragment fragment) {
          return fragment.searchTimer;
     }

     public static void setAllSelected(PaidFeesFragment fragment, boolean selected) {
          fragment.allSelected = selected;
     }

    @Override
    public void showPaidSummary(PaidSummaryModel paidSummaryModel) {
        // Each total is turned into a String for PriceFormatter, with 2 passed as its second
        // argument.
        binding.totalAmount.setText(PriceFormatter.Companion.getInstance().formatPrice(String.valueOf(paidSummaryModel.getPaidSummary().getTotalAmount()), 2));
        binding.cashAmount.setText(PriceFormatter.Companion.getInstance().formatPrice(String.valueOf(paidSummaryModel.getPaidSummary().getCashAmount()), 2));
        binding.cardAmount.setText(PriceFormatter.Companion.getInstance().formatPrice(String.valueOf(paidSummaryModel.getPaidSummary().getCardAmount()), 2));
    }

    /**
     * With removeOldData true, both the presenter's and the adapter's lists are emptied first so
     * the load starts a fresh list; false appends the next page. applyFilters and loadTransactions
     * get identical arguments.
     */
    public final void fetchTransactions(String startDate, String endDate, boolean removeOldData) {
        if (removeOldData) {
            presenter.clearTransactions();
            paidAdapter.clearTransactions();
        }
        presenter.applyFilters(startDate, endDate, presenter.getCurrentCaretakerId(), selectedBatches);
        presenter.loadTransactions(startDate, endDate, presenter.getCurrentCaretakerId(), selectedBatches);
    }

    /**
     * Clear all only resets the sheet: it unticks batches and checks All, which nulls the pending
     * dates through the change listener. selectedBatches and the list stay as they are until
     * Apply. A failure while checking is logged, not thrown.
     */
    public final void onFilterCancel(RadioGroup radioGroup, View var) {
        batchesAdapter.clearSelection();
        selectedRadioId = allRadio.getId();
        try {
            radioGroup.check(selectedRadioId);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Preset options only compute pending dates relative to now, for example seven days back to
     * today for the second option, as yyyy-MM-dd strings. Custom just closes the sheet, because
     * its click listener drives the pickers.
     */
    public final void onDateOptionChanged(RadioGroup radioGroup, int checkedId) {
        if (checkedId == R.id.radio_btn_zero) {
            pendingStartDate = null;
            pendingEndDate = null;
        } else if (checkedId == R.id.radio_btn_one) {
            startCalendar.setTimeInMillis(System.currentTimeMillis());
            startCalendar.add(Calendar.DAY_OF_YEAR, -7);
            endCalendar.setTimeInMillis(System.currentTimeMillis());
            pendingStartDate = dateFormat.format(startCalendar.getTime());
            pendingEndDate = dateFormat.format(endCalendar.getTime());
        } else if (checkedId == R.id.radio_btn_two) {
            startCalendar.setTimeInMillis(System.currentTimeMillis());
            startCalendar.add(Calendar.DAY_OF_YEAR, -14);
            endCalendar.setTimeInMillis(System.currentTimeMillis());
            pendingStartDate = dateFormat.format(startCalendar.getTime());
            pendingEndDate = dateFormat.format(endCalendar.getTime());
        } else if (checkedId == R.id.radio_btn_three) {
            filterDialog.dismiss();
        }
    }

    /**
     * Batches are saved here because the sheet closes without Apply, and onEndDateSet fetches with
     * selectedBatches.
     */
    public final void onCustomDateClicked(View view) {
        selectedBatches.clear();
        selectedBatches.addAll(batchesAdapter.getSelectedBatchIds());
        showStartDatePicker();
        filterDialog.dismiss();
    }

    public final void onFilterDialogShow(TextView selectAllView, RadioGroup radioGroup, TextView batchesCountView, DialogInterface dialog) {
        if (allSelected) {
            selectAllView.setText(R.string.deselect_all_caps);
        } else {
            selectAllView.setText(R.string.select_all_caps);
        }
        // Selection is cleared before the applied ids are restored, so ticks left from an
        // unapplied session are dropped.
        batchesAdapter.clearSelection();
        batchesAdapter.restoreSelection(selectedBatches);

        if (batchesAdapter.isCollapsed()) {
            batchesAdapter.toggleCollapsed();
        }

        try {
            // Checking an option other than the current one fires onDateOptionChanged, so pending
            // dates for a preset are recomputed against the current time.
            radioGroup.check(selectedRadioId);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        viewMoreButton.setText(R.string.view_more);
        batchesCountView.setText(NumberUtils2.formatCount(requireContext(), selectedBatches.size()));
    }

    public final void onFilterDialogClose(View v) {
        filterDialog.dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // binding is assigned inside this expression, before setupViews runs, so it is set before
        // injection and attachView.
        this.setupViews((binding = FragmentPaidFeesBinding.inflate(inflater, container, false)).getRoot());
        return binding.getRoot();
    }

    /**
     * Commits the sheet: radio id, batch ticks and pending dates become the applied state before
     * the fresh fetch.
     */
    public final void onFilterApply(RadioGroup radioGroup, View var) {
        selectedRadioId = radioGroup.getCheckedRadioButtonId();
        selectedBatches.clear();
        selectedBatches.addAll(batchesAdapter.getSelectedBatchIds());
        startDate = pendingStartDate;
        endDate = pendingEndDate;
        fetchTransactions(startDate, endDate, true);
        filterDialog.dismiss();
    }

    public final void onSearchOpened(View var) {
        binding.searchLayout.searchHintView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // presenter is null only if onCreateView never ran the injection.
        if (presenter != null) {
            presenter.detachView();
        }

        // Removes the scroll listener, stops the timer and drops posted searches, so nothing
        // touches binding after the view is gone.
        binding.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public final boolean onSearchClosed() {
        binding.searchLayout.searchHintView.setVisibility(View.VISIBLE);
        return false;
    }

    /**
     * Only year, month and day are set, so the time of day of both calendars is kept;
     * startCalendar still holds the day from onStartDateSet.
     */
    public final void onEndDateSet(int year, int month, int dayOfMonth) {
        endCalendar.set(Calendar.YEAR, year);
        endCalendar.set(Calendar.MONTH, month);
        endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        startDate = dateFormat.format(startCalendar.getTime());
        endDate = dateFormat.format(endCalendar.getTime());
        fetchTransactions(startDate, endDate, true);
    }

    /**
     * Second step of the custom range: the end picker opens only after a start day is chosen.
     */
    public final void onStartDateSet(int year, int month, int dayOfMonth) {
        startCalendar.set(Calendar.YEAR, year);
        startCalendar.set(Calendar.MONTH, month);
        startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        showEndDatePicker();
    }

    public final void onDownloadClicked(FeeTransaction transaction, View var) {
        if (presenter.isCurrentUserTutor()) {
            downloadReceipt(transaction);
        } else {
            downloadReceipt(transaction);
        }
        // The sheet is closed whether the download started, a permission request was made or an
        // error was shown.
        detailsDialog.dismiss();
    }

    public final void onViewRecordClicked(FeeTransaction transaction, View var) {
        // The record carries only the fee id taken from the transaction.
        FeeRecord feeRecord = new FeeRecord();
        feeRecord.setId(transaction.getUserFeeId());
        Intent intent = new Intent(getActivity(), PaymentsInstallmentsActivity.class);
        intent.putExtra("param_fee_record", feeRecord);
        // Request code 13222 is matched in onActivityResult, where RESULT_OK reloads the list from
        // page one.
        startActivityForResult(intent, 13222);
        detailsDialog.dismiss();
    }

    public void showFilterDialog() {
        if (filterDialog != null) {
            filterDialog.show();
        }
    }

    public void expandSearch() {
        // Opens the search only if it is still collapsed, hiding the custom hint the same way
        // onSearchOpened does.
        if (binding.searchLayout.searchView.isIconified()) {
            binding.searchLayout.searchHintView.setVisibility(View.GONE);
            binding.searchLayout.searchView.setIconified(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 13222 && resultCode == Activity.RESULT_OK) {
            resetFilters();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, boolean isPermanentlyDenied) {
        // Code 3 is the one downloadReceipt uses. The toast shows unless isPermanentlyDenied is
        // set.
        if (requestCode == 3 && !isPermanentlyDenied) {
            showToast(R.string.storage_permission_required_for_download);
        }
    }

    @Override
    public void onViewCreated(View view) {
        // Requires the arguments bundle set by newInstance.
        isStudentParent = getArguments().getBoolean("param_is_student_parent");
        // Order matters here: the format and calendars exist before the filter sheet's listeners
        // can use them, batchesAdapter exists before setupFilterDialog, and allRadio is read only
        // after setupFilterDialog has assigned it.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();

        setupSearch();
        // Starts empty. showTransactions fills it through the presenter.
        paidAdapter = new PaidTransactionsAdapter(getContext(), new ArrayList<>(), this, isStudentParent);
        binding.recyclerView.setAdapter(paidAdapter);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        scrollChangedListener = () -> loadMoreOnScroll();
        binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        // Nested scrolling is off so the outer scroll view scrolls the list, which is what lets
        // loadMoreOnScroll see the list's bottom.
        ViewUtils.setNestedScrollingEnabled(binding.recyclerView, false);
        batchesAdapter = new PaymentFilterBatchAdapter();
        setupFilterDialog();

        selectedRadioId = allRadio.getId();
        // First page with no date filter; there is nothing to clear yet.
        fetchTransactions(null, null, false);
        setupDetailsDialog();
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once; showLoading and hideLoading drive it during the
                // load.
                binding.swipeRefresh.setRefreshing(false);
                refreshFilters(PaidFeesFragment.this);
            }
        });
        searchTimer = new Timer();
        binding.filterButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_filter_color_primary_14dp, 0);
        // Batches arrive later through showBatches.
        presenter.loadBatches(presenter.getCurrentCaretakerId());
        setupListeners();
    }

    public final void populateDetails(FeeTransaction transaction) {
        // Students and parents see the transaction name with the instalment number; other users
        // see the student's name with the transaction name and number.
        if (isStudentParent) {
            nameView.setText(transaction.getTransactionName());
            installmentView.setText(String.format(Locale.getDefault(), getString(R.string.installment_number), transaction.getInstalmentNumber()));
        } else {
            nameView.setText(transaction.getStudent().getName());
            installmentView.setText(String.format(Locale.getDefault(), getString(R.string.installment_name_number), transaction.getTransactionName(), transaction.getInstalmentNumber()));
        }

        paymentModeView.setText(String.format(Locale.getDefault(), getString(R.string.paid_by_paymentmode), transaction.getPaymentMode()));
        // The shown amount is the discounted amount with tax applied by NumberUtils2 from the tax
        // type and value.
        double finalAmount = NumberUtils2.calculateFinalAmount(transaction.getDiscountedAmount(), transaction.getTaxType(), transaction.getTaxValue());
        amountView.setText(PriceFormatter.Companion.getInstance().formatPrice(String.valueOf(finalAmount)));
        // Receipt time in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern, displayed as dd/MM/yyyy.
        receiptDateView.setText(DateUtils2.Companion.formatDate(transaction.getReceiptDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy"));

        if (!TextUtils.isEmpty(transaction.getRemarks())) {
            notesView.setVisibility(View.VISIBLE);
            notesView.setText(String.format(Locale.getDefault(), "%s%s", getString(R.string.notes_with_colon), transaction.getRemarks()));
        } else {
            notesView.setVisibility(View.GONE);
        }

        // Listeners are replaced on every call, so each captures the transaction currently shown.
        downloadReceiptView.setOnClickListener((View v) -> onDownloadClicked(transaction, v));
        if (isStudentParent) {
            viewRecordView.setVisibility(View.GONE);
        } else {
            viewRecordView.setVisibility(View.VISIBLE);
            viewRecordView.setOnClickListener((View v) -> onViewRecordClicked(transaction, v));
        }
    }

    @Override
    public void onTransactionClick(FeeTransaction transaction) {
        if (detailsDialog != null) {
            populateDetails(transaction);
            detailsDialog.show();
        }

    }

    @Override
    public void showTransactions(ArrayList transactions) {
          // Pages are appended. The empty view depends on the adapter's total, so an empty later
          // page leaves a non-empty list on screen.
          paidAdapter.addTransactions(transactions);
          if (paidAdapter.getItemCount() < 1) {
               binding.emptyView.setVisibility(View.VISIBLE);
               binding.contentLayout.setVisibility(View.GONE);
          } else {
               binding.emptyView.setVisibility(View.GONE);
               binding.contentLayout.setVisibility(View.VISIBLE);
          }

     }

     @Override
     public void showBatches(List batches) {
          batchesAdapter.setBatches(batches);
          // The toggle appears only above five batches: six shows it, five hides it.
          viewMoreButton.setVisibility(batches.size() > 5 ? View.VISIBLE : View.GONE);
          viewMoreButton.setText(R.string.view_more);
     }

     @Override
     public void showLoading() {
          // The checks avoid setting the spinner to the state it is already in.
          if (!binding.swipeRefresh.isRefreshing()) {
               binding.swipeRefresh.setRefreshing(true);
          }

     }

     @Override
     public void hideLoading() {
          if (binding.swipeRefresh.isRefreshing()) {
               binding.swipeRefresh.setRefreshing(false);
          }

     }

     /**
      * Same reset as resetFilters, except that setChecked is always called; it fires the change
      * listener only when All was not already checked.
      */
     public void onFiltersReset() {
          presenter.applyFilters(null, null, presenter.getCurrentCaretakerId(), selectedBatches);
          allRadio.setChecked(true);
          startDate = null;
          endDate = null;
          fetchTransactions(null, null, true);
     }
}
