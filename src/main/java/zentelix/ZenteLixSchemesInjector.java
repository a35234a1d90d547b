package zentelix;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.tutor.feemanagement.zentelix.schemes.ZenteLixSchemesActivity;

import dagger.MembersInjector;

import jx.a_2;
import schedulers.SchedulerProvider;

/**
 * Each method sets a single field, so they may run in any order.
 */
public abstract class ZenteLixSchemesInjector implements MembersInjector<ZenteLixSchemesActivity> {
    /**
     * Sets activity.compositeDisposable; no presenter field is written here.
     */
    public static void injectPresenter(ZenteLixSchemesActivity activity, a_2 compositeDisposable) {
        activity.compositeDisposable = compositeDisposable;
    }

    public static void injectDataManager(ZenteLixSchemesActivity activity, DataManager dataManager) {
        activity.dataManager = dataManager;
    }

    public static void injectSchemeHelper(ZenteLixSchemesActivity activity, SchedulerProvider schedulerProvider) {
        activity.schedulerProvider = schedulerProvider;
    }
}
