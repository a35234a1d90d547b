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

/** The views of item_notice_history_selection.xml that the code binds (written as view binding would generate it). */
public final class ItemNoticeHistorySelectionBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout noticeContainer;

    @NonNull
    public final TextView tvNotice;

    @NonNull
    public final TextView date;

    @NonNull
    public final TextView acceptView;

    @NonNull
    public final TextView rejectView;

    private ItemNoticeHistorySelectionBinding(LinearLayout rootView, LinearLayout noticeContainer, TextView tvNotice, TextView date, TextView acceptView, TextView rejectView) {
        this.rootView = rootView;
        this.noticeContainer = noticeContainer;
        this.tvNotice = tvNotice;
        this.date = date;
        this.acceptView = acceptView;
        this.rejectView = rejectView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoticeHistorySelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoticeHistorySelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_notice_history_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNoticeHistorySelectionBinding bind(@NonNull View rootView) {
        return new ItemNoticeHistorySelectionBinding((LinearLayout) rootView, rootView.findViewById(R.id.notice_container), rootView.findViewById(R.id.tv_notice), rootView.findViewById(R.id.date), rootView.findViewById(R.id.accept_view), rootView.findViewById(R.id.reject_view));
    }
}
