package co.valmera.app.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import co.valmera.app.R;
import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.AppConstants;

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

    /** Refreshes the signed-in user's details from the server. */
    public void getUserDetailsApiBase() {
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

    /** The organisation that this app is built for. */
    @Override
    public OrganizationDetails getOrganizationData() {
        return new OrganizationDetails(Integer.parseInt(getString(R.string.valmera_org_id)),
                getString(R.string.valmera_org_code), getString(R.string.app_name));
    }
}

