package com.orange.liveboxlib.domain.router.usecase.devices;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BlockDeviceCase_MembersInjector implements MembersInjector<BlockDeviceCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public BlockDeviceCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<BlockDeviceCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new BlockDeviceCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(BlockDeviceCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
