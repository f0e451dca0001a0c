package com.orange.liveboxlib.domain.router.usecase.devices;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetHistoricalDevicesCase_Factory implements Factory<GetHistoricalDevicesCase> {
  private final MembersInjector<GetHistoricalDevicesCase> membersInjector;

  public GetHistoricalDevicesCase_Factory(MembersInjector<GetHistoricalDevicesCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetHistoricalDevicesCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetHistoricalDevicesCase());
  }

  public static Factory<GetHistoricalDevicesCase> create(MembersInjector<GetHistoricalDevicesCase> membersInjector) {
    return new GetHistoricalDevicesCase_Factory(membersInjector);
  }
}
