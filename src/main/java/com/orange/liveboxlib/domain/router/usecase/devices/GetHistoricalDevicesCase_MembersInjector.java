package com.orange.liveboxlib.domain.router.usecase.devices;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetHistoricalDevicesCase_MembersInjector implements MembersInjector<GetHistoricalDevicesCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetHistoricalDevicesCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetHistoricalDevicesCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetHistoricalDevicesCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetHistoricalDevicesCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
