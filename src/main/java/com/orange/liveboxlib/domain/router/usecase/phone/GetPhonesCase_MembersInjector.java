package com.orange.liveboxlib.domain.router.usecase.phone;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetPhonesCase_MembersInjector implements MembersInjector<GetPhonesCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetPhonesCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetPhonesCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetPhonesCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetPhonesCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
