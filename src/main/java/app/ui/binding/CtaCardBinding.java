package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** Binding of layout cta_card: a content card with its image, heading, emblem and call to action. */
public final class CtaCardBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ImageView ivCard;
    public final ImageView ivEmblemIcon;
    public final TextView tvCta;
    public final TextView tvEmblem;
    public final TextView tvHeading;

    private CtaCardBinding(LinearLayout rootView, ImageView ivCard, ImageView ivEmblemIcon, TextView tvCta,
            TextView tvEmblem, TextView tvHeading) {
        this.rootView = rootView;
        this.ivCard = ivCard;
        this.ivEmblemIcon = ivEmblemIcon;
        this.tvCta = tvCta;
        this.tvEmblem = tvEmblem;
        this.tvHeading = tvHeading;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static CtaCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.cta_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CtaCardBinding bind(View rootView) {
        return new CtaCardBinding((LinearLayout) rootView, rootView.findViewById(R.id.iv_card),
                rootView.findViewById(R.id.iv_emblem_icon), rootView.findViewById(R.id.tv_cta),
                rootView.findViewById(R.id.tv_emblem), rootView.findViewById(R.id.tv_heading));
    }
}
