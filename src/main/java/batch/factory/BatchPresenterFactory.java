/*
 * Builds BatchPresenter instances from four providers: a DataManager, an a_2, a SchedulerProvider
 * and a BaseActivity. get takes one value from each provider and forwards the values through
 * newInstance to the constructor. create wraps the constructor. The constructor, create, get and
 * newInstance all keep the order DataManager, a_2, SchedulerProvider, BaseActivity.
 */
package batch.factory;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import jx.a_2;
import schedulers.SchedulerProvider;

import javax.inject.Provider;

public final class BatchPresenterFactory implements Provider<BatchPresenter> {
  public final Provider<DataManager> dataManagerProvider;

  public final Provider<a_2> tutorServiceProvider;

  public final Provider<SchedulerProvider> schedulerProvider;

  public final Provider<BaseActivity> viewProvider;

  /**
   * The providers are stored unchanged. Swapping the a_2 and SchedulerProvider arguments fails to
   * compile, because their types differ.
   */
  public BatchPresenterFactory(Provider<DataManager> dataManagerProvider,
      Provider<a_2> tutorServiceProvider,
      Provider<SchedulerProvider> schedulerProvider, Provider<BaseActivity> viewProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.tutorServiceProvider = tutorServiceProvider;
    this.schedulerProvider = schedulerProvider;
    this.viewProvider = viewProvider;
  }

  /**
   * Each call builds a new presenter around the BaseActivity the view provider returns at that
   * moment.
   */
  public BatchPresenter get() {
    return newInstance(dataManagerProvider.get(), tutorServiceProvider.get(), schedulerProvider.get(), viewProvider.get());
  }

  public static BatchPresenterFactory create(Provider<DataManager> dataManagerProvider,
      Provider<a_2> tutorServiceProvider,
      Provider<SchedulerProvider> schedulerProvider, Provider<BaseActivity> viewProvider) {
    return new BatchPresenterFactory(dataManagerProvider, tutorServiceProvider, schedulerProvider, viewProvider);
  }

  public static BatchPresenter newInstance(DataManager dataManager,
      a_2 tutorService, SchedulerProvider schedulerProvider, BaseActivity view) {
    return new BatchPresenter(dataManager, tutorService, schedulerProvider, view);
  }
}
