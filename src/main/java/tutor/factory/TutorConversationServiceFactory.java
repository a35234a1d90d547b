/*
 * Builds TutorConversationHelper instances from a BaseActivity provider and a DataManager
 * provider. get reads each provider once per call and forwards the values through newInstance to
 * the constructor. create wraps the constructor.
 */
package tutor.factory;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.BaseActivity;

import javax.inject.Provider;

public final class TutorConversationServiceFactory implements Provider<TutorConversationHelper> {
  public final Provider<BaseActivity> viewProvider;

  public final Provider<DataManager> dataManagerProvider;

  /**
   * BaseActivity comes first here, while the other factories that take a DataManager put it first.
   */
  public TutorConversationServiceFactory(Provider<BaseActivity> viewProvider,
      Provider<DataManager> dataManagerProvider) {
    this.viewProvider = viewProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public TutorConversationHelper get() {
    return newInstance(viewProvider.get(), dataManagerProvider.get());
  }

  public static TutorConversationServiceFactory create(
      Provider<BaseActivity> viewProvider, Provider<DataManager> dataManagerProvider) {
    return new TutorConversationServiceFactory(viewProvider, dataManagerProvider);
  }

  public static TutorConversationHelper newInstance(
      BaseActivity view, DataManager dataManager) {
    return new TutorConversationHelper(view, dataManager);
  }
}
