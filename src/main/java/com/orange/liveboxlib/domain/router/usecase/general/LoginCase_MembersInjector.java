package com.orange.liveboxlib.domain.router.usecase.general;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginCase_MembersInjector implements MembersInjector<LoginCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public LoginCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<LoginCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new LoginCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(LoginCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
