package payfee;

import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

public interface PayFeeView extends MvpView {
    public void setFeeAmount(float amount);
    /**
     * Boxed Integer, so null is possible and must be checked before unboxing.
     */
    public Integer getSelectedMonth();
    public String getPaymentMode();
    public float getFeeAmount();
    public String getStudentName();
    public void submitPayment(long sectionId, long classId, Integer accFeeId, String paymentMode, ArrayList installmentList);
}
