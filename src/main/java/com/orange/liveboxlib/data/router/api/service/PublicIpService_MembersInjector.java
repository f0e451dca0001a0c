/*
 * Gives an existing PublicIpService its Retrofit.Builder from a provider. PublicIpService_Factory
 * calls injectMembers right after construction, so the builder is present before any other use of
 * the service.
 */
package com.orange.liveboxlib.data.router.api.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PublicIpService_MembersInjector implements MembersInjector<PublicIpService> {
  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public PublicIpService_MembersInjector(Provider<Retrofit.Builder> retrofitBuilderProvider) {  
    // The assert check only runs when assertions are enabled; otherwise a null provider is stored
    // and fails inside injectMembers.
    assert retrofitBuilderProvider != null;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  public static MembersInjector<PublicIpService> create(Provider<Retrofit.Builder> retrofitBuilderProvider) {  
    return new PublicIpService_MembersInjector(retrofitBuilderProvider);
  }

  @Override
  public void injectMembers(PublicIpService instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection.
    instance.retrofitBuilder = retrofitBuilderProvider.get();
  }
}
