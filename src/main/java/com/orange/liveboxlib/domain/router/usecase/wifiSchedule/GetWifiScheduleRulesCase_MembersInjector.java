package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetWifiScheduleRulesCase_MembersInjector implements MembersInjector<GetWifiScheduleRulesCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public GetWifiScheduleRulesCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<GetWifiScheduleRulesCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new GetWifiScheduleRulesCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(GetWifiScheduleRulesCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
