package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetWifiScheduleCase_MembersInjector implements MembersInjector<SetWifiScheduleCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public SetWifiScheduleCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SetWifiScheduleCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new SetWifiScheduleCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SetWifiScheduleCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
