package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of fragment_attendance_view_mark.xml that the code binds (written as view binding would generate it). */
public final class FragmentAttendanceViewMarkBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView rvAttendance;

    @NonNull
    public final TextView layoutEmpty;

    private FragmentAttendanceViewMarkBinding(FrameLayout rootView, RecyclerView rvAttendance, TextView layoutEmpty) {
        this.rootView = rootView;
        this.rvAttendance = rvAttendance;
        this.layoutEmpty = layoutEmpty;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAttendanceViewMarkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAttendanceViewMarkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_attendance_view_mark, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAttendanceViewMarkBinding bind(@NonNull View rootView) {
        return new FragmentAttendanceViewMarkBinding((FrameLayout) rootView, rootView.findViewById(R.id.rv_attendance), rootView.findViewById(R.id.layout_empty));
    }
}
