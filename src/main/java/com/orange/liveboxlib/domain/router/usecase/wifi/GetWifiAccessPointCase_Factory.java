package com.orange.liveboxlib.domain.router.usecase.wifi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetWifiAccessPointCase_Factory implements Factory<GetWifiAccessPointCase> {
  private final MembersInjector<GetWifiAccessPointCase> membersInjector;

  public GetWifiAccessPointCase_Factory(MembersInjector<GetWifiAccessPointCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetWifiAccessPointCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetWifiAccessPointCase());
  }

  public static Factory<GetWifiAccessPointCase> create(MembersInjector<GetWifiAccessPointCase> membersInjector) {
    return new GetWifiAccessPointCase_Factory(membersInjector);
  }
}
