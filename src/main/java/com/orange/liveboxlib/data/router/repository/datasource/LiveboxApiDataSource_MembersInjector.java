/*
 * Sets the two service fields of an existing LiveboxApiDataSource: its LiveboxApiService and the
 * PublicIpService, each taken from its own Provider. The fields are assigned directly, so they
 * must be visible in this package, and injection has to finish before the data source uses them.
 * Whether repeated calls share service objects depends on the providers' bindings.
 */
package com.orange.liveboxlib.data.router.repository.datasource;

import com.orange.liveboxlib.data.router.api.service.LiveboxApiService;
import com.orange.liveboxlib.data.router.api.service.PublicIpService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveboxApiDataSource_MembersInjector
    implements MembersInjector<LiveboxApiDataSource> {
  private final Provider<LiveboxApiService> serviceProvider;
  private final Provider<PublicIpService> publicIpServiceProvider;

  public LiveboxApiDataSource_MembersInjector(
      Provider<LiveboxApiService> serviceProvider,
      Provider<PublicIpService> publicIpServiceProvider) {
    // These checks run only with assertions enabled; a null provider otherwise fails later, at
    // get.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert publicIpServiceProvider != null;
    this.publicIpServiceProvider = publicIpServiceProvider;
  }

  public static MembersInjector<LiveboxApiDataSource> create(
      Provider<LiveboxApiService> serviceProvider,
      Provider<PublicIpService> publicIpServiceProvider) {
    return new LiveboxApiDataSource_MembersInjector(serviceProvider, publicIpServiceProvider);
  }

  @Override
  public void injectMembers(LiveboxApiDataSource instance) {
    // Always checked, regardless of the assertion setting, to report a null target clearly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the first provider throws, publicIpService is left unchanged.
    instance.service = serviceProvider.get();
    instance.publicIpService = publicIpServiceProvider.get();
  }
}
