package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of your_schedule: one tab of the schedule card, with its "new" dot. */
public final class YourScheduleBinding implements ViewBinding {

    private final View root;
    public final TextView tvEmblem;
    public final View tvContentDot;

    private YourScheduleBinding(View root) {
        this.root = root;
        tvEmblem = root.findViewById(R.id.tv_emblem);
        tvContentDot = root.findViewById(R.id.tv_content_dot);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static YourScheduleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.your_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new YourScheduleBinding(root);
    }
}
