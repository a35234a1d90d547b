package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import co.valmera.app.R;

/** The views of item_folder.xml that the code binds (written as view binding would generate it). */
public final class ItemFolderBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView name;

    @NonNull
    public final TextView tags;

    @NonNull
    public final TextView createdBy;

    @NonNull
    public final FrameLayout menuContainer;

    @NonNull
    public final ImageView moreButton;

    private ItemFolderBinding(LinearLayout rootView, TextView name, TextView tags, TextView createdBy, FrameLayout menuContainer, ImageView moreButton) {
        this.rootView = rootView;
        this.name = name;
        this.tags = tags;
        this.createdBy = createdBy;
        this.menuContainer = menuContainer;
        this.moreButton = moreButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemFolderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_folder, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemFolderBinding bind(@NonNull View rootView) {
        return new ItemFolderBinding((LinearLayout) rootView, rootView.findViewById(R.id.name), rootView.findViewById(R.id.tags), rootView.findViewById(R.id.created_by), rootView.findViewById(R.id.menu_container), rootView.findViewById(R.id.more_button));
    }
}
