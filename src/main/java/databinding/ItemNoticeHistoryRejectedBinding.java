package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of item_notice_history_rejected.xml that the code binds (written as view binding would generate it). */
public final class ItemNoticeHistoryRejectedBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvNotice;

    private ItemNoticeHistoryRejectedBinding(LinearLayout rootView, TextView tvNotice) {
        this.rootView = rootView;
        this.tvNotice = tvNotice;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoticeHistoryRejectedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoticeHistoryRejectedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_notice_history_rejected, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNoticeHistoryRejectedBinding bind(@NonNull View rootView) {
        return new ItemNoticeHistoryRejectedBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_notice));
    }
}
