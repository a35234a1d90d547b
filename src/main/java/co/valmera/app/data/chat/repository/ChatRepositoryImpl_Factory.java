/*
 * Provider for ChatRepositoryImpl built on a ChatRemoteDataSource provider. Each get takes a data
 * source from that provider and passes it to newInstance, which constructs a new repository. The
 * static create wraps a given provider.
 */
package co.valmera.app.data.chat.repository;

import co.valmera.app.data.chat.source.ChatRemoteDataSource;

import javax.inject.Provider;

public final class ChatRepositoryImpl_Factory implements Provider {
    private final Provider<ChatRemoteDataSource> remoteProvider;

    public ChatRepositoryImpl_Factory(Provider<ChatRemoteDataSource> provider) {
        this.remoteProvider = provider;
    }

    public static ChatRepositoryImpl_Factory create(Provider<ChatRemoteDataSource> provider) {
        return new ChatRepositoryImpl_Factory(provider);
    }

    public static ChatRepositoryImpl newInstance(ChatRemoteDataSource chatRemoteDataSource) {
        return new ChatRepositoryImpl(chatRemoteDataSource);
    }

    @Override // javax.inject.Provider
    public ChatRepositoryImpl get() {
        return newInstance(this.remoteProvider.get());
    }
}
