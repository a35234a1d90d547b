/*
 * Sets the presenter on a PaidFeesFragment by writing its package-private injected field, for
 * Dagger member injection.
 */
package co.valmera.app.ui.tutor.feemanagement.paid;

import dagger.MembersInjector;

public abstract class PaidFeesFragmentMembersInjector implements MembersInjector<PaidFeesFragment> {

    public static void injectPresenter(PaidFeesFragment instance, PaidFeesPresenter2 presenter) {
        instance.presenter = presenter;
    }

}
