/*
 * Builds RouterRepository objects for Dagger. get creates an instance with the no-arg constructor,
 * passes it to the stored members injector to fill its dependency fields, and returns that same
 * instance. The static create method wraps a given injector, so each get call yields a newly
 * injected repository.
 */
package com.orange.liveboxlib.data.router.repository;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RouterRepository_Factory implements Factory<RouterRepository> {
  private final MembersInjector<RouterRepository> routerRepositoryMembersInjector;

  public RouterRepository_Factory(MembersInjector<RouterRepository> routerRepositoryMembersInjector) {
    // The null check runs only when assertions are enabled; without them a null injector goes
    // unnoticed until get is called.
    assert routerRepositoryMembersInjector != null;
    this.routerRepositoryMembersInjector = routerRepositoryMembersInjector;
  }

  @Override
  public RouterRepository get() {
    return MembersInjectors.injectMembers(
        routerRepositoryMembersInjector, new RouterRepository());
  }

  public static Factory<RouterRepository> create(
      MembersInjector<RouterRepository> routerRepositoryMembersInjector) {
    return new RouterRepository_Factory(routerRepositoryMembersInjector);
  }
}
