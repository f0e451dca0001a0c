package com.orange.liveboxlib.domain.router.usecase.phone;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetPhonesCase_Factory implements Factory<GetPhonesCase> {
  private final MembersInjector<GetPhonesCase> membersInjector;

  public GetPhonesCase_Factory(MembersInjector<GetPhonesCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetPhonesCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetPhonesCase());
  }

  public static Factory<GetPhonesCase> create(MembersInjector<GetPhonesCase> membersInjector) {
    return new GetPhonesCase_Factory(membersInjector);
  }
}
