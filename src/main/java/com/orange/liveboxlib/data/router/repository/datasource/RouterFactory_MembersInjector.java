package com.orange.liveboxlib.data.router.repository.datasource;

import com.orange.liveboxlib.data.util.network.UtilNetworkManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RouterFactory_MembersInjector implements MembersInjector<RouterFactory> {
  private final Provider<UtilNetworkManager> utilNetworkManagerProvider;
  private final Provider<LiveboxApiDataSource> liveboxApiDataSourceProvider;
  private final Provider<Livebox96DataSource> livebox96DataSourceProvider;
  private final Provider<Livebox20DataSource> livebox20DataSourceProvider;
  private final Provider<UnknownDataSource> unknownDataSourceProvider;
  private final Provider<NotConnectedDataSource> notConnectedDataSourceProvider;

  public RouterFactory_MembersInjector(
      Provider<UtilNetworkManager> utilNetworkManagerProvider,
      Provider<LiveboxApiDataSource> liveboxApiDataSourceProvider,
      Provider<Livebox96DataSource> livebox96DataSourceProvider,
      Provider<Livebox20DataSource> livebox20DataSourceProvider,
      Provider<UnknownDataSource> unknownDataSourceProvider,
      Provider<NotConnectedDataSource> notConnectedDataSourceProvider) {
    assert utilNetworkManagerProvider != null;
    this.utilNetworkManagerProvider = utilNetworkManagerProvider;
    assert liveboxApiDataSourceProvider != null;
    this.liveboxApiDataSourceProvider = liveboxApiDataSourceProvider;
    assert livebox96DataSourceProvider != null;
    this.livebox96DataSourceProvider = livebox96DataSourceProvider;
    assert livebox20DataSourceProvider != null;
    this.livebox20DataSourceProvider = livebox20DataSourceProvider;
    assert unknownDataSourceProvider != null;
    this.unknownDataSourceProvider = unknownDataSourceProvider;
    assert notConnectedDataSourceProvider != null;
    this.notConnectedDataSourceProvider = notConnectedDataSourceProvider;
  }

  public static MembersInjector<RouterFactory> create(
      Provider<UtilNetworkManager> utilNetworkManagerProvider,
      Provider<LiveboxApiDataSource> liveboxApiDataSourceProvider,
      Provider<Livebox96DataSource> livebox96DataSourceProvider,
      Provider<Livebox20DataSource> livebox20DataSourceProvider,
      Provider<UnknownDataSource> unknownDataSourceProvider,
      Provider<NotConnectedDataSource> notConnectedDataSourceProvider) {
    return new RouterFactory_MembersInjector(utilNetworkManagerProvider, liveboxApiDataSourceProvider, livebox96DataSourceProvider, livebox20DataSourceProvider, unknownDataSourceProvider, notConnectedDataSourceProvider);
  }

  @Override
  public void injectMembers(RouterFactory instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.utilNetworkManager = utilNetworkManagerProvider.get();
    instance.liveboxApiDataSource = liveboxApiDataSourceProvider.get();
    instance.livebox96DataSource = livebox96DataSourceProvider.get();
    instance.livebox20DataSource = livebox20DataSourceProvider.get();
    instance.unknownDataSource = unknownDataSourceProvider.get();
    instance.notConnectedDataSource = notConnectedDataSourceProvider.get();
  }
}
