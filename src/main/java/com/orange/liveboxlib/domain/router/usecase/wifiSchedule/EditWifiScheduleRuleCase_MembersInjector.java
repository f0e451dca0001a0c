package com.orange.liveboxlib.domain.router.usecase.wifiSchedule;

import com.orange.liveboxlib.domain.router.repository.IRouterRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditWifiScheduleRuleCase_MembersInjector implements MembersInjector<EditWifiScheduleRuleCase> {
  private final Provider<IRouterRepository> repositoryProvider;

  public EditWifiScheduleRuleCase_MembersInjector(
      Provider<IRouterRepository> repositoryProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<EditWifiScheduleRuleCase> create(
      Provider<IRouterRepository> repositoryProvider) {
    return new EditWifiScheduleRuleCase_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(EditWifiScheduleRuleCase instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
