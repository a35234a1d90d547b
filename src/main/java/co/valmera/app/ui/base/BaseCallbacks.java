package co.valmera.app.ui.base;

import android.os.Bundle;

import java.util.ArrayList;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import permissions.PermissionEnum;

/**
 * What a view model or presenter asks of its screen: the session, error handling and retries.
 * BaseActivity answers each; the defaults are for callers that have no screen to ask.
 */
public interface BaseCallbacks {

    /** Repeats the call named by tag. */
    default void doRetry(Bundle bundle, String tag) {
    }

    /** Shows the error of the call named by tag. */
    default void handleError(RetrofitException e, Bundle bundle, String tag) {
    }

    /** Called after the access token was refreshed, to repeat the call named by tag. */
    default void onAuthTokenRefresh(Bundle bundle, String tag) {
    }

    default UserBaseModel getCurrentUser() {
        return null;
    }

    default void getOrgDetails(boolean hit) {
    }

    default boolean isCurrentUserLoggedIn() {
        return false;
    }

    default boolean isCurrentUserStudent() {
        return false;
    }

    default boolean isCurrentUserParent() {
        return false;
    }

    default boolean isCurrentUserTutor() {
        return false;
    }

    default boolean isCurrentUserGuest() {
        return false;
    }

    /** The help videos that the organisation offers on its screens. */
    default ArrayList<HelpVideoData> getHelpVideo() {
        return new ArrayList<>();
    }

    default OrganizationDetails getOrganizationData() {
        return null;
    }

    /** The runtime permissions named, as PermissionEnum values. */
    default PermissionEnum[] getPermissionEnums(String... permissions) {
        return PermissionEnum.fromPermissions(permissions);
    }
}

