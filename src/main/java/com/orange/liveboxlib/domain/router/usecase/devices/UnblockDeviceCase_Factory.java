package com.orange.liveboxlib.domain.router.usecase.devices;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class UnblockDeviceCase_Factory implements Factory<UnblockDeviceCase> {
  private final MembersInjector<UnblockDeviceCase> membersInjector;

  public UnblockDeviceCase_Factory(MembersInjector<UnblockDeviceCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public UnblockDeviceCase get() {
    return MembersInjectors.injectMembers(membersInjector, new UnblockDeviceCase());
  }

  public static Factory<UnblockDeviceCase> create(MembersInjector<UnblockDeviceCase> membersInjector) {
    return new UnblockDeviceCase_Factory(membersInjector);
  }
}
