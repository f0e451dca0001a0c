package com.orange.liveboxlib.domain.router.usecase.devices;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetConnectedDevicesCase_Factory implements Factory<GetConnectedDevicesCase> {
  private final MembersInjector<GetConnectedDevicesCase> membersInjector;

  public GetConnectedDevicesCase_Factory(MembersInjector<GetConnectedDevicesCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetConnectedDevicesCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetConnectedDevicesCase());
  }

  public static Factory<GetConnectedDevicesCase> create(MembersInjector<GetConnectedDevicesCase> membersInjector) {
    return new GetConnectedDevicesCase_Factory(membersInjector);
  }
}
