package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_gateway: the payment method sheet. */
public final class FragmentGatewayBinding implements ViewBinding {

    private final View root;
    public final ImageView ivClose;
    public final RecyclerView rvGateways;

    private FragmentGatewayBinding(View root) {
        this.root = root;
        ivClose = root.findViewById(R.id.iv_close);
        rvGateways = root.findViewById(R.id.rv_gateways);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentGatewayBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_gateway, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentGatewayBinding(root);
    }
}
