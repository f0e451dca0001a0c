package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetWifiScheduleRulesCase_Factory implements Factory<GetWifiScheduleRulesCase> {
  private final MembersInjector<GetWifiScheduleRulesCase> membersInjector;

  public GetWifiScheduleRulesCase_Factory(MembersInjector<GetWifiScheduleRulesCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetWifiScheduleRulesCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetWifiScheduleRulesCase());
  }

  public static Factory<GetWifiScheduleRulesCase> create(MembersInjector<GetWifiScheduleRulesCase> membersInjector) {
    return new GetWifiScheduleRulesCase_Factory(membersInjector);
  }
}
