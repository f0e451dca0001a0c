package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class EditWifiScheduleRuleCase_Factory implements Factory<EditWifiScheduleRuleCase> {
  private final MembersInjector<EditWifiScheduleRuleCase> membersInjector;

  public EditWifiScheduleRuleCase_Factory(MembersInjector<EditWifiScheduleRuleCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public EditWifiScheduleRuleCase get() {
    return MembersInjectors.injectMembers(membersInjector, new EditWifiScheduleRuleCase());
  }

  public static Factory<EditWifiScheduleRuleCase> create(MembersInjector<EditWifiScheduleRuleCase> membersInjector) {
    return new EditWifiScheduleRuleCase_Factory(membersInjector);
  }
}
