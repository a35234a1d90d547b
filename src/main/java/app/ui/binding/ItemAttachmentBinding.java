package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of item_attachment.xml that the code binds (written as view binding would generate it). */
public final class ItemAttachmentBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView createdBy;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final ImageView moreButton;

    private ItemAttachmentBinding(LinearLayout rootView, ImageView icon, TextView name, TextView createdBy, ProgressBar progress, ImageView moreButton) {
        this.rootView = rootView;
        this.icon = icon;
        this.name = name;
        this.createdBy = createdBy;
        this.progress = progress;
        this.moreButton = moreButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_attachment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAttachmentBinding bind(@NonNull View rootView) {
        return new ItemAttachmentBinding((LinearLayout) rootView, rootView.findViewById(R.id.icon), rootView.findViewById(R.id.name), rootView.findViewById(R.id.created_by), rootView.findViewById(R.id.progress), rootView.findViewById(R.id.more_button));
    }
}
