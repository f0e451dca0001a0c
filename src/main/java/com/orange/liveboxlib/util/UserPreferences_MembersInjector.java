package com.orange.liveboxlib.util;

import android.content.SharedPreferences;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserPreferences_MembersInjector implements MembersInjector<UserPreferences> {
  private final Provider<SharedPreferences> prefsProvider;

  public UserPreferences_MembersInjector(
      Provider<SharedPreferences> prefsProvider) {
    assert prefsProvider != null;
    this.prefsProvider = prefsProvider;
  }

  public static MembersInjector<UserPreferences> create(
      Provider<SharedPreferences> prefsProvider) {
    return new UserPreferences_MembersInjector(prefsProvider);
  }

  @Override
  public void injectMembers(UserPreferences instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.prefs = prefsProvider.get();
  }
}
