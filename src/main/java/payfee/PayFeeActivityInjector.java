package payfee;

import co.valmera.app.ui.student.payfee.PayFeeActivity;

import dagger.MembersInjector;

public abstract class PayFeeActivityInjector implements MembersInjector<PayFeeActivity> {
    /**
     * Assigns activity.presenter directly, replacing any earlier value.
     */
    public static void injectPresenter(PayFeeActivity activity, PayFeeView presenter) {
        activity.presenter = presenter;
    }
}
