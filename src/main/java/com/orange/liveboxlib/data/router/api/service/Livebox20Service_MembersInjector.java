/*
 * Sets the httpCommunication and routerCache fields of an existing Livebox20Service from two
 * providers. Livebox20Service_Factory calls injectMembers right after construction, so the service
 * has both fields before any other use.
 */
package com.orange.liveboxlib.data.router.api.service;

import com.orange.liveboxlib.data.router.api.communication.gui.HttpCommunication;
import com.orange.liveboxlib.data.router.cache.RouterCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Livebox20Service_MembersInjector implements MembersInjector<Livebox20Service> {
  private final Provider<HttpCommunication> httpCommunicationProvider;

  private final Provider<RouterCache> routerCacheProvider;

  public Livebox20Service_MembersInjector(
      Provider<HttpCommunication> httpCommunicationProvider,
      Provider<RouterCache> routerCacheProvider) {  
    // These checks are assert statements, so they only run when assertions are enabled; otherwise
    // a null provider is stored and only fails when injectMembers calls it.
    assert httpCommunicationProvider != null;
    this.httpCommunicationProvider = httpCommunicationProvider;
    assert routerCacheProvider != null;
    this.routerCacheProvider = routerCacheProvider;
  }

  public static MembersInjector<Livebox20Service> create(
      Provider<HttpCommunication> httpCommunicationProvider,
      Provider<RouterCache> routerCacheProvider) {  
    return new Livebox20Service_MembersInjector(httpCommunicationProvider, routerCacheProvider);
  }

  @Override
  public void injectMembers(Livebox20Service instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks both providers again, so every instance gets whatever object the
    // providers return at that moment.
    instance.httpCommunication = httpCommunicationProvider.get();
    instance.routerCache = routerCacheProvider.get();
  }
}
