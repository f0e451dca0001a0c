package com.orange.liveboxlib.domain.router.usecase.general;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetWanCase_Factory implements Factory<GetWanCase> {
  private final MembersInjector<GetWanCase> membersInjector;

  public GetWanCase_Factory(MembersInjector<GetWanCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetWanCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetWanCase());
  }

  public static Factory<GetWanCase> create(MembersInjector<GetWanCase> membersInjector) {
    return new GetWanCase_Factory(membersInjector);
  }
}
