/*
 * Dagger factory supplying HttpCommunication: each get() takes a UtilNetworkManager from its
 * provider and passes it to LibModule.provideHttpComunication. A null result is rejected with
 * checkNotNull. Nothing is cached here, so every get() calls the module again.
 */
package com.orange.liveboxlib.di.modules;

import com.orange.liveboxlib.data.router.api.communication.gui.HttpCommunication;
import com.orange.liveboxlib.data.util.network.UtilNetworkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibModule_ProvideHttpComunicationFactory implements Factory<HttpCommunication> {
  private final LibModule module;
  private final Provider<UtilNetworkManager> utilNetworkManagerProvider;

  public LibModule_ProvideHttpComunicationFactory(
      LibModule module, Provider<UtilNetworkManager> utilNetworkManagerProvider) {
    // These checks only run when JVM assertions are enabled; otherwise a null argument surfaces
    // later, in get().
    assert module != null;
    this.module = module;
    assert utilNetworkManagerProvider != null;
    this.utilNetworkManagerProvider = utilNetworkManagerProvider;
  }

  @Override
  public HttpCommunication get() {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(
        module.provideHttpComunication(utilNetworkManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point for building the factory with its module and provider.
   */
  public static Factory<HttpCommunication> create(LibModule module, Provider<UtilNetworkManager> utilNetworkManagerProvider) {
    return new LibModule_ProvideHttpComunicationFactory(module, utilNetworkManagerProvider);
  }
}
