/*
 * Provider for BatchRepositoryImpl that holds a DataManager provider. Each get asks that provider
 * for a DataManager and builds a new repository through newInstance. The static create and
 * newInstance allow construction without an instance.
 */
package co.valmera.app.data.Batch.Repository;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

public final class BatchRepositoryImpl_Factory implements Provider {
    private final Provider<DataManager> dataManagerProvider;

    public BatchRepositoryImpl_Factory(Provider<DataManager> provider) {
        this.dataManagerProvider = provider;
    }

    public static BatchRepositoryImpl_Factory create(Provider<DataManager> provider) {
        return new BatchRepositoryImpl_Factory(provider);
    }

    public static BatchRepositoryImpl newInstance(DataManager dataManager) {
        return new BatchRepositoryImpl(dataManager);
    }

    @Override // javax.inject.Provider
    public BatchRepositoryImpl get() {
        return newInstance(this.dataManagerProvider.get());
    }
}
