package com.orange.liveboxlib.domain.router.usecase.notification;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetNotificationConfigCase_MembersInjector implements MembersInjector<GetNotificationConfigCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetNotificationConfigCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetNotificationConfigCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetNotificationConfigCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetNotificationConfigCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
