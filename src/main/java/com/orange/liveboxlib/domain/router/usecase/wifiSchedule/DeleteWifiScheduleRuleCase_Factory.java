package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class DeleteWifiScheduleRuleCase_Factory implements Factory<DeleteWifiScheduleRuleCase> {
  private final MembersInjector<DeleteWifiScheduleRuleCase> membersInjector;

  public DeleteWifiScheduleRuleCase_Factory(MembersInjector<DeleteWifiScheduleRuleCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public DeleteWifiScheduleRuleCase get() {
    return MembersInjectors.injectMembers(membersInjector, new DeleteWifiScheduleRuleCase());
  }

  public static Factory<DeleteWifiScheduleRuleCase> create(MembersInjector<DeleteWifiScheduleRuleCase> membersInjector) {
    return new DeleteWifiScheduleRuleCase_Factory(membersInjector);
  }
}
