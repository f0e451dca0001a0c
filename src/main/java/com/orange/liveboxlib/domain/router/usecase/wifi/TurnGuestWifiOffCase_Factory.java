package com.orange.liveboxlib.domain.router.usecase.wifi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TurnGuestWifiOffCase_Factory implements Factory<TurnGuestWifiOffCase> {
  private final MembersInjector<TurnGuestWifiOffCase> membersInjector;

  public TurnGuestWifiOffCase_Factory(MembersInjector<TurnGuestWifiOffCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public TurnGuestWifiOffCase get() {
    return MembersInjectors.injectMembers(membersInjector, new TurnGuestWifiOffCase());
  }

  public static Factory<TurnGuestWifiOffCase> create(MembersInjector<TurnGuestWifiOffCase> membersInjector) {
    return new TurnGuestWifiOffCase_Factory(membersInjector);
  }
}
