package com.orange.liveboxlib.domain.router.usecase.general;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class RebootCase_Factory implements Factory<RebootCase> {
  private final MembersInjector<RebootCase> membersInjector;

  public RebootCase_Factory(MembersInjector<RebootCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public RebootCase get() {
    return MembersInjectors.injectMembers(membersInjector, new RebootCase());
  }

  public static Factory<RebootCase> create(MembersInjector<RebootCase> membersInjector) {
    return new RebootCase_Factory(membersInjector);
  }
}
