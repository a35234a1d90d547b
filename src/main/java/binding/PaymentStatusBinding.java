package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of layout payment_status. */
public final class PaymentStatusBinding implements ViewBinding {

    private final View rootView;
    public final ImageView ivClose;
    public final ImageView ivStatus;
    public final TextView tvTitle;
    public final TextView tvMessage;
    public final Button applyButton;

    private PaymentStatusBinding(View rootView) {
        this.rootView = rootView;
        ivClose = rootView.findViewById(R.id.iv_close);
        ivStatus = rootView.findViewById(R.id.iv_status);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvMessage = rootView.findViewById(R.id.tv_message);
        applyButton = rootView.findViewById(R.id.apply_button);
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PaymentStatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.payment_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new PaymentStatusBinding(root);
    }
}
