package com.orange.liveboxlib.domain.router.usecase.usb;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EjectUsbCase_MembersInjector implements MembersInjector<EjectUsbCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public EjectUsbCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<EjectUsbCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new EjectUsbCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(EjectUsbCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
