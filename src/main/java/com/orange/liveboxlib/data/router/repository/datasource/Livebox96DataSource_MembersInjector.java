/*
 * Sets the two service fields of an existing Livebox96DataSource: its Livebox96Service and the
 * PublicIpService, each taken from its own Provider. The fields are assigned directly, so they
 * must be visible in this package, and injection has to finish before the data source uses them.
 * Whether repeated calls share service objects depends on the providers' bindings.
 */
package com.orange.liveboxlib.data.router.repository.datasource;

import com.orange.liveboxlib.data.router.api.service.Livebox96Service;
import com.orange.liveboxlib.data.router.api.service.PublicIpService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Livebox96DataSource_MembersInjector
    implements MembersInjector<Livebox96DataSource> {
  private final Provider<Livebox96Service> serviceProvider;
  private final Provider<PublicIpService> publicIpServiceProvider;

  public Livebox96DataSource_MembersInjector(
      Provider<Livebox96Service> serviceProvider,
      Provider<PublicIpService> publicIpServiceProvider) {
    // These checks run only with assertions enabled; a null provider otherwise fails later, at
    // get.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert publicIpServiceProvider != null;
    this.publicIpServiceProvider = publicIpServiceProvider;
  }

  public static MembersInjector<Livebox96DataSource> create(
      Provider<Livebox96Service> serviceProvider,
      Provider<PublicIpService> publicIpServiceProvider) {
    return new Livebox96DataSource_MembersInjector(serviceProvider, publicIpServiceProvider);
  }

  @Override
  public void injectMembers(Livebox96DataSource instance) {
    // Always checked, regardless of the assertion setting, to report a null target clearly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If the first provider throws, publicIpService is left unchanged.
    instance.service = serviceProvider.get();
    instance.publicIpService = publicIpServiceProvider.get();
  }
}
