package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_create_assignment.xml that the assignment form binds (written as view binding would generate it). */
public final class FragmentCreateAssignmentBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnSubmit;

    @NonNull
    public final CheckBox cbLateSubmission;

    @NonNull
    public final CheckBox cbNotifyAfterDeadline;

    @NonNull
    public final CheckBox cbSendSms;

    @NonNull
    public final EditText etNotes;

    @NonNull
    public final EditText etTopic;

    @NonNull
    public final ImageView ivInfo;

    @NonNull
    public final ImageView ivSelectStudents;

    @NonNull
    public final LinearLayout llAddAttachment;

    @NonNull
    public final LinearLayout llLateSubmission;

    @NonNull
    public final LinearLayout llNotifyAfterDeadline;

    @NonNull
    public final LinearLayout llSelectStudents;

    @NonNull
    public final LinearLayout llSendSms;

    @NonNull
    public final LinearLayout llStartDate;

    @NonNull
    public final LinearLayout llSubmissionDate;

    @NonNull
    public final RecyclerView rvAudios;

    @NonNull
    public final RecyclerView rvDocuments;

    @NonNull
    public final RecyclerView rvPhotos;

    @NonNull
    public final TextView tvSelectedStudents;

    @NonNull
    public final TextView tvStartDate;

    @NonNull
    public final TextView tvSubmissionDate;

    @NonNull
    public final View viewStartDateSection;

    @NonNull
    public final View viewSubmissionDateSet;

    private FragmentCreateAssignmentBinding(@NonNull View rootView) {
        this.rootView = (ScrollView) rootView;
        this.btnSubmit = rootView.findViewById(R.id.btn_submit);
        this.cbLateSubmission = rootView.findViewById(R.id.cb_late_submission);
        this.cbNotifyAfterDeadline = rootView.findViewById(R.id.cb_notify_after_deadline);
        this.cbSendSms = rootView.findViewById(R.id.cb_send_sms);
        this.etNotes = rootView.findViewById(R.id.et_notes);
        this.etTopic = rootView.findViewById(R.id.et_topic);
        this.ivInfo = rootView.findViewById(R.id.iv_info);
        this.ivSelectStudents = rootView.findViewById(R.id.iv_select_students);
        this.llAddAttachment = rootView.findViewById(R.id.ll_add_attachment);
        this.llLateSubmission = rootView.findViewById(R.id.ll_late_submission);
        this.llNotifyAfterDeadline = rootView.findViewById(R.id.ll_notify_after_deadline);
        this.llSelectStudents = rootView.findViewById(R.id.ll_select_students);
        this.llSendSms = rootView.findViewById(R.id.ll_send_sms);
        this.llStartDate = rootView.findViewById(R.id.ll_start_date);
        this.llSubmissionDate = rootView.findViewById(R.id.ll_submission_date);
        this.rvAudios = rootView.findViewById(R.id.rv_audios);
        this.rvDocuments = rootView.findViewById(R.id.rv_documents);
        this.rvPhotos = rootView.findViewById(R.id.rv_photos);
        this.tvSelectedStudents = rootView.findViewById(R.id.tv_selected_students);
        this.tvStartDate = rootView.findViewById(R.id.tv_start_date);
        this.tvSubmissionDate = rootView.findViewById(R.id.tv_submission_date);
        this.viewStartDateSection = rootView.findViewById(R.id.view_start_date_section);
        this.viewSubmissionDateSet = rootView.findViewById(R.id.view_submission_date_set);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentCreateAssignmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentCreateAssignmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_create_assignment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentCreateAssignmentBinding bind(@NonNull View rootView) {
        return new FragmentCreateAssignmentBinding(rootView);
    }
}
