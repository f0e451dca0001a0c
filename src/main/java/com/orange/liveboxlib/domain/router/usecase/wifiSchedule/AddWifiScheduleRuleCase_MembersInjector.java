package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddWifiScheduleRuleCase_MembersInjector implements MembersInjector<AddWifiScheduleRuleCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public AddWifiScheduleRuleCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<AddWifiScheduleRuleCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new AddWifiScheduleRuleCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(AddWifiScheduleRuleCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
