package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of item_attendance.xml that the code binds (written as view binding would generate it). */
public final class ItemAttendanceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivProfile;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final LinearLayout viewFeedback;

    @NonNull
    public final TextView tvRating;

    @NonNull
    public final RadioGroup layoutAttendance;

    @NonNull
    public final RadioButton rbPresent;

    @NonNull
    public final RadioButton rbAbsent;

    private ItemAttendanceBinding(LinearLayout rootView, ImageView ivProfile, TextView tvName, LinearLayout viewFeedback, TextView tvRating, RadioGroup layoutAttendance, RadioButton rbPresent, RadioButton rbAbsent) {
        this.rootView = rootView;
        this.ivProfile = ivProfile;
        this.tvName = tvName;
        this.viewFeedback = viewFeedback;
        this.tvRating = tvRating;
        this.layoutAttendance = layoutAttendance;
        this.rbPresent = rbPresent;
        this.rbAbsent = rbAbsent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemAttendanceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_attendance, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAttendanceBinding bind(@NonNull View rootView) {
        return new ItemAttendanceBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_profile), rootView.findViewById(R.id.tv_name), rootView.findViewById(R.id.view_feedback), rootView.findViewById(R.id.tv_rating), rootView.findViewById(R.id.layout_attendance), rootView.findViewById(R.id.rb_present), rootView.findViewById(R.id.rb_absent));
    }
}
