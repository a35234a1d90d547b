/*
 * Shows a tutor's dashboard: a header with the user's name and picture, counts of batches,
 * students, attendances, classes, tests and SMS, coin totals, and the SMS and live-class credits
 * left. onCreateView inflates the binding, then injects and attaches the presenter. setUp then
 * sets which sections are visible from the presenter's premium and faculty checks, and may start
 * the first fetch. Fetches go through the presenter, which calls back showLoading, hideLoading and
 * showDashboard. showDashboard keeps the model so the recharge handlers can read credit prices,
 * and a recharge screen started with request code 9098 triggers a refetch when it returns
 * RESULT_OK.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.valmera.app.R;
import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.ui.base.BaseFragment;
import co.valmera.app.ui.base.DashboardHost;
import co.valmera.app.ui.common.userprofile.UserProfileActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.utils.AppUtils;
import co.valmera.app.utils.NumberUtils2;
import co.valmera.app.utils.ViewUtils;

import javax.inject.Inject;

import app.ui.binding.FragmentTutorDashboardBinding;

public class TutorDashboardFragment extends BaseFragment implements TutorDashboardMvpView {

    /**
     * View binding created in onCreateView; every view access goes through it, so any method that
     * touches views must run after onCreateView.
     */
    public FragmentTutorDashboardBinding binding;
    /**
     * Last model passed to showDashboard; it is null until the first successful fetch, and
     * openSmsRecharge and openLiveSmsRecharge read their price extra from it.
     */
    private TutorDashboardModel dashboard;
    /**
     * Filled in attachPresenter, so it is null until onCreateView has run; onDestroyView checks
     * for that.
     */
    @Inject
    TutorDashboardMvpPresenter presenter;

    /**
     * Builds the fragment with an empty argument bundle, so onAttach finds no TO_PERFORM_API_WORK
     * key, the flag defaults to false and setUp does not fetch on its own.
     */
    public static TutorDashboardFragment newInstance() {
        Bundle args = new Bundle();
        TutorDashboardFragment fragment = new TutorDashboardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When toPerformApiWork is true, setUp fetches the dashboard the first time it runs while the
     * base fragment reports no data loaded.
     */
    public static TutorDashboardFragment newInstanceWithApiWork(boolean toPerformApiWork) {
        Bundle args = new Bundle();
        TutorDashboardFragment fragment = new TutorDashboardFragment();
        args.putBoolean("TO_PERFORM_API_WORK", toPerformApiWork);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The profile link and the profile picture both open the user profile screen.
     */
    private void setClickListeners() {
        binding.viewProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openUserProfile();
            }
        });
        binding.ivProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                openUserProfile();
            }
        });
    }
    /**
     * Injection must come before attachView, because presenter stays null until the activity
     * component fills it.
     */
    private void attachPresenter(View v) {
        getActivityComponent().inject(this);
        presenter.attachView(this);
    }

    @Override
    public void setUp(View view) {
        // The header needs no fetch; its name and picture URL come straight from the presenter's
        // data manager.
        updateHeader();
        // Premium tutors get the tutor, premium, SMS and live-class sections and the profile link
        // shown; for other users these keep whatever visibility the layout gives them.
        if (presenter.isTutorPremium()) {
            binding.layoutTutorSection.setVisibility(View.VISIBLE);
            binding.layoutPremiumSection.setVisibility(View.VISIBLE);
            binding.layoutSms.setVisibility(View.VISIBLE);
            binding.layoutLiveClass.setVisibility(View.VISIBLE);
            binding.viewProfile.setVisibility(View.VISIBLE);
        }
        // This check comes after the premium block, so a faculty user who is also premium still
        // has the tutor section hidden.
        if (presenter.isTutorFaculty()) {
            binding.layoutTutorSection.setVisibility(View.GONE);
        }
        // Pull-to-refresh refetches the dashboard and also redraws the header, which
        // reloadDashboard does not do.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> refreshDashboard());
        // Only the first setUp with the flag set fetches: reloadDashboard marks the data loaded,
        // so later calls see isDataLoaded true and skip.
        if (performApiWork && !isDataLoaded()) {
            reloadDashboard();
        }
        setClickListeners();
    }

    private void refreshDashboard() {
        presenter.fetchTutorDashboard();
        updateHeader();
    }


    @Override
    public boolean isRefreshing() {
        // Returns false when the layout is absent instead of throwing.
        return binding.swipeRefreshLayout != null && binding.swipeRefreshLayout.isRefreshing();
    }

    public final void onTabTitleSelected(String title, String subTitle) {
        title.equals(getString(R.string.view_pager_home_dashboard));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // onAttach runs before onCreateView, so the flag is set before setUp can read it; with no
        // arguments the flag keeps its prior value.
        if (getArguments() != null) {
            performApiWork = getArguments().getBoolean("TO_PERFORM_API_WORK", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentTutorDashboardBinding.inflate(inflater, container, false);
        attachPresenter(binding.getRoot());
        return binding.getRoot();
    }

    /**
     * Calls the presenter, so it must run after attachPresenter has injected it; ViewUtils also
     * gets the name alongside the picture URL.
     */
    public final void updateHeader() {
        ViewUtils.loadProfileImage(binding.ivProfile, presenter.getCurrentUserProfilePicUrl2(), presenter.getCurrentUserName2());
        binding.tvUserName.setText(presenter.getCurrentUserName2());
    }


    @Override
    public void onDestroyView() {
        // The presenter stays null if the view was never created, since injection happens in
        // onCreateView.
        if (presenter != null) {
            // Detaching makes the presenter's onDashboardLoaded and onDashboardError drop later
            // results instead of touching this destroyed view.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9098 is the request code that both recharge launchers use. When the recharge screen
        // returns RESULT_OK the dashboard is fetched again; any other result is ignored.
        if (requestCode == 9098 && resultCode == Activity.RESULT_OK) {
            presenter.fetchTutorDashboard();
        }
    }

    @Override
    public void reloadDashboard() {
        presenter.fetchTutorDashboard();
        // The data is marked loaded as soon as the fetch starts, not when it succeeds, so setUp
        // does not start another fetch after a failed first one.
        setDataLoaded(true);
    }

    @Override
    public void showLoading() {
        binding.swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showDashboard(TutorDashboardModel dashboard) {
        this.dashboard = dashboard;
        binding.tvBatches.setText(NumberUtils2.formatCount(dashboard.getTutorDashboard().getBatches()));
        binding.tvStudents.setText(NumberUtils2.formatCount(dashboard.getTutorDashboard().getStudents()));
        binding.tvSignedUpStudents.setText(NumberUtils2.formatCount(dashboard.getTutorDashboard().getSignedUpStudents()));
        // This is the share of students who signed up, truncated toward zero: 30 of 40 gives 75.0,
        // shown as 75. With zero students it is 0.
        double percent = dashboard.getTutorDashboard().getStudents() == 0 ? 0 : ((double) dashboard.getTutorDashboard().getSignedUpStudents() / (double) dashboard.getTutorDashboard().getStudents()) * 100;
        binding.tvStudentsOnApp.setText(getString(R.string.label_students_on_app, (int) percent));
        binding.tvAttendances.setText(NumberUtils2.formatCount(dashboard.getTutorDashboard().getAttendances()));
        binding.tvClasses.setText(NumberUtils2.formatCount(dashboard.getTutorDashboard().getClasses()));
        binding.tvTests.setText(NumberUtils2.formatCount(dashboard.getTutorDashboard().getTests()));
        binding.tvSms.setText(NumberUtils2.formatCount(dashboard.getTutorDashboard().getSms()));
        // Coin totals arrive as strings, and Long.parseLong throws NumberFormatException if one is
        // not a whole number; projected coins are cast to long, which drops any fraction.
        binding.tvTotalCoins.setText(NumberUtils2.formatCount(Long.parseLong(dashboard.getTutorDashboard().getTotalCoins())));
        binding.tvLastMonthCoins.setText(NumberUtils2.formatCount(Long.parseLong(dashboard.getTutorDashboard().getLastMonthCoins())));
        binding.tvProjectedCoins.setText(NumberUtils2.formatCount((long) dashboard.getTutorDashboard().getProjectedCoins()));
        // A trend of 1 shows a green up arrow; every other value, including 0, shows a red down
        // arrow.
        if (dashboard.getTutorDashboard().getProjectedTrend() == 1) {
            ViewUtils.setCompoundDrawables(binding.tvProjectedTrend, null, AppUtils.getDrawable(R.drawable.ic_arrow_up_green, getActivity()));
        } else {
            ViewUtils.setCompoundDrawables(binding.tvProjectedTrend, null, AppUtils.getDrawable(R.drawable.ic_arrow_down_red, getActivity()));
        }

        // A flag of 0 hides the live-class section, even for premium tutors whose setUp showed it;
        // any other value shows it with the credits left.
        if (dashboard.getTutorDashboard().getIsLiveClassEnabled() == 0) {
            binding.layoutLiveClass.setVisibility(View.GONE);
        } else {
            binding.layoutLiveClass.setVisibility(View.VISIBLE);
            binding.tvLiveCreditsLeft.setText(getString(R.string.label_xs_left, dashboard.getTutorDashboard().getLiveVideoCreditLeft()));
        }
        // SMS left is the total minus the number sent: 500 total and 120 sent shows 380.
        binding.tvSmsLeft.setText(getString(R.string.label_xd_left, dashboard.getTutorDashboard().getTotalSMS() - dashboard.getTutorDashboard().getSms()));

        // The recharge handlers are set only here, after the model is stored, so they never run
        // with a null dashboard; non-tutors and non-premium tutors get no handler.
        if (presenter.isCurrentUserTutor()) {
            if (presenter.isTutorPremium()) {
                binding.layoutSms.setOnClickListener((v) -> openSmsRecharge(v));
                binding.layoutLiveClass.setOnClickListener((v) -> openLiveSmsRecharge(v));
            }
        }
    }

    /**
     * Opens the recharge screen in SMS mode with the SMS credit price; openLiveSmsRecharge differs
     * only in the live flag and in using the live credit price.
     */
    public final void openSmsRecharge(View v) {
        startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", false)
                .putExtra("price", dashboard.getTutorDashboard().getSmsCreditPrice()), 9098);
    }

    public final void openLiveSmsRecharge(View v) {
        startActivityForResult(new Intent(getContext(), SmsRechargeActivity.class).putExtra("live", true)
                .putExtra("price", dashboard.getTutorDashboard().getLiveCreditPrice()), 9098);
    }

    public void openUserProfile() {
        startActivity(new Intent(getActivity(), UserProfileActivity.class));
    }

    /**
     * Casting a host that is not a DashboardHost, or a null activity, throws; the exception is
     * logged and no listener is registered.
     */
    public void registerPageTitleListener() {
        try {
            ((DashboardHost) getActivity()).setPageTitleListener(TutorDashboardFragment.this::onTabTitleSelected);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
