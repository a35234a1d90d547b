package co.valmera.app.ui.base;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;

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

    /** The permissions, of those given, that the app still has to ask for. */
    default String[] getPermissionEnums(String... permissions) {
        return permissions;
    }

    default List<String> getPermissionEnumsList(String... permissions) {
        return new ArrayList<>(Arrays.asList(getPermissionEnums(permissions)));
    }

    default void setUserAsLoggedOut(boolean loggedOut) {
    }

    default boolean isGroupStudyEnabled() {
        return false;
    }

    default boolean isPictureInPictureOn() {
        return false;
    }

    default boolean isDiyOrg() {
        return false;
    }

    default boolean isDiy() {
        return false;
    }

    default void setPictureInPicture(boolean isPictureInPictureOn) {
    }

    default boolean isNotificationSupported() {
        return false;
    }

    default String getCurrentUserEmail() {
        return null;
    }

    default String getCurrentUserMobile() {
        return null;
    }

    default void initFcmDeviceToken(String token) {
    }

    default int getCurrentCaretakerId() {
        return -1;
    }

    default int getCurrentEnquiryCaretakerId() {
        return -1;
    }

    default boolean isTutorFaculty() {
        return false;
    }

    default boolean isTutorPremium() {
        return false;
    }

    default boolean isPaymentDisabledForInternational() {
        return false;
    }

    default ArrayList<HelpVideoData> getHelpVideo() {
        return new ArrayList<>();
    }

    default void createLeadApi(Integer type) {
    }

    default void trackHomeFunnelEvent(Integer eventCode, String screenName, String tab, String course, String event) {
    }

    default void trackStoreFunnelEvent(Integer eventCode, Integer featureCode, Integer folderLevel, Integer folderId,
                                       Integer contentType, Integer contentId, String tab, String event) {
    }

    default void getTaxSettings(int taxEnabled) {
    }

    default boolean isTutorPremiumStatus() {
        return false;
    }

    default float getTaxValue() {
        return 0f;
    }

    default boolean isAnyParentStudentLinked() {
        return false;
    }

    default OrganizationDetails getOrganizationDetails() {
        return null;
    }

    default OrganizationDetails getOrganizationData() {
        return null;
    }
}
