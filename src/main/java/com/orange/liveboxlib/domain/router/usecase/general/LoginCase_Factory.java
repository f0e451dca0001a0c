package com.orange.liveboxlib.domain.router.usecase.general;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LoginCase_Factory implements Factory<LoginCase> {
  private final MembersInjector<LoginCase> membersInjector;

  public LoginCase_Factory(MembersInjector<LoginCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public LoginCase get() {
    return MembersInjectors.injectMembers(membersInjector, new LoginCase());
  }

  public static Factory<LoginCase> create(MembersInjector<LoginCase> membersInjector) {
    return new LoginCase_Factory(membersInjector);
  }
}
