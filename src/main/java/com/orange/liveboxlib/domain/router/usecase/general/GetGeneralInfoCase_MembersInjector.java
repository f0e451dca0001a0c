package com.orange.liveboxlib.domain.router.usecase.general;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetGeneralInfoCase_MembersInjector implements MembersInjector<GetGeneralInfoCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetGeneralInfoCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetGeneralInfoCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetGeneralInfoCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetGeneralInfoCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
