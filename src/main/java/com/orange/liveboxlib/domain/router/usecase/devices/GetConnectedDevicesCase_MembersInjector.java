package com.orange.liveboxlib.domain.router.usecase.devices;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetConnectedDevicesCase_MembersInjector implements MembersInjector<GetConnectedDevicesCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetConnectedDevicesCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetConnectedDevicesCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetConnectedDevicesCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetConnectedDevicesCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
