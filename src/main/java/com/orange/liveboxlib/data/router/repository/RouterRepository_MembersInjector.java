package com.orange.liveboxlib.data.router.repository;

import com.orange.liveboxlib.data.router.cache.RouterCache;
import com.orange.liveboxlib.data.router.repository.datasource.RouterFactory;
import com.orange.liveboxlib.data.util.network.UtilNetworkManager;
import com.orange.liveboxlib.data.util.network.WifiConnect;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the four dependency fields of an already-built RouterRepository: the router factory, the
 * cache, the network manager and the Wi-Fi connector, each taken from its own Provider. The fields
 * are written directly, so they must be visible to this package, and injectMembers has to run
 * before the repository uses any of them. Whether each call gets a new object or a shared one
 * depends on how each provider is bound, not on this class.
 */
public final class RouterRepository_MembersInjector implements MembersInjector<RouterRepository> {
  private final Provider<RouterFactory> factoryProvider;
  private final Provider<RouterCache> cacheProvider;
  private final Provider<UtilNetworkManager> networkManagerProvider;
  private final Provider<WifiConnect> wifiConnectProvider;

  public RouterRepository_MembersInjector(
      Provider<RouterFactory> factoryProvider,
      Provider<RouterCache> cacheProvider,
      Provider<UtilNetworkManager> networkManagerProvider,
      Provider<WifiConnect> wifiConnectProvider) {
    // These checks run only with assertions enabled; otherwise a null provider fails later, inside
    // injectMembers.
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
    assert wifiConnectProvider != null;
    this.wifiConnectProvider = wifiConnectProvider;
  }

  public static MembersInjector<RouterRepository> create(
      Provider<RouterFactory> factoryProvider,
      Provider<RouterCache> cacheProvider,
      Provider<UtilNetworkManager> networkManagerProvider,
      Provider<WifiConnect> wifiConnectProvider) {
    return new RouterRepository_MembersInjector(
        factoryProvider, cacheProvider, networkManagerProvider, wifiConnectProvider);
  }

  @Override
  public void injectMembers(RouterRepository instance) {
    // This guard always runs, regardless of the assertion setting, and gives a clear message
    // instead of a bare failure on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are called in this order; if one throws, the fields set before it stay set and the
    // later ones keep their old values.
    instance.factory = factoryProvider.get();
    instance.cache = cacheProvider.get();
    instance.networkManager = networkManagerProvider.get();
    instance.wifiConnect = wifiConnectProvider.get();
  }
}
