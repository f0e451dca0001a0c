/*
 * Builds HttpCommunication objects for Dagger injection. Each get() call asks the provider for a
 * UtilNetworkManager and constructs a new, uncached HttpCommunication.
 */
package com.orange.liveboxlib.data.router.api.communication.gui;

import com.orange.liveboxlib.data.util.network.UtilNetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HttpCommunication_Factory implements Factory<HttpCommunication> {
  private final Provider<UtilNetworkManager> networkManagerProvider;

  public HttpCommunication_Factory(Provider<UtilNetworkManager> networkManagerProvider) {
    // This check runs only when JVM assertions are enabled. Otherwise a null provider first fails
    // with a NullPointerException inside get().
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public HttpCommunication get() {
    return new HttpCommunication(networkManagerProvider.get());
  }

  public static Factory<HttpCommunication> create(Provider<UtilNetworkManager> networkManagerProvider) {
    return new HttpCommunication_Factory(networkManagerProvider);
  }
}
