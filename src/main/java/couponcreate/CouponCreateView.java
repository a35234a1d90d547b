package couponcreate;

import co.valmera.app.data.model.coupon.CouponCreateModel;
import co.valmera.app.ui.base.MvpView;

import com.google.gson.e_2;

import java.util.HashMap;

public interface CouponCreateView extends MvpView {
    public void showCouponLimit(int couponsCreatedCount);
    public void showCouponError(e_2 errorResponse, String errorCategory);
    /**
     * The three maps hold the selected courses, batches and tags; isEdit separates an edit from a
     * new coupon.
     */
    public void showCouponCreated(boolean isEdit, String couponCode, HashMap courseListSelected, HashMap batchListSelected, HashMap tagListSelected);
    public void showCouponDetails(CouponCreateModel couponDetails, boolean isAcceptingEdits);
    public boolean isNewCoupon();
    public boolean isEditMode();
}
