package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of item_your_schedule: one page of a schedule tab. */
public final class ItemYourScheduleBinding implements ViewBinding {

    private final View root;
    public final View cardLayout;
    public final ImageView ivEmblem1;
    public final ImageView ivEmblem2;
    public final ImageView ivEmblem3;
    public final ImageView imgShare;
    public final TextView tvHeading;
    public final TextView tvSubHeading;
    public final TextView tvFooter;
    public final TextView tvTag;
    public final TextView tvCta;

    private ItemYourScheduleBinding(View root) {
        this.root = root;
        cardLayout = root.findViewById(R.id.card_layout);
        ivEmblem1 = root.findViewById(R.id.iv_emblem1);
        ivEmblem2 = root.findViewById(R.id.iv_emblem2);
        ivEmblem3 = root.findViewById(R.id.iv_emblem3);
        imgShare = root.findViewById(R.id.img_share);
        tvHeading = root.findViewById(R.id.tv_heading);
        tvSubHeading = root.findViewById(R.id.tv_sub_heading);
        tvFooter = root.findViewById(R.id.tv_footer);
        tvTag = root.findViewById(R.id.tv_tag);
        tvCta = root.findViewById(R.id.tv_cta);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ItemYourScheduleBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_your_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new ItemYourScheduleBinding(root);
    }
}
