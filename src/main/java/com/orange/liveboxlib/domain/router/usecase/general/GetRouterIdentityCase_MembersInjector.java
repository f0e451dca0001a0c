package com.orange.liveboxlib.domain.router.usecase.general;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetRouterIdentityCase_MembersInjector implements MembersInjector<GetRouterIdentityCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetRouterIdentityCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetRouterIdentityCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetRouterIdentityCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetRouterIdentityCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
