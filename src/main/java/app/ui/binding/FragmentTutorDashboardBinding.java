package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import co.valmera.app.R;

/** The views of fragment_tutor_dashboard. */
public final class FragmentTutorDashboardBinding implements ViewBinding {

    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    public final android.widget.TextView viewProfile;
    public final android.widget.ImageView ivProfile;
    public final android.widget.TextView tvUserName;
    public final android.widget.LinearLayout layoutTutorSection;
    public final android.widget.LinearLayout layoutPremiumSection;
    public final android.widget.LinearLayout layoutSms;
    public final android.widget.LinearLayout layoutLiveClass;
    public final android.widget.TextView tvBatches;
    public final android.widget.TextView tvStudents;
    public final android.widget.TextView tvSignedUpStudents;
    public final android.widget.TextView tvStudentsOnApp;
    public final android.widget.TextView tvAttendances;
    public final android.widget.TextView tvClasses;
    public final android.widget.TextView tvTests;
    public final android.widget.TextView tvTotalCoins;
    public final android.widget.TextView tvLastMonthCoins;
    public final android.widget.TextView tvProjectedCoins;
    public final android.widget.TextView tvProjectedTrend;
    public final android.widget.TextView tvSms;
    public final android.widget.TextView tvSmsLeft;
    public final android.widget.TextView tvLiveCreditsLeft;

    private FragmentTutorDashboardBinding(View root) {
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        viewProfile = root.findViewById(R.id.viewProfile);
        ivProfile = root.findViewById(R.id.ivProfile);
        tvUserName = root.findViewById(R.id.tvUserName);
        layoutTutorSection = root.findViewById(R.id.layoutTutorSection);
        layoutPremiumSection = root.findViewById(R.id.layoutPremiumSection);
        layoutSms = root.findViewById(R.id.layoutSms);
        layoutLiveClass = root.findViewById(R.id.layoutLiveClass);
        tvBatches = root.findViewById(R.id.tvBatches);
        tvStudents = root.findViewById(R.id.tvStudents);
        tvSignedUpStudents = root.findViewById(R.id.tvSignedUpStudents);
        tvStudentsOnApp = root.findViewById(R.id.tvStudentsOnApp);
        tvAttendances = root.findViewById(R.id.tvAttendances);
        tvClasses = root.findViewById(R.id.tvClasses);
        tvTests = root.findViewById(R.id.tvTests);
        tvTotalCoins = root.findViewById(R.id.tvTotalCoins);
        tvLastMonthCoins = root.findViewById(R.id.tvLastMonthCoins);
        tvProjectedCoins = root.findViewById(R.id.tvProjectedCoins);
        tvProjectedTrend = root.findViewById(R.id.tvProjectedTrend);
        tvSms = root.findViewById(R.id.tvSms);
        tvSmsLeft = root.findViewById(R.id.tvSmsLeft);
        tvLiveCreditsLeft = root.findViewById(R.id.tvLiveCreditsLeft);
    }

    @Override
    public View getRoot() {
        return swipeRefreshLayout;
    }

    public static FragmentTutorDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_tutor_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new FragmentTutorDashboardBinding(root);
    }
}
