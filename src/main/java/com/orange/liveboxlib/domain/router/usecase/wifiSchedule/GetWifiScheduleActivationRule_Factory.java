package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetWifiScheduleActivationRule_Factory implements Factory<GetWifiScheduleActivationRule> {
  private final MembersInjector<GetWifiScheduleActivationRule> membersInjector;

  public GetWifiScheduleActivationRule_Factory(MembersInjector<GetWifiScheduleActivationRule> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetWifiScheduleActivationRule get() {
    return MembersInjectors.injectMembers(membersInjector, new GetWifiScheduleActivationRule());
  }

  public static Factory<GetWifiScheduleActivationRule> create(MembersInjector<GetWifiScheduleActivationRule> membersInjector) {
    return new GetWifiScheduleActivationRule_Factory(membersInjector);
  }
}
