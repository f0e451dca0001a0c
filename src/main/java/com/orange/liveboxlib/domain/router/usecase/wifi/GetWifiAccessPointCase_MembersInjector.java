package com.orange.liveboxlib.domain.router.usecase.wifi;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetWifiAccessPointCase_MembersInjector implements MembersInjector<GetWifiAccessPointCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetWifiAccessPointCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetWifiAccessPointCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetWifiAccessPointCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetWifiAccessPointCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
