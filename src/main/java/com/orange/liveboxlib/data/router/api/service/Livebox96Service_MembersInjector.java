/*
 * Sets three fields of an existing Livebox96Service from providers: the HTTP communication object,
 * the router cache and the user preferences. Livebox96Service_Factory calls injectMembers right
 * after construction, so all three are set before other use.
 */
package com.orange.liveboxlib.data.router.api.service;

import com.orange.liveboxlib.data.router.api.communication.gui.HttpCommunication;
import com.orange.liveboxlib.data.router.cache.RouterCache;
import com.orange.liveboxlib.util.UserPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Livebox96Service_MembersInjector implements MembersInjector<Livebox96Service> {
  private final Provider<HttpCommunication> httpCommunicationProvider;

  private final Provider<RouterCache> routerCacheProvider;

  private final Provider<UserPreferences> prefsProvider;

  public Livebox96Service_MembersInjector(
      Provider<HttpCommunication> httpCommunicationProvider,
      Provider<RouterCache> routerCacheProvider,
      Provider<UserPreferences> prefsProvider) {  
    // The assert checks only run when assertions are enabled; otherwise a null provider is stored
    // and fails later, inside injectMembers.
    assert httpCommunicationProvider != null;
    this.httpCommunicationProvider = httpCommunicationProvider;
    assert routerCacheProvider != null;
    this.routerCacheProvider = routerCacheProvider;
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<Livebox96Service> create(
      Provider<HttpCommunication> httpCommunicationProvider,
      Provider<RouterCache> routerCacheProvider,
      Provider<UserPreferences> prefsProvider) {  
    return new Livebox96Service_MembersInjector(httpCommunicationProvider, routerCacheProvider, prefsProvider);
  }

  @Override
  public void injectMembers(Livebox96Service instance) {  
    // A null target is rejected at once with NullPointerException, before any provider is asked
    // for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in the order httpCommunication, routerCache, prefs; if a provider throws, the
    // fields before it stay set and the later ones do not.
    instance.httpCommunication = httpCommunicationProvider.get();
    instance.routerCache = routerCacheProvider.get();
    instance.prefs = prefsProvider.get();
  }
}
