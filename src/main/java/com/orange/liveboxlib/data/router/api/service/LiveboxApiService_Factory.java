/*
 * Creates LiveboxApiService objects for Dagger: get() calls the no-argument constructor, then
 * passes the new object to the stored members injector, which sets its injected fields before the
 * object is returned.
 */
package com.orange.liveboxlib.data.router.api.service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LiveboxApiService_Factory implements Factory<LiveboxApiService> {
  private final MembersInjector<LiveboxApiService> liveboxApiServiceMembersInjector;

  public LiveboxApiService_Factory(MembersInjector<LiveboxApiService> liveboxApiServiceMembersInjector) {  
    assert liveboxApiServiceMembersInjector != null;
    this.liveboxApiServiceMembersInjector = liveboxApiServiceMembersInjector;
  }

  @Override
  public LiveboxApiService get() {  
    // MembersInjectors.injectMembers runs the injector on this object and returns the same object,
    // so callers never see it before its fields are set.
    return MembersInjectors.injectMembers(liveboxApiServiceMembersInjector, new LiveboxApiService());
  }

  public static Factory<LiveboxApiService> create(MembersInjector<LiveboxApiService> liveboxApiServiceMembersInjector) {  
    return new LiveboxApiService_Factory(liveboxApiServiceMembersInjector);
  }
}
