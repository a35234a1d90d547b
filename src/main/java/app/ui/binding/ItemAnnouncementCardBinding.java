package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of item_announcement_card: one page of the announcement carousel. */
public final class ItemAnnouncementCardBinding implements ViewBinding {

    private final View root;
    public final ImageView ivImage;
    public final TextView tvEmblem1;
    public final ImageView ivDescriptionIcon;
    public final TextView tvDescription;
    public final ImageView ivEmblem2Icon;
    public final TextView tvEmblem2;
    public final TextView tvEmblem3;

    private ItemAnnouncementCardBinding(View root) {
        this.root = root;
        ivImage = root.findViewById(R.id.iv_image);
        tvEmblem1 = root.findViewById(R.id.tv_emblem1);
        ivDescriptionIcon = root.findViewById(R.id.iv_description_icon);
        tvDescription = root.findViewById(R.id.tv_description);
        ivEmblem2Icon = root.findViewById(R.id.iv_emblem2_icon);
        tvEmblem2 = root.findViewById(R.id.tv_emblem2);
        tvEmblem3 = root.findViewById(R.id.tv_emblem3);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemAnnouncementCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_announcement_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemAnnouncementCardBinding(root);
    }
}
