package com.orange.liveboxlib.domain.router.usecase.wifi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetWifiInterfaceCase_Factory implements Factory<GetWifiInterfaceCase> {
  private final MembersInjector<GetWifiInterfaceCase> membersInjector;

  public GetWifiInterfaceCase_Factory(MembersInjector<GetWifiInterfaceCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetWifiInterfaceCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetWifiInterfaceCase());
  }

  public static Factory<GetWifiInterfaceCase> create(MembersInjector<GetWifiInterfaceCase> membersInjector) {
    return new GetWifiInterfaceCase_Factory(membersInjector);
  }
}
