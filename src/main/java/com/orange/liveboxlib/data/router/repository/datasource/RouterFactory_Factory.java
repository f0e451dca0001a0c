/*
 * Builds RouterFactory objects for Dagger. get creates one with the no-arg constructor, passes it
 * to the stored members injector to fill its fields, and returns that same instance. create wraps
 * a given injector, so each get call yields a newly injected factory.
 */
package com.orange.liveboxlib.data.router.repository.datasource;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RouterFactory_Factory implements Factory<RouterFactory> {
  private final MembersInjector<RouterFactory> routerFactoryMembersInjector;

  public RouterFactory_Factory(MembersInjector<RouterFactory> routerFactoryMembersInjector) {
    // Checked only when assertions are enabled; otherwise a null injector goes unnoticed until get
    // runs.
    assert routerFactoryMembersInjector != null;
    this.routerFactoryMembersInjector = routerFactoryMembersInjector;
  }

  @Override
  public RouterFactory get() {
    return MembersInjectors.injectMembers(routerFactoryMembersInjector, new RouterFactory());
  }

  public static Factory<RouterFactory> create(
      MembersInjector<RouterFactory> routerFactoryMembersInjector) {
    return new RouterFactory_Factory(routerFactoryMembersInjector);
  }
}
