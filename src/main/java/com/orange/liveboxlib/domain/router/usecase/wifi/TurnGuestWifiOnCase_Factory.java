package com.orange.liveboxlib.domain.router.usecase.wifi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class TurnGuestWifiOnCase_Factory implements Factory<TurnGuestWifiOnCase> {
  private final MembersInjector<TurnGuestWifiOnCase> membersInjector;

  public TurnGuestWifiOnCase_Factory(MembersInjector<TurnGuestWifiOnCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public TurnGuestWifiOnCase get() {
    return MembersInjectors.injectMembers(membersInjector, new TurnGuestWifiOnCase());
  }

  public static Factory<TurnGuestWifiOnCase> create(MembersInjector<TurnGuestWifiOnCase> membersInjector) {
    return new TurnGuestWifiOnCase_Factory(membersInjector);
  }
}
