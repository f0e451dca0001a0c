package com.orange.liveboxlib.domain.router.usecase.notification;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetNotificationEmailCase_MembersInjector implements MembersInjector<SetNotificationEmailCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public SetNotificationEmailCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SetNotificationEmailCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new SetNotificationEmailCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SetNotificationEmailCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
