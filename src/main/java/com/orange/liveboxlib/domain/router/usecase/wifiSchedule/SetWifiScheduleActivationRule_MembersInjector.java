package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SetWifiScheduleActivationRule_MembersInjector implements MembersInjector<SetWifiScheduleActivationRule> {
  private final Provider<IRouterRepository> repositoryProvider;

  public SetWifiScheduleActivationRule_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<SetWifiScheduleActivationRule> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new SetWifiScheduleActivationRule_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(SetWifiScheduleActivationRule instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
