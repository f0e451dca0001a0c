package com.orange.liveboxlib.domain.router.usecase.general;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetRouterConnectivityCase_MembersInjector implements MembersInjector<GetRouterConnectivityCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetRouterConnectivityCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetRouterConnectivityCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetRouterConnectivityCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetRouterConnectivityCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
