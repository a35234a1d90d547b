/*
 * Provider for ProfileRepositoryImpl. It keeps a DataManager provider, and on each get it pulls a
 * DataManager from it and builds a fresh repository via newInstance. create and newInstance are
 * static entry points.
 */
package co.valmera.app.data.Profile.Repository;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

public final class ProfileRepositoryImpl_Factory implements Provider {
    private final Provider<DataManager> dataManagerProvider;

    public ProfileRepositoryImpl_Factory(Provider<DataManager> provider) {
        this.dataManagerProvider = provider;
    }

    public static ProfileRepositoryImpl_Factory create(Provider<DataManager> provider) {
        return new ProfileRepositoryImpl_Factory(provider);
    }

    public static ProfileRepositoryImpl newInstance(DataManager dataManager) {
        return new ProfileRepositoryImpl(dataManager);
    }

    @Override // javax.inject.Provider
    public ProfileRepositoryImpl get() {
        return newInstance(this.dataManagerProvider.get());
    }
}
