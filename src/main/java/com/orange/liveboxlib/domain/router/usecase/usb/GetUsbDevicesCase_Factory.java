package com.orange.liveboxlib.domain.router.usecase.usb;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetUsbDevicesCase_Factory implements Factory<GetUsbDevicesCase> {
  private final MembersInjector<GetUsbDevicesCase> membersInjector;

  public GetUsbDevicesCase_Factory(MembersInjector<GetUsbDevicesCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetUsbDevicesCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetUsbDevicesCase());
  }

  public static Factory<GetUsbDevicesCase> create(MembersInjector<GetUsbDevicesCase> membersInjector) {
    return new GetUsbDevicesCase_Factory(membersInjector);
  }
}
