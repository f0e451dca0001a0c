package com.orange.liveboxlib.domain.router.usecase.wifi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetWifiCase_Factory implements Factory<GetWifiCase> {
  private final MembersInjector<GetWifiCase> membersInjector;

  public GetWifiCase_Factory(MembersInjector<GetWifiCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetWifiCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetWifiCase());
  }

  public static Factory<GetWifiCase> create(MembersInjector<GetWifiCase> membersInjector) {
    return new GetWifiCase_Factory(membersInjector);
  }
}
