package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.ui.widget.StateButton;
import co.valmera.app.R;

/** The views of fragment_otp: the OTP sheet's heading, code field, timer, resend and verify button. */
public final class FragmentOtpBinding implements ViewBinding {

    private final View root;
    public final View layoutOtp;
    public final TextView textHeading;
    public final TextView scText;
    public final EditText tvEditNumber;
    public final TextView tvErrorInfo;
    public final TextView tvTimer;
    public final TextView tvResend;
    public final StateButton llVerifyOtp;
    public final ImageView ivClose;

    private FragmentOtpBinding(View root) {
        this.root = root;
        layoutOtp = root.findViewById(R.id.layoutOtp);
        textHeading = root.findViewById(R.id.textHeading);
        scText = root.findViewById(R.id.scText);
        tvEditNumber = root.findViewById(R.id.tvEditNumber);
        tvErrorInfo = root.findViewById(R.id.tvErrorInfo);
        tvTimer = root.findViewById(R.id.tvTimer);
        tvResend = root.findViewById(R.id.tvResend);
        llVerifyOtp = root.findViewById(R.id.llVerifyOtp);
        ivClose = root.findViewById(R.id.ivClose);
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static FragmentOtpBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_otp, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentOtpBinding(root);
    }
}
