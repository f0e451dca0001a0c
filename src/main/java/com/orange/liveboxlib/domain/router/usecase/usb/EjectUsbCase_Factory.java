package com.orange.liveboxlib.domain.router.usecase.usb;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class EjectUsbCase_Factory implements Factory<EjectUsbCase> {
  private final MembersInjector<EjectUsbCase> membersInjector;

  public EjectUsbCase_Factory(MembersInjector<EjectUsbCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public EjectUsbCase get() {
    return MembersInjectors.injectMembers(membersInjector, new EjectUsbCase());
  }

  public static Factory<EjectUsbCase> create(MembersInjector<EjectUsbCase> membersInjector) {
    return new EjectUsbCase_Factory(membersInjector);
  }
}
