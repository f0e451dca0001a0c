package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SetWifiScheduleActivationRule_Factory implements Factory<SetWifiScheduleActivationRule> {
  private final MembersInjector<SetWifiScheduleActivationRule> membersInjector;

  public SetWifiScheduleActivationRule_Factory(MembersInjector<SetWifiScheduleActivationRule> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SetWifiScheduleActivationRule get() {
    return MembersInjectors.injectMembers(membersInjector, new SetWifiScheduleActivationRule());
  }

  public static Factory<SetWifiScheduleActivationRule> create(MembersInjector<SetWifiScheduleActivationRule> membersInjector) {
    return new SetWifiScheduleActivationRule_Factory(membersInjector);
  }
}
