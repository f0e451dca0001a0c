package com.orange.liveboxlib.util;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class UserPreferences_Factory implements Factory<UserPreferences> {
  private final MembersInjector<UserPreferences> membersInjector;

  public UserPreferences_Factory(MembersInjector<UserPreferences> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public UserPreferences get() {
    return MembersInjectors.injectMembers(membersInjector, new UserPreferences());
  }

  public static Factory<UserPreferences> create(MembersInjector<UserPreferences> membersInjector) {
    return new UserPreferences_Factory(membersInjector);
  }
}
