package com.orange.liveboxlib.domain.router.usecase.wifi;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class EditAccessPointCredentialsCase_Factory implements Factory<EditAccessPointCredentialsCase> {
  private final MembersInjector<EditAccessPointCredentialsCase> membersInjector;

  public EditAccessPointCredentialsCase_Factory(MembersInjector<EditAccessPointCredentialsCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public EditAccessPointCredentialsCase get() {
    return MembersInjectors.injectMembers(membersInjector, new EditAccessPointCredentialsCase());
  }

  public static Factory<EditAccessPointCredentialsCase> create(MembersInjector<EditAccessPointCredentialsCase> membersInjector) {
    return new EditAccessPointCredentialsCase_Factory(membersInjector);
  }
}
