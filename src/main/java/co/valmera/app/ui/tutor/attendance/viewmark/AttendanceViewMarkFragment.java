/*
 * Screen for viewing and marking a class's attendance. It lists students through
 * AttendanceAdapter, and tapping a row opens a bottom sheet that shows the student's rating and
 * feedback and takes a remark. It also builds request payloads from the adapter's full list
 * through the presenter. showItems loads the rows and keeps a snapshot in backupItems, which
 * buildUpdatePayload passes along with the edited rows. The hosting activity must implement
 * OnAttendanceUpdatedListener and is called when a remark update succeeds.
 */
package co.valmera.app.ui.tutor.attendance.viewmark;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import co.valmera.app.R;
import co.valmera.app.data.model.attendance.AttendanceItem;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.utils.AppUtils;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import app.ui.binding.FragmentAttendanceViewMarkBinding;

public class AttendanceViewMarkFragment extends BaseFragment implements AttendanceViewMarkView, AttendanceAdapter.AttendanceItemClickListener {

    @Inject
    public AttendanceViewMarkPresenter presenter;

    public static final String TAG = "f";

    public FragmentAttendanceViewMarkBinding binding;

    public AttendanceAdapter adapter;
    public boolean attendancePermission;
    public ArrayList<AttendanceItem> backupItems;
    public OnAttendanceUpdatedListener listener;
    public BottomSheetDialog bottomSheet;

    public int classId, batchId;

    /**
     * setUp reads these arguments back, so the key strings must match there.
     */
    public static AttendanceViewMarkFragment newInstance(boolean attendancePermission, int batchId, int classId) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("param_attendance_permission", attendancePermission);
        bundle.putInt("PARAM_BATCH_ID", batchId);
        bundle.putInt("PARAM_CLASS_ID", classId);

        AttendanceViewMarkFragment fragment = new AttendanceViewMarkFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void injectDependencies(View view) {
        // The presenter field is null until inject runs, so attachView must come after it.
        getActivityComponent().inject(this);
        presenter.attachView(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAttendanceViewMarkBinding.inflate(inflater, container, false);
        injectDependencies(binding.getRoot());
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        // Releases the activity reference taken in onAttach.
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void setUp(View view) {
        // The permission flag becomes the adapter's canEdit, which decides whether the radio
        // buttons respond.
        attendancePermission = requireArguments().getBoolean("param_attendance_permission");
        batchId = requireArguments().getInt("PARAM_BATCH_ID");
        classId = requireArguments().getInt("PARAM_CLASS_ID");

        // Setup items recyclerview
        binding.rvAttendance.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // The adapter starts empty; rows arrive through showItems.
        adapter = new AttendanceAdapter(requireActivity(), new ArrayList<>(), attendancePermission, this);
        binding.rvAttendance.setAdapter(adapter);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the callback interface throws at once.
        if (context instanceof OnAttendanceUpdatedListener) {
            listener = (OnAttendanceUpdatedListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onRemarkUpdateSuccess() {
        Toast.makeText(getContext(), R.string.remark_updated_successfully, Toast.LENGTH_LONG).show();
        listener.onAttendanceUpdated();
        bottomSheet.dismiss();
    }

    public AttendanceAdapter getAdapter() {
        return adapter;
    }

    public ArrayList<AttendanceItem> getItems() {
        // Returns the full list, not the filtered one. It can be null before any load or filter
        // run.
        return adapter.getAllItems();
    }

    public JsonObject buildMarkPayload() {
        // Payloads use the full list, so rows hidden by a search are still included.
        return presenter.createMarkPayload(adapter.getAllItems());
    }

    public JsonObject buildUpdatePayload() {
        // backupItems holds the snapshot taken by showItems or by the latest backupItems call.
        return presenter.createUpdatePayload(adapter.getAllItems(), backupItems);
    }

    public boolean hasItems() {
        // Counts displayed rows, so a search with no matches makes this false even when students
        // exist.
        return adapter.getItemCount() > 0;
    }

    public interface OnAttendanceUpdatedListener {
        void onAttendanceUpdated();
    }

    @Override
    public void onRemarkClick(AttendanceItem item) {
        showRemarkSheet(item);
    }

    /**
     * Builds a fresh sheet on each call and stores it in bottomSheet, replacing any earlier one.
     * The rating bar is display-only, and a null rating hides it in favour of a placeholder text.
     */
    public final void showRemarkSheet(final AttendanceItem item) {
        bottomSheet = new BottomSheetDialog(requireActivity());
        final View view = requireActivity().getLayoutInflater().inflate(R.layout.layout_bottomsheet_attendance_remark, null);
        final TextView tvRating = view.findViewById(R.id.tv_rating);
        final EditText remarkEditText = view.findViewById(R.id.et_remark);
        final Button btnUpdate = view.findViewById(R.id.btn_bottom_sheet_save);
        final TextView tvFeedback = view.findViewById(R.id.tv_student_feedback);
        final RatingBar ratingBar = view.findViewById(R.id.rb_feedback);

        view.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);

        ratingBar.setEnabled(false);

        if (item.getRating() == null) {
            tvRating.setVisibility(View.VISIBLE);
            tvRating.setText(R.string.feedback_not_updated);
            ratingBar.setVisibility(View.GONE);
        } else {
            tvRating.setVisibility(View.GONE);
            ratingBar.setVisibility(View.VISIBLE);
            ratingBar.setRating(item.getRating());
        }

        if (item.getFeedback() != null) {
            tvFeedback.setText(item.getFeedback());
        } else {
            tvFeedback.setText(R.string.not_available);
        }

        if (item.getRemark() != null) {
            remarkEditText.setText(item.getRemark());
        }

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty remark is rejected with a toast, and the sheet stays open.
                if (remarkEditText.getText() == null || remarkEditText.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), R.string.please_provide_remark, Toast.LENGTH_LONG).show();
                } else {
                    // An attendance id of -1 means the remark is only stored on the item locally
                    // and no request is made. Otherwise the sheet closes first, and the presenter
                    // sends the update with the batch and class ids taken from the arguments.
                    if (item.getAttendaceId() == -1) {
                        item.setRemark(remarkEditText.getText().toString());

                        // item is the object the adapter handed to onRemarkClick from its
                        // displayed list, so replaceItem puts the same instance back in place.
                        adapter.replaceItem(item);
                        bottomSheet.dismiss();
                    } else {
                        bottomSheet.dismiss();
                        presenter.updateRemark(item.getStudentId(), item.getAttendaceId(),
                                remarkEditText.getText().toString(), batchId, classId);
                    }
                }
            }
        });

        bottomSheet.setContentView(view);
        bottomSheet.show();

        // The container is looked up after setContentView and show. STATE_EXPANDED opens the sheet
        // at full height instead of its default peek height.
        BottomSheetBehavior behavior = BottomSheetBehavior
                .from((FrameLayout) bottomSheet.findViewById(com.google.android.material.R.id.design_bottom_sheet));
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public final void onCloseClick(View view) {
        bottomSheet.dismiss();
    }

    public void showItems(ArrayList<AttendanceItem> items, boolean editMode) {
        // The snapshot is taken before the adapter loads and binds the rows.
        backupItems = AppUtils.copyList(items);
        // editMode has to be set before updateItems, because its notify triggers the binds that
        // read it.
        adapter.setEditMode(editMode);
        adapter.updateItems(items);

        // Checked after updateItems, which has also cleared any search, so the empty layout
        // follows the new full set of rows.
        if (adapter.getItemCount() == 0) {
            binding.layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            binding.layoutEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Re-snapshots the adapter's full list as the new baseline for buildUpdatePayload.
     */
    public void backupItems() {
        backupItems = AppUtils.copyList(adapter.getAllItems());
    }
}
