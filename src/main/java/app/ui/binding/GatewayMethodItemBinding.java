package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of gateway_method_item: one payment method. */
public final class GatewayMethodItemBinding implements ViewBinding {

    private final View root;
    public final ImageView image;
    public final TextView title;

    private GatewayMethodItemBinding(View root) {
        this.root = root;
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static GatewayMethodItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gateway_method_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new GatewayMethodItemBinding(root);
    }
}
