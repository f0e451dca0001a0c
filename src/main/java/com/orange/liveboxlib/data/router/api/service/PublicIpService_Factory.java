/*
 * Creates PublicIpService objects for Dagger: get() calls the no-argument constructor, then passes
 * the new object to the stored members injector, which sets its injected field before the object
 * is returned.
 */
package com.orange.liveboxlib.data.router.api.service;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class PublicIpService_Factory implements Factory<PublicIpService> {
  private final MembersInjector<PublicIpService> publicIpServiceMembersInjector;

  public PublicIpService_Factory(MembersInjector<PublicIpService> publicIpServiceMembersInjector) {  
    assert publicIpServiceMembersInjector != null;
    this.publicIpServiceMembersInjector = publicIpServiceMembersInjector;
  }

  @Override
  public PublicIpService get() {  
    // MembersInjectors.injectMembers runs the injector on this object and returns the same object,
    // so callers never see it before its field is set.
    return MembersInjectors.injectMembers(publicIpServiceMembersInjector, new PublicIpService());
  }

  public static Factory<PublicIpService> create(MembersInjector<PublicIpService> publicIpServiceMembersInjector) {  
    return new PublicIpService_Factory(publicIpServiceMembersInjector);
  }
}
