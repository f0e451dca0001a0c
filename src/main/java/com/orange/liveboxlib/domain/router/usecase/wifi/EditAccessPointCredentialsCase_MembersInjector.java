package com.orange.liveboxlib.domain.router.usecase.wifi;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditAccessPointCredentialsCase_MembersInjector implements MembersInjector<EditAccessPointCredentialsCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public EditAccessPointCredentialsCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<EditAccessPointCredentialsCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new EditAccessPointCredentialsCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(EditAccessPointCredentialsCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
