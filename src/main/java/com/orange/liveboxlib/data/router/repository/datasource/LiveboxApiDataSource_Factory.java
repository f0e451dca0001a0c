/*
 * Builds LiveboxApiDataSource objects for Dagger. get creates one with the no-arg constructor, has
 * the stored members injector fill its service fields, and returns that same instance. create
 * wraps a given injector, and each get call yields a new data source.
 */
package com.orange.liveboxlib.data.router.repository.datasource;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class LiveboxApiDataSource_Factory implements Factory<LiveboxApiDataSource> {
  private final MembersInjector<LiveboxApiDataSource> liveboxApiDataSourceMembersInjector;

  public LiveboxApiDataSource_Factory(
      MembersInjector<LiveboxApiDataSource> liveboxApiDataSourceMembersInjector) {
    // Checked only when assertions are enabled; otherwise a null injector goes unnoticed until get
    // runs.
    assert liveboxApiDataSourceMembersInjector != null;
    this.liveboxApiDataSourceMembersInjector = liveboxApiDataSourceMembersInjector;
  }

  @Override
  public LiveboxApiDataSource get() {
    return MembersInjectors.injectMembers(
        liveboxApiDataSourceMembersInjector, new LiveboxApiDataSource());
  }

  public static Factory<LiveboxApiDataSource> create(
      MembersInjector<LiveboxApiDataSource> liveboxApiDataSourceMembersInjector) {
    return new LiveboxApiDataSource_Factory(liveboxApiDataSourceMembersInjector);
  }
}
