package allavio;

import co.valmera.app.ui.base.MvpView;

import java.util.HashSet;

public interface RecommendAllaVioView extends MvpView {
    public void showLoading();
    public void showCourseList(String title, HashSet rootIds);
    public void showError(String message);
    /**
     * bundlePrice is a boxed Long here but a primitive long in showBundleUpdated, so a null price
     * would fail when unboxed there.
     */
    public void showBundleCreated(HashSet rootIds, String bundleName, String bundleDescription, Long bundlePrice, String bundleThumbnail, int visibilityStatus);
    public void showBundleUpdated(String bundleName, String bundleDescription, long bundlePrice, String bundleThumbnail, int visibilityStatus, String startDate, String endDate);
}
