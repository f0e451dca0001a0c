/*
 * Dagger factory that builds a LiveboxApiHttpClient from three providers and asks them for fresh
 * values on every get call; create returns a new factory each time.
 */
package com.orange.liveboxlib.data.router.api.communication;

import com.orange.liveboxlib.data.util.network.UtilNetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveboxApiHttpClient_Factory implements Factory<LiveboxApiHttpClient> {
  private final Provider<String> passwordAndUserProvider;

  private final Provider<UtilNetworkManager> networkManagerProvider;

  private final Provider<Boolean> defaultHostProvider;

  public LiveboxApiHttpClient_Factory(
      Provider<String> passwordAndUserProvider,
      Provider<UtilNetworkManager> networkManagerProvider,
      Provider<Boolean> defaultHostProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later in get.
    assert passwordAndUserProvider != null;
    this.passwordAndUserProvider = passwordAndUserProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
    assert defaultHostProvider != null;
    this.defaultHostProvider = defaultHostProvider;
  }

  @Override
  public LiveboxApiHttpClient get() {
    // The same String provider is called twice to fill the first two constructor arguments, and
    // whether both calls return one value depends on how that provider is scoped.
    return new LiveboxApiHttpClient(
        passwordAndUserProvider.get(),
        passwordAndUserProvider.get(), 
        networkManagerProvider.get(), 
        defaultHostProvider.get());
  }

  public static Factory<LiveboxApiHttpClient> create(
      Provider<String> passwordAndUserProvider,
      Provider<UtilNetworkManager> networkManagerProvider,
      Provider<Boolean> defaultHostProvider) {
    return new LiveboxApiHttpClient_Factory(
        passwordAndUserProvider, networkManagerProvider, defaultHostProvider);
  }
}
