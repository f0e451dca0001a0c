package com.orange.liveboxlib.domain.router.usecase.wifi;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TurnGuestWifiOnCase_MembersInjector implements MembersInjector<TurnGuestWifiOnCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public TurnGuestWifiOnCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<TurnGuestWifiOnCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new TurnGuestWifiOnCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TurnGuestWifiOnCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
