/*
 * Supplies SubscriberUpdater instances built from a single DataManager provider. get reads the
 * provider once per call and passes the value through newInstance to the constructor, and create
 * wraps the constructor.
 */
package app.subscriber;

import co.valmera.app.data.DataManager;

import javax.inject.Provider;

public final class ChapterRepositoryFactory implements Provider<SubscriberUpdater> {
  public final Provider<DataManager> dataManagerProvider;

  public ChapterRepositoryFactory(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  /**
   * A new SubscriberUpdater is built on every call.
   */
  public SubscriberUpdater get() {
    return newInstance(dataManagerProvider.get());
  }

  public static ChapterRepositoryFactory create(Provider<DataManager> dataManagerProvider) {
    return new ChapterRepositoryFactory(dataManagerProvider);
  }

  public static SubscriberUpdater newInstance(DataManager dataManager) {
    return new SubscriberUpdater(dataManager);
  }
}
