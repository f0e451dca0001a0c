package com.orange.liveboxlib.domain.router.usecase.devices;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class BlockDeviceCase_Factory implements Factory<BlockDeviceCase> {
  private final MembersInjector<BlockDeviceCase> membersInjector;

  public BlockDeviceCase_Factory(MembersInjector<BlockDeviceCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public BlockDeviceCase get() {
    return MembersInjectors.injectMembers(membersInjector, new BlockDeviceCase());
  }

  public static Factory<BlockDeviceCase> create(MembersInjector<BlockDeviceCase> membersInjector) {
    return new BlockDeviceCase_Factory(membersInjector);
  }
}
