package com.orange.liveboxlib.domain.router.usecase.phone;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class PhoneTestCase_Factory implements Factory<PhoneTestCase> {
  private final MembersInjector<PhoneTestCase> membersInjector;

  public PhoneTestCase_Factory(MembersInjector<PhoneTestCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public PhoneTestCase get() {
    return MembersInjectors.injectMembers(membersInjector, new PhoneTestCase());
  }

  public static Factory<PhoneTestCase> create(MembersInjector<PhoneTestCase> membersInjector) {
    return new PhoneTestCase_Factory(membersInjector);
  }
}
