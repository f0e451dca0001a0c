/*
 * Sets three fields of an existing LiveboxApiService from providers: the fiber capabilities
 * manager, the network utility manager and the router cache. LiveboxApiService_Factory calls
 * injectMembers straight after construction, so the service holds all three before other use.
 */
package com.orange.liveboxlib.data.router.api.service;

import com.orange.liveboxlib.data.router.api.communication.FiberCapabilitiesManager;
import com.orange.liveboxlib.data.router.cache.RouterCache;
import com.orange.liveboxlib.data.util.network.UtilNetworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveboxApiService_MembersInjector implements MembersInjector<LiveboxApiService> {
  private final Provider<FiberCapabilitiesManager> capabilitiesManagerProvider;

  private final Provider<UtilNetworkManager> utilNetworkManagerProvider;

  private final Provider<RouterCache> routerCacheProvider;

  public LiveboxApiService_MembersInjector(
      Provider<FiberCapabilitiesManager> capabilitiesManagerProvider,
      Provider<UtilNetworkManager> utilNetworkManagerProvider,
      Provider<RouterCache> routerCacheProvider) {  
    // The assert checks only run when assertions are enabled; otherwise a null provider is stored
    // and fails later, inside injectMembers.
    assert capabilitiesManagerProvider != null;
    this.capabilitiesManagerProvider = capabilitiesManagerProvider;
    assert utilNetworkManagerProvider != null;
    this.utilNetworkManagerProvider = utilNetworkManagerProvider;
    assert routerCacheProvider != null;
    this.routerCacheProvider = routerCacheProvider;
  }

  public static MembersInjector<LiveboxApiService> create(
      Provider<FiberCapabilitiesManager> capabilitiesManagerProvider,
      Provider<UtilNetworkManager> utilNetworkManagerProvider,
      Provider<RouterCache> routerCacheProvider) {  
    return new LiveboxApiService_MembersInjector(capabilitiesManagerProvider, utilNetworkManagerProvider, routerCacheProvider);
  }

  @Override
  public void injectMembers(LiveboxApiService instance) {  
    // A null target is rejected at once with NullPointerException, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order capabilitiesManager, utilNetworkManager, routerCache; if a
    // provider throws, earlier fields stay set and later ones do not.
    instance.capabilitiesManager = capabilitiesManagerProvider.get();
    instance.utilNetworkManager = utilNetworkManagerProvider.get();
    instance.routerCache = routerCacheProvider.get();
  }
}
