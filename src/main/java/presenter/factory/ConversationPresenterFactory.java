/*
 * Builds SubjectViewModel instances from DataManager, CompositeDisposable, SchedulerProvider and
 * BaseActivity providers. get takes one value from each provider and forwards the values through
 * newInstance to the SubjectViewModel constructor. create is a static wrapper for the constructor.
 * The constructor, create, get and newInstance all keep the same parameter order.
 */
package presenter.factory;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class ConversationPresenterFactory implements Provider<SubjectViewModel> {
    public final Provider<DataManager> dataManagerProvider;

    public final Provider<CompositeDisposable> tutorServiceProvider;

    public final Provider<SchedulerProvider> schedulerProvider;

    public final Provider<BaseActivity> viewProvider;

    /**
     * This parameter order (DataManager, CompositeDisposable, SchedulerProvider, BaseActivity) differs from
     * PerformancePresenterFactory, which puts SchedulerProvider before CompositeDisposable.
     */
    public ConversationPresenterFactory(Provider<DataManager> dataManagerProvider,
                                        Provider<CompositeDisposable> tutorServiceProvider, Provider<SchedulerProvider> schedulerProvider,
                                        Provider<BaseActivity> viewProvider) {
        this.dataManagerProvider = dataManagerProvider;
        this.tutorServiceProvider = tutorServiceProvider;
        this.schedulerProvider = schedulerProvider;
        this.viewProvider = viewProvider;
    }

    /**
     * Each call builds a new SubjectViewModel, pulling a fresh value from every provider,
     * including the BaseActivity.
     */
    public SubjectViewModel get() {
        return newInstance(dataManagerProvider.get(), tutorServiceProvider.get(), schedulerProvider.get(),
                viewProvider.get());
    }

    public static ConversationPresenterFactory create(
            Provider<DataManager> dataManagerProvider, Provider<CompositeDisposable> tutorServiceProvider,
            Provider<SchedulerProvider> schedulerProvider, Provider<BaseActivity> viewProvider) {
        return new ConversationPresenterFactory(dataManagerProvider, tutorServiceProvider,
                schedulerProvider, viewProvider);
    }

    /**
     * The arguments pass straight to the constructor in the order received, so this order must
     * match SubjectViewModel's parameters. The CompositeDisposable comes second here.
     */
    public static SubjectViewModel newInstance(DataManager dataManager,
                                               CompositeDisposable tutorService, SchedulerProvider schedulerProvider, BaseActivity view) {
        return new SubjectViewModel(dataManager, tutorService, schedulerProvider, view);
    }
}
