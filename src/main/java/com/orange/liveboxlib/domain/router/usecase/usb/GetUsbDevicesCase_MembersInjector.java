package com.orange.liveboxlib.domain.router.usecase.usb;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetUsbDevicesCase_MembersInjector implements MembersInjector<GetUsbDevicesCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetUsbDevicesCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetUsbDevicesCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetUsbDevicesCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetUsbDevicesCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
