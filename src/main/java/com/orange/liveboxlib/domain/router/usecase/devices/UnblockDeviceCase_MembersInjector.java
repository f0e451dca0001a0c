package com.orange.liveboxlib.domain.router.usecase.devices;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnblockDeviceCase_MembersInjector implements MembersInjector<UnblockDeviceCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public UnblockDeviceCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<UnblockDeviceCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new UnblockDeviceCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(UnblockDeviceCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
