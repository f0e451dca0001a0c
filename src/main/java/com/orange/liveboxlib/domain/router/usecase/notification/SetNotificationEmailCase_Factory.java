package com.orange.liveboxlib.domain.router.usecase.notification;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SetNotificationEmailCase_Factory implements Factory<SetNotificationEmailCase> {
  private final MembersInjector<SetNotificationEmailCase> membersInjector;

  public SetNotificationEmailCase_Factory(MembersInjector<SetNotificationEmailCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SetNotificationEmailCase get() {
    return MembersInjectors.injectMembers(membersInjector, new SetNotificationEmailCase());
  }

  public static Factory<SetNotificationEmailCase> create(MembersInjector<SetNotificationEmailCase> membersInjector) {
    return new SetNotificationEmailCase_Factory(membersInjector);
  }
}
