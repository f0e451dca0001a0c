package com.orange.liveboxlib.domain.router.usecase.general;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetWanCase_MembersInjector implements MembersInjector<GetWanCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetWanCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetWanCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetWanCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetWanCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
