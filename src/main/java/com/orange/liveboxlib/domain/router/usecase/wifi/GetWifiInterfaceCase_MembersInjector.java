package com.orange.liveboxlib.domain.router.usecase.wifi;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetWifiInterfaceCase_MembersInjector implements MembersInjector<GetWifiInterfaceCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetWifiInterfaceCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetWifiInterfaceCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetWifiInterfaceCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetWifiInterfaceCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
