/*
 * Dagger factory supplying RouterCache: get() calls LibModule.provideRouterCache and throws a
 * NullPointerException if it returns null. No instance is kept between calls.
 */
package com.orange.liveboxlib.di.modules;

import com.orange.liveboxlib.data.router.cache.RouterCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibModule_ProvideRouterCacheFactory implements Factory<RouterCache> {
  private final LibModule module;

  public LibModule_ProvideRouterCacheFactory(LibModule module) {
    // The assertion only fires when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public RouterCache get() {
    return Preconditions.checkNotNull(module.provideRouterCache(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RouterCache> create(LibModule module) {    
    return new LibModule_ProvideRouterCacheFactory(module);
  }
}
