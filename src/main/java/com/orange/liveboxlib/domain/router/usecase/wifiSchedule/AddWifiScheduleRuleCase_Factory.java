package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class AddWifiScheduleRuleCase_Factory implements Factory<AddWifiScheduleRuleCase> {
  private final MembersInjector<AddWifiScheduleRuleCase> membersInjector;

  public AddWifiScheduleRuleCase_Factory(MembersInjector<AddWifiScheduleRuleCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public AddWifiScheduleRuleCase get() {
    return MembersInjectors.injectMembers(membersInjector, new AddWifiScheduleRuleCase());
  }

  public static Factory<AddWifiScheduleRuleCase> create(MembersInjector<AddWifiScheduleRuleCase> membersInjector) {
    return new AddWifiScheduleRuleCase_Factory(membersInjector);
  }
}
