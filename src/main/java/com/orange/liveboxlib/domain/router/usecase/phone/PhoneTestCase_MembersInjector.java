package com.orange.liveboxlib.domain.router.usecase.phone;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneTestCase_MembersInjector implements MembersInjector<PhoneTestCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public PhoneTestCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<PhoneTestCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new PhoneTestCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(PhoneTestCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
