package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of item_notice_history.xml that the code binds (written as view binding would generate it). */
public final class ItemNoticeHistoryBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvNotice;

    @NonNull
    public final TextView date;

    @NonNull
    public final ImageView noticeHasAttachmentImageView;

    private ItemNoticeHistoryBinding(LinearLayout rootView, TextView tvNotice, TextView date, ImageView noticeHasAttachmentImageView) {
        this.rootView = rootView;
        this.tvNotice = tvNotice;
        this.date = date;
        this.noticeHasAttachmentImageView = noticeHasAttachmentImageView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNoticeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNoticeHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_notice_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNoticeHistoryBinding bind(@NonNull View rootView) {
        return new ItemNoticeHistoryBinding((LinearLayout) rootView, rootView.findViewById(R.id.tv_notice), rootView.findViewById(R.id.date), rootView.findViewById(R.id.notice_has_attachment_image_view));
    }
}
