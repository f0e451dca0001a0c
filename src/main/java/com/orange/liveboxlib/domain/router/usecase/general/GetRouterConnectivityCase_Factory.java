package com.orange.liveboxlib.domain.router.usecase.general;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetRouterConnectivityCase_Factory implements Factory<GetRouterConnectivityCase> {
  private final MembersInjector<GetRouterConnectivityCase> membersInjector;

  public GetRouterConnectivityCase_Factory(MembersInjector<GetRouterConnectivityCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetRouterConnectivityCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetRouterConnectivityCase());
  }

  public static Factory<GetRouterConnectivityCase> create(MembersInjector<GetRouterConnectivityCase> membersInjector) {
    return new GetRouterConnectivityCase_Factory(membersInjector);
  }
}
