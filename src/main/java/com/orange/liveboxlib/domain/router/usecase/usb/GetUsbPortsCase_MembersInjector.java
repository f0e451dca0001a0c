package com.orange.liveboxlib.domain.router.usecase.usb;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetUsbPortsCase_MembersInjector implements MembersInjector<GetUsbPortsCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetUsbPortsCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetUsbPortsCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetUsbPortsCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetUsbPortsCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
