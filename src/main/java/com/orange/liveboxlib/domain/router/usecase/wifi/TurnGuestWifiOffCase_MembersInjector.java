package com.orange.liveboxlib.domain.router.usecase.wifi;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TurnGuestWifiOffCase_MembersInjector implements MembersInjector<TurnGuestWifiOffCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public TurnGuestWifiOffCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<TurnGuestWifiOffCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new TurnGuestWifiOffCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TurnGuestWifiOffCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
