/*
 * Creates Livebox96Service objects for Dagger: get() calls the no-argument constructor, then
 * passes the new object to the stored members injector, which sets its injected fields before the
 * object is returned.
 */
package com.orange.liveboxlib.data.router.api.service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class Livebox96Service_Factory implements Factory<Livebox96Service> {
  private final MembersInjector<Livebox96Service> livebox96ServiceMembersInjector;

  public Livebox96Service_Factory(MembersInjector<Livebox96Service> livebox96ServiceMembersInjector) {  
    assert livebox96ServiceMembersInjector != null;
    this.livebox96ServiceMembersInjector = livebox96ServiceMembersInjector;
  }

  @Override
  public Livebox96Service get() {  
    // MembersInjectors.injectMembers runs the injector on this object and returns the same object,
    // so callers never see it before its fields are set.
    return MembersInjectors.injectMembers(livebox96ServiceMembersInjector, new Livebox96Service());
  }

  public static Factory<Livebox96Service> create(MembersInjector<Livebox96Service> livebox96ServiceMembersInjector) {  
    return new Livebox96Service_Factory(livebox96ServiceMembersInjector);
  }
}
