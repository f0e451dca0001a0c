package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DeleteWifiScheduleRuleCase_MembersInjector implements MembersInjector<DeleteWifiScheduleRuleCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public DeleteWifiScheduleRuleCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<DeleteWifiScheduleRuleCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new DeleteWifiScheduleRuleCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(DeleteWifiScheduleRuleCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
