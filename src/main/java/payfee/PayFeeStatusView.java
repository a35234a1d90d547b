package payfee;

import co.valmera.app.ui.base.MvpFragmentView;

/**
 * Fragment view told the payment outcome: success or failure.
 */
public interface PayFeeStatusView extends MvpFragmentView {
    public void showPaymentSuccess();
    public void showPaymentFailure();
}
