package com.orange.liveboxlib.di.modules;

import com.orange.liveboxlib.data.router.repository.RouterRepository;
import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory supplying the IRouterRepository interface: get() takes a concrete
 * RouterRepository from its provider and passes it to LibModule.provideRouterRepository. A null
 * result triggers a NullPointerException via checkNotNull. Every get() repeats both calls, with no
 * caching here.
 */
public final class LibModule_ProvideRouterRepositoryFactory implements Factory<IRouterRepository> {
  private final LibModule module;
  private final Provider<RouterRepository> routerRepositoryProvider;

  public LibModule_ProvideRouterRepositoryFactory(
      LibModule module, Provider<RouterRepository> routerRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert routerRepositoryProvider != null;
    this.routerRepositoryProvider = routerRepositoryProvider;
  }

  @Override
  public IRouterRepository get() {
    // The provider is asked first, so any failure creating RouterRepository comes before the
    // module method runs.
    return Preconditions.checkNotNull(
        module.provideRouterRepository(routerRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IRouterRepository> create(LibModule module, Provider<RouterRepository> routerRepositoryProvider) {    
    return new LibModule_ProvideRouterRepositoryFactory(module, routerRepositoryProvider);
  }
}
