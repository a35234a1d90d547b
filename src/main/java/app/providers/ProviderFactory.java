/*
 * Raw-typed Provider whose get wraps the TutorConversationService from its single provider in a
 * new ConversationServiceWrapper.
 */
package app.providers;

import tutor.api.TutorConversationService;

import javax.inject.Provider;

public final class ProviderFactory implements Provider {
  public final Provider<TutorConversationService> welcomeServiceProvider;

  public ProviderFactory(Provider<TutorConversationService> welcomeServiceProvider) {
    this.welcomeServiceProvider = welcomeServiceProvider;
  }

  public static ProviderFactory create(
      Provider<TutorConversationService> welcomeServiceProvider) {
    return new ProviderFactory(welcomeServiceProvider);
  }

  /**
   * Wraps a service the caller already has; get calls this after reading the provider, so each get
   * call creates a new wrapper.
   */
  public static ConversationServiceWrapper newInstance(TutorConversationService welcomeService) {
    return new ConversationServiceWrapper(welcomeService);
  }

  @Override
  public ConversationServiceWrapper get() {
    return newInstance(welcomeServiceProvider.get());
  }
}
