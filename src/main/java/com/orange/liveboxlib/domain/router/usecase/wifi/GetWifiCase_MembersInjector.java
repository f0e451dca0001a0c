package com.orange.liveboxlib.domain.router.usecase.wifi;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetWifiCase_MembersInjector implements MembersInjector<GetWifiCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetWifiCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetWifiCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetWifiCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetWifiCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
