/*
 * Coupon contract exposing empty and loading flags and a status update that may trigger a refresh.
 */
package coupon;

import co.valmera.app.ui.base.MvpView;

public interface CouponView extends MvpView {
    boolean isEmpty();

    boolean isLoading();

    void showStatus(boolean shouldRefresh, String status);
}
