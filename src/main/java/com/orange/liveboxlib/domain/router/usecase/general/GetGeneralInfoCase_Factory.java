package com.orange.liveboxlib.domain.router.usecase.general;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetGeneralInfoCase_Factory implements Factory<GetGeneralInfoCase> {
  private final MembersInjector<GetGeneralInfoCase> membersInjector;

  public GetGeneralInfoCase_Factory(MembersInjector<GetGeneralInfoCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetGeneralInfoCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetGeneralInfoCase());
  }

  public static Factory<GetGeneralInfoCase> create(MembersInjector<GetGeneralInfoCase> membersInjector) {
    return new GetGeneralInfoCase_Factory(membersInjector);
  }
}
