package com.orange.liveboxlib.domain.router.usecase.notification;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class GetNotificationConfigCase_Factory implements Factory<GetNotificationConfigCase> {
  private final MembersInjector<GetNotificationConfigCase> membersInjector;

  public GetNotificationConfigCase_Factory(MembersInjector<GetNotificationConfigCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public GetNotificationConfigCase get() {
    return MembersInjectors.injectMembers(membersInjector, new GetNotificationConfigCase());
  }

  public static Factory<GetNotificationConfigCase> create(MembersInjector<GetNotificationConfigCase> membersInjector) {
    return new GetNotificationConfigCase_Factory(membersInjector);
  }
}
