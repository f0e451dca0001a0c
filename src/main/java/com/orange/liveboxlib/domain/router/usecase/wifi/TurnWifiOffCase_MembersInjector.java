package com.orange.liveboxlib.domain.router.usecase.wifi;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TurnWifiOffCase_MembersInjector implements MembersInjector<TurnWifiOffCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public TurnWifiOffCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<TurnWifiOffCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new TurnWifiOffCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(TurnWifiOffCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
