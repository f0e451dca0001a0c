package com.orange.liveboxlib.domain.router.usecase.notification;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetNotificationFlagsCase_MembersInjector implements MembersInjector<SetNotificationFlagsCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public SetNotificationFlagsCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SetNotificationFlagsCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new SetNotificationFlagsCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SetNotificationFlagsCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
