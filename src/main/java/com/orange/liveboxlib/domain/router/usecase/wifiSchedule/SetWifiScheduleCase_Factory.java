package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SetWifiScheduleCase_Factory implements Factory<SetWifiScheduleCase> {
  private final MembersInjector<SetWifiScheduleCase> membersInjector;

  public SetWifiScheduleCase_Factory(MembersInjector<SetWifiScheduleCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SetWifiScheduleCase get() {
    return MembersInjectors.injectMembers(membersInjector, new SetWifiScheduleCase());
  }

  public static Factory<SetWifiScheduleCase> create(MembersInjector<SetWifiScheduleCase> membersInjector) {
    return new SetWifiScheduleCase_Factory(membersInjector);
  }
}
