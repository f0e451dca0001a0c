package com.orange.liveboxlib.di.modules;

import android.content.Context;
import android.net.wifi.WifiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibModule_ProvideWifiManagerFactory implements Factory<WifiManager> {
  private final LibModule module;
  private final Provider<Context> contextProvider;

  public LibModule_ProvideWifiManagerFactory(LibModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public WifiManager get() {
    return Preconditions.checkNotNull(
        module.provideWifiManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WifiManager> create(LibModule module, Provider<Context> contextProvider) {
    return new LibModule_ProvideWifiManagerFactory(module, contextProvider);
  }
}
