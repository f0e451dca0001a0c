package com.orange.liveboxlib.domain.router.usecase.usb;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetUsbPortsCase_Factory implements Factory<GetUsbPortsCase> {
  private final MembersInjector<GetUsbPortsCase> membersInjector;

  public GetUsbPortsCase_Factory(MembersInjector<GetUsbPortsCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetUsbPortsCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetUsbPortsCase());
  }

  public static Factory<GetUsbPortsCase> create(MembersInjector<GetUsbPortsCase> membersInjector) {
    return new GetUsbPortsCase_Factory(membersInjector);
  }
}
