package com.orange.liveboxlib.data.util.network;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class WifiConnect_Factory implements Factory<WifiConnect> {
  private final MembersInjector<WifiConnect> membersInjector;

  public WifiConnect_Factory(MembersInjector<WifiConnect> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public WifiConnect get() {
    return MembersInjectors.injectMembers(membersInjector, new WifiConnect());
  }

  public static Factory<WifiConnect> create(MembersInjector<WifiConnect> membersInjector) {
    return new WifiConnect_Factory(membersInjector);
  }
}
