package com.orange.liveboxlib.domain.router.usecase.general;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetConnectedAccessPointCase_Factory implements Factory<GetConnectedAccessPointCase> {
  private final MembersInjector<GetConnectedAccessPointCase> membersInjector;

  public GetConnectedAccessPointCase_Factory(MembersInjector<GetConnectedAccessPointCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetConnectedAccessPointCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetConnectedAccessPointCase());
  }

  public static Factory<GetConnectedAccessPointCase> create(MembersInjector<GetConnectedAccessPointCase> membersInjector) {
    return new GetConnectedAccessPointCase_Factory(membersInjector);
  }
}
