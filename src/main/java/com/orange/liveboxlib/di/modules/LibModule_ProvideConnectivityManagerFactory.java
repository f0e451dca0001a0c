package com.orange.liveboxlib.di.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final LibModule module;
  private final Provider<Context> contextProvider;

  public LibModule_ProvideConnectivityManagerFactory(LibModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    return Preconditions.checkNotNull(
        module.provideConnectivityManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectivityManager> create(LibModule module, Provider<Context> contextProvider) {
    return new LibModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }
}
