package com.orange.liveboxlib.di.modules;

import com.google.gson.Gson;
import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LibModule_ProvideRetrofitFactory implements Factory<Retrofit.Builder> {
  private final LibModule module;
  private final Provider<Gson> gsonProvider;

  public LibModule_ProvideRetrofitFactory(LibModule module, Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit.Builder get() {
    return Preconditions.checkNotNull(
        module.provideRetrofit(gsonProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit.Builder> create(LibModule module, Provider<Gson> gsonProvider) {
    return new LibModule_ProvideRetrofitFactory(module, gsonProvider);
  }
}
