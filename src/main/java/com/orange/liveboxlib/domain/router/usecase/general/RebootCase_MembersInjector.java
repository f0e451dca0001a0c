package com.orange.liveboxlib.domain.router.usecase.general;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RebootCase_MembersInjector implements MembersInjector<RebootCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public RebootCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<RebootCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new RebootCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(RebootCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
