package com.orange.liveboxlib.domain.router.usecase.notification;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SetNotificationFlagsCase_Factory implements Factory<SetNotificationFlagsCase> {
  private final MembersInjector<SetNotificationFlagsCase> membersInjector;

  public SetNotificationFlagsCase_Factory(MembersInjector<SetNotificationFlagsCase> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public SetNotificationFlagsCase get() {
    return MembersInjectors.injectMembers(membersInjector, new SetNotificationFlagsCase());
  }

  public static Factory<SetNotificationFlagsCase> create(MembersInjector<SetNotificationFlagsCase> membersInjector) {
    return new SetNotificationFlagsCase_Factory(membersInjector);
  }
}
