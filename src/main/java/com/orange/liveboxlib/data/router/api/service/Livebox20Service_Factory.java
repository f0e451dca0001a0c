/*
 * Creates Livebox20Service objects for Dagger: get() calls the no-argument constructor, then
 * passes the new object to the stored members injector, which sets its injected fields before the
 * object is returned.
 */
package com.orange.liveboxlib.data.router.api.service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class Livebox20Service_Factory implements Factory<Livebox20Service> {
  private final MembersInjector<Livebox20Service> livebox20ServiceMembersInjector;

  public Livebox20Service_Factory(MembersInjector<Livebox20Service> livebox20ServiceMembersInjector) {  
    assert livebox20ServiceMembersInjector != null;
    this.livebox20ServiceMembersInjector = livebox20ServiceMembersInjector;
  }

  @Override
  public Livebox20Service get() {  
    // MembersInjectors.injectMembers runs the injector on this object and returns the same object,
    // so callers never see it before its fields are set.
    return MembersInjectors.injectMembers(livebox20ServiceMembersInjector, new Livebox20Service());
  }

  public static Factory<Livebox20Service> create(MembersInjector<Livebox20Service> livebox20ServiceMembersInjector) {  
    return new Livebox20Service_Factory(livebox20ServiceMembersInjector);
  }
}
