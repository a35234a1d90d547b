package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_subject: the category and subject sheets (a header, the list, and their buttons). */
public final class FragmentSubjectBinding implements ViewBinding {

    private final View root;
    public final View headerView;
    public final TextView tvTitle;
    public final ImageView ivClose;
    public final RecyclerView rvCategories;
    public final RecyclerView rvSubjects;
    public final TextView btnDone;
    public final TextView btnSubmit;
    public final TextView btnClose;

    private FragmentSubjectBinding(View root) {
        this.root = root;
        headerView = root.findViewById(R.id.header_view);
        tvTitle = root.findViewById(R.id.tv_title);
        ivClose = root.findViewById(R.id.iv_close);
        rvCategories = root.findViewById(R.id.rv_categories);
        rvSubjects = root.findViewById(R.id.rv_subjects);
        btnDone = root.findViewById(R.id.btn_done);
        btnSubmit = root.findViewById(R.id.btn_submit);
        btnClose = root.findViewById(R.id.btn_close);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentSubjectBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentSubjectBinding(root);
    }
}
