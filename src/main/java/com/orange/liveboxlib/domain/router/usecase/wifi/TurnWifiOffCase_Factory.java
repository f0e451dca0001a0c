package com.orange.liveboxlib.domain.router.usecase.wifi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TurnWifiOffCase_Factory implements Factory<TurnWifiOffCase> {
  private final MembersInjector<TurnWifiOffCase> membersInjector;

  public TurnWifiOffCase_Factory(MembersInjector<TurnWifiOffCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public TurnWifiOffCase get() {
    return MembersInjectors.injectMembers(membersInjector, new TurnWifiOffCase());
  }

  public static Factory<TurnWifiOffCase> create(MembersInjector<TurnWifiOffCase> membersInjector) {
    return new TurnWifiOffCase_Factory(membersInjector);
  }
}
