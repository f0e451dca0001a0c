package com.orange.liveboxlib.domain.router.usecase.general;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetConnectedAccessPointCase_MembersInjector implements MembersInjector<GetConnectedAccessPointCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetConnectedAccessPointCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetConnectedAccessPointCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetConnectedAccessPointCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetConnectedAccessPointCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
