package com.orange.liveboxlib.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LibModule_ProvideGsonFactory implements Factory<Gson> {
  private final LibModule module;

  public LibModule_ProvideGsonFactory(LibModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(LibModule module) {
    return new LibModule_ProvideGsonFactory(module);
  }
}
