/*
 * Dagger Provider that builds a SessionListPresenter from four stored providers, one of which
 * supplies a BaseActivity. get() pulls one value from each provider, casts it, and constructs a
 * new presenter through newInstance on every call.
 */
package sessions;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import javax.inject.Provider;

import schedulers.SchedulerProvider;

public final class SessionPresenterFactory implements Provider {

  public final Provider baseActivityProvider;

  public final Provider compositeDisposableProvider;

  public final Provider dataManagerProvider;

  public final Provider schedulerProvider;

  /**
   * Unlike the three-provider factories, provider2 is the jx.a_2 source and provider3 the
   * SchedulerProvider source; provider supplies the DataManager and provider4 the BaseActivity.
   */
  public SessionPresenterFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
    dataManagerProvider = provider;
    compositeDisposableProvider = provider2;
    schedulerProvider = provider3;
    baseActivityProvider = provider4;
  }

  public static SessionPresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4) {
    return new SessionPresenterFactory(provider, provider2, provider3, provider4);
  }

  public static SessionListPresenter newInstance(DataManager dataManager, jx.a_2 compositeDisposable, SchedulerProvider schedulerProvider, BaseActivity baseActivity) {
    return new SessionListPresenter(dataManager, compositeDisposable, schedulerProvider, baseActivity);
  }

  @Override // javax.inject.Provider
  public SessionListPresenter get() {
    // Casts from raw providers; a misbound provider throws ClassCastException here rather than at
    // construction.
    return newInstance((DataManager) dataManagerProvider.get(), (jx.a_2) compositeDisposableProvider.get(), (SchedulerProvider) schedulerProvider.get(), (BaseActivity) baseActivityProvider.get());
  }
}
