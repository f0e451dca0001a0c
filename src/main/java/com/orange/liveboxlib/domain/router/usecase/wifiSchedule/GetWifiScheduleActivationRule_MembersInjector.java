package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetWifiScheduleActivationRule_MembersInjector implements MembersInjector<GetWifiScheduleActivationRule> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetWifiScheduleActivationRule_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetWifiScheduleActivationRule> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetWifiScheduleActivationRule_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetWifiScheduleActivationRule instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
