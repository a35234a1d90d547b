/*
 * Builds a SessionPresenter from three javax.inject Providers supplying the data manager, base
 * activity and SfuClient, in that order. create() and the constructor only store them in final
 * fields. get() asks each provider once, casts the results and passes them to newInstance(), which
 * calls the constructor, so each call returns a new presenter.
 */
package app.sessions;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;
import co.valmera.app.ui.base.SfuClient;

import javax.inject.Provider;

public final class SessionPresenterFactory implements Provider {
    public final Provider dataManagerProvider;
    public final Provider baseActivityProvider;
    public final Provider sfuClientProvider;

    public SessionPresenterFactory(Provider provider, Provider provider2, Provider provider3) {
        this.dataManagerProvider = provider;
        this.baseActivityProvider = provider2;
        this.sfuClientProvider = provider3;
    }

    public static SessionPresenterFactory create(Provider provider, Provider provider2, Provider provider3) {
        return new SessionPresenterFactory(provider, provider2, provider3);
    }

    /**
     * Takes the three dependencies directly; a wrong type from a provider fails earlier, at the
     * casts in get().
     */
    public static SessionPresenter newInstance(DataManager dataManager, BaseActivity baseActivity, SfuClient sfuClient) {
        return new SessionPresenter(dataManager, baseActivity, sfuClient);
    }

    @Override // javax.inject.Provider
    public SessionPresenter get() {
        return newInstance((DataManager) this.dataManagerProvider.get(), (BaseActivity) this.baseActivityProvider.get(), (SfuClient) this.sfuClientProvider.get());
    }
}
