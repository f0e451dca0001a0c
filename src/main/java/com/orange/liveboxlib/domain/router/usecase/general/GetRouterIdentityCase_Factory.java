package com.orange.liveboxlib.domain.router.usecase.general;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetRouterIdentityCase_Factory implements Factory<GetRouterIdentityCase> {
  private final MembersInjector<GetRouterIdentityCase> membersInjector;

  public GetRouterIdentityCase_Factory(MembersInjector<GetRouterIdentityCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetRouterIdentityCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetRouterIdentityCase());
  }

  public static Factory<GetRouterIdentityCase> create(MembersInjector<GetRouterIdentityCase> membersInjector) {
    return new GetRouterIdentityCase_Factory(membersInjector);
  }
}
