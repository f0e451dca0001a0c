package com.orange.liveboxlib.di.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final LibModule module;

  public LibModule_ProvideSharedPreferencesFactory(LibModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public SharedPreferences get() {
    return Preconditions.checkNotNull(
        module.provideSharedPreferences(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(LibModule module) {
    return new LibModule_ProvideSharedPreferencesFactory(module);
  }
}
