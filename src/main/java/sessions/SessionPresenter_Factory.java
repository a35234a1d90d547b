/*
 * Dagger Provider that builds a SessionPresenter from four stored providers, including one for a
 * BaseActivity. It wires its providers in the same order as SessionPresenterFactory and differs
 * only in the presenter class it constructs, creating a new one on each get().
 */
package sessions;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import javax.inject.Provider;

import schedulers.SchedulerProvider;

public final class SessionPresenter_Factory implements Provider {

  public final Provider baseActivityProvider;

  public final Provider compositeDisposableProvider;

  public final Provider dataManagerProvider;

  public final Provider schedulerProvider;

  /**
   * provider supplies the DataManager, provider2 the jx.a_2 value, provider3 the SchedulerProvider
   * and provider4 the BaseActivity; this order must match newInstance's parameters.
   */
  public SessionPresenter_Factory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
    dataManagerProvider = provider;
    compositeDisposableProvider = provider2;
    schedulerProvider = provider3;
    baseActivityProvider = provider4;
  }

  public static SessionPresenter_Factory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
    return new SessionPresenter_Factory(provider, provider2, provider3, provider4);
  }

  public static SessionPresenter newInstance(DataManager dataManager, jx.a_2 compositeDisposable, SchedulerProvider schedulerProvider, BaseActivity baseActivity) {
    return new SessionPresenter(dataManager, compositeDisposable, schedulerProvider, baseActivity);
  }

  @Override // javax.inject.Provider
  public SessionPresenter get() {
    // A provider bound to the wrong type fails with ClassCastException at these casts.
    return newInstance((DataManager) dataManagerProvider.get(), (jx.a_2) compositeDisposableProvider.get(), (SchedulerProvider) schedulerProvider.get(), (BaseActivity) baseActivityProvider.get());
  }
}
