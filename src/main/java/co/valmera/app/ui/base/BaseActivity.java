package co.valmera.app.ui.base;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.AllUserData;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLogger;
import co.valmera.app.utils.DeeplinkNavigator;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The base of the app's screens: the session (who is signed in and as what), and how a failed
 * call reaches the user: its message, and for calls that can be repeated, a retry.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseCallbacks {

    private final List<BaseCallbacks> callbacks = new ArrayList<>();

    public DataManager getDataManager() {
        return ((ValmeraApplication) getApplication()).getDataManager();
    }

    /** A view model or presenter that repeats its own calls after a retry or a token refresh. */
    public void registerCallbacks(BaseCallbacks baseCallbacks) {
        callbacks.add(baseCallbacks);
    }

    @Override
    public UserBaseModel getCurrentUser() {
        UserBaseModel user = getDataManager().getCurrentUser();
        return user != null ? user : new UserBaseModel();
    }

    @Override
    public boolean isCurrentUserLoggedIn() {
        return getDataManager().getCurrentUserLoggedInMode() == AppConstants.LoggedInMode.MODE_LOGGED_IN.getType();
    }

    @Override
    public boolean isCurrentUserStudent() {
        return getCurrentUser().getType() == AppConstants.UserType.STUDENT.getValue();
    }

    @Override
    public boolean isCurrentUserTutor() {
        return getCurrentUser().getType() == AppConstants.UserType.TUTOR.getValue();
    }

    @Override
    public boolean isCurrentUserParent() {
        return getCurrentUser().getType() == AppConstants.UserType.PARENT.getValue();
    }

    @Override
    public boolean isCurrentUserGuest() {
        return getCurrentUser().getType() == AppConstants.UserType.GUEST.getValue();
    }

    @Override
    public void getOrgDetails(boolean hit) {
    }

    /** Refreshes the signed-in user's details from the server (a tutor's premium plan with them). */
    public void getUserDetailsApiBase() {
        compositeDisposable.add(getDataManager().getUserDetails(getDataManager().getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isCurrentUserTutor()) updateUserTutor(response.getData()); else updateUserInfo(response.getData());
                    onUserDetailsUpdated();
                }, error -> onUserDetailsUpdated()));
    }

    /** Called once getUserDetailsApiBase has its answer, or its error. */
    protected void onUserDetailsUpdated() {
    }

    @Override
    public void doRetry(Bundle bundle, String tag) {
        for (BaseCallbacks baseCallbacks : new ArrayList<>(callbacks)) {
            baseCallbacks.doRetry(bundle, tag);
        }
    }

    @Override
    public void onAuthTokenRefresh(Bundle bundle, String tag) {
        for (BaseCallbacks baseCallbacks : new ArrayList<>(callbacks)) {
            baseCallbacks.onAuthTokenRefresh(bundle, tag);
        }
    }

    /** Shows the server's message for a failed call. */
    @Override
    public void handleError(RetrofitException e, Bundle bundle, String tag) {
        Toast.makeText(this, errorMessage(e), Toast.LENGTH_LONG).show();
    }

    /** Shows the server's message for a failed call, with a retry that repeats it. */
    public void handleErrorWithRetry(RetrofitException e, Bundle bundle, String tag) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(errorMessage(e))
                .setPositiveButton(R.string.retry, (dialog, which) -> doRetry(bundle, tag))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private String errorMessage(RetrofitException e) {
        if (e == null || TextUtils.isEmpty(e.getErrorMessage())) {
            return getString(R.string.something_went_wrong);
        }
        if (e.getKind() == RetrofitException.Kind.NETWORK) {
            return getString(R.string.network_connection_failed);
        }
        return e.getErrorMessage();
    }

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    private ProgressDialog progressDialog;

    /** The Rx work of this screen; it ends with the screen. */
    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    @Override
    protected void onDestroy() {
        compositeDisposable.clear();
        setLoading(false);
        super.onDestroy();
    }

    /** Shows or hides the screen's blocking progress. */
    public void setLoading(boolean loading) {
        if (loading) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /** What a view model asks the screen to show. */
    public abstract static class Event {
        public abstract static class Ui extends Event {
            public static final class ShowToast extends Ui {
                public final String message;

                public ShowToast(String message) {
                    this.message = message;
                }
            }
        }
    }

    public void sendUiEvent(Event event) {
        if (event instanceof Event.Ui.ShowToast) {
            Toast.makeText(this, ((Event.Ui.ShowToast) event).message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The body that registers (active) or removes the device's FCM token. */
    public JsonObject createDeviceTokenRequest(String fcmDeviceId, boolean isActive) {
        JsonObject request = new JsonObject();
        request.addProperty("deviceToken", fcmDeviceId);
        request.addProperty("deviceType", "android");
        request.addProperty("isActive", isActive ? 1 : 0);
        return request;
    }

    @Override
    public String[] getPermissionEnums(String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    @Override
    public void setUserAsLoggedOut(boolean loggedOut) {
        setUserAsLoggedOut(loggedOut, true);
    }

    /** Forgets the session on this device; notify tells the user that they were signed out. */
    public void setUserAsLoggedOut(boolean loggedOut, boolean notify) {
        getDataManager().setUserAsLoggedOut();
        if (notify) {
            Toast.makeText(this, R.string.signed_out, Toast.LENGTH_SHORT).show();
        }
    }

    private void storeUser(String accessToken, UserBaseModel user) {
        if (accessToken != null) {
            getDataManager().setAccessToken(accessToken);
        }
        if (user != null) {
            getDataManager().setCurrentUser(user);
        }
    }

    public void updateUserInfo(AllUserData user) {
        if (user != null) {
            storeUser(user.getAccessToken(), user.getUser());
            updateOrgDetails(user.getOrgDetails());
        }
    }

    public void updateUserGuest(AllUserData user) {
        updateUserInfo(user);
    }

    public void updateUserParent(AllUserData user) {
        updateUserInfo(user);
    }

    public void updateUserStudent(AllUserData user) {
        updateUserInfo(user);
    }

    public void updateUserTutor(AllUserData user) {
        updateUserInfo(user);
    }

    /** Stores only the new access token of a user. */
    public void updateUserAccessTokenInfo(AllUserData user) {
        if (user != null) {
            storeUser(user.getAccessToken(), null);
        }
    }

    public void updateUserInfo(UserLoginDetails details) {
        if (details != null) {
            storeUser(details.getAccessToken(), details.getUser());
        }
    }

    public void updateUserGuest(GuestLoginDetails details) {
        updateUserInfo(details);
    }

    public void updateUserParent(ParentLoginDetails details) {
        updateUserInfo(details);
    }

    public void updateUserStudent(StudentLoginDetails details) {
        updateUserInfo(details);
    }

    public void updateUserTutor(TutorLoginDetails details) {
        updateUserInfo(details);
        if (details != null) {
            getDataManager().setTutorPremium(details.isPremium() == 1);
            // Two stored values: commerce's isTutorPremiumStatus (a flag) and the live part's tutorPremiumStatus (1 or 0).
            getDataManager().setTutorPremiumStatus(details.getPremiumStatus() == 1);
            getDataManager().setTutorPremiumStatus(details.getPremiumStatus());
            getDataManager().setTutorFaculty(details.isFaculty() == 1);
        }
    }

    public void updateOrgDetails(OrganizationDetails org) {
        if (org != null) {
            getDataManager().setOrganizationDetails(org);
        }
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        return getDataManager().getOrganizationDetails();
    }

    @Override
    public OrganizationDetails getOrganizationData() {
        return getOrganizationDetails();
    }

    @Override
    public String getCurrentUserEmail() {
        return getCurrentUser().getEmail();
    }

    @Override
    public String getCurrentUserMobile() {
        return getCurrentUser().getMobile();
    }

    @Override
    public void initFcmDeviceToken(String token) {
        getDataManager().setFcmDeviceId(token);
    }

    @Override
    public boolean isGroupStudyEnabled() {
        return getDataManager().isGroupStudyEnabled() == AppConstants.YesNoFlag.YES.getValue();
    }

    public void setIsGroupStudyEnabled(int isGroupStudyEnabled) {
        getDataManager().setGroupStudyEnabled(isGroupStudyEnabled);
    }

    public boolean isStoreEnabled() {
        return getDataManager().isStoreEnabled() == AppConstants.YesNoFlag.YES.getValue();
    }

    public void setIsStoreEnabled(int isStoreEnabled) {
        getDataManager().setStoreEnabled(isStoreEnabled);
    }

    @Override
    public boolean isPictureInPictureOn() {
        return getDataManager().isPictureInPictureOn();
    }

    @Override
    public void setPictureInPicture(boolean isPictureInPictureOn) {
        getDataManager().setPictureInPictureOn(isPictureInPictureOn);
    }

    /** Asks the server for a new access token, then repeats the call named by tag. */
    public void doRefreshTokenApiCall(Bundle bundle, String tag) {
        compositeDisposable.add(getDataManager().refreshAccessToken(getDataManager().getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.getData() != null && response.getData().getAccessToken() != null) {
                        getDataManager().setAccessToken(response.getData().getAccessToken());
                    }
                    onAuthTokenRefresh(bundle, tag);
                }, error -> handleError(error instanceof RetrofitException ? (RetrofitException) error : null, bundle, tag)));
    }

    /** Errors of calls that the user did not start (background checks): logged, not shown. */
    public void handleErrorServices(RetrofitException e, Bundle bundle, String tag) {
        AppLogger.log(tag, e != null ? e.getErrorMessage() : null);
    }

    public boolean isActiveSubscriber() {
        return getDataManager().getPrefs().getInt("PREF_KEY_IS_ACTIVE_SUBSCRIBER", 0) == AppConstants.YesNoFlag.YES.getValue();
    }

    /** The key of the YouTube player; kept as a resource. */
    public String getYoutubeKey() {
        return getString(R.string.youtube_key);
    }

    /** Opens the help and support screen, when a part has joined it to DeeplinkNavigator. */
    public void openHelpAndSupport() {
        DeeplinkModel deeplink = new DeeplinkModel();
        deeplink.setScreen("HELP_AND_SUPPORT");
        DeeplinkNavigator.openDeeplink(this, deeplink, null);
    }

    /** The app-wide socket's events; this build has no app-wide socket, so there is none to join. */
    public void subscribeGlobalSocketEvent() {
    }

    /** The apps that may not run beside this one; this build's server names none. */
    public void fetchBlockedPackages() {
    }

    /** The schedulers for a screen's background work and its results. */
    public schedulers.SchedulerProvider getSchedulerProvider() {
        return ((ValmeraApplication) getApplication()).getSchedulerProvider();
    }

    /** The id of the user's organisation, or null before the server has sent it. */
    public Integer getOrgId() {
        OrganizationDetails organization = getOrganizationData();
        return organization == null ? null : organization.getOrgId();
    }
}
