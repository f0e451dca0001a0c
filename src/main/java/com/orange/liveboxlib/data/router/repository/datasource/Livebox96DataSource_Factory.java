/*
 * Builds Livebox96DataSource objects for Dagger. get creates one with the no-arg constructor, has
 * the stored members injector fill its service fields, and returns that same instance. create
 * wraps a given injector, and each get call yields a new data source.
 */
package com.orange.liveboxlib.data.router.repository.datasource;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class Livebox96DataSource_Factory implements Factory<Livebox96DataSource> {
  private final MembersInjector<Livebox96DataSource> livebox96DataSourceMembersInjector;

  public Livebox96DataSource_Factory(
      MembersInjector<Livebox96DataSource> livebox96DataSourceMembersInjector) {
    // Checked only when assertions are enabled; otherwise a null injector goes unnoticed until get
    // runs.
    assert livebox96DataSourceMembersInjector != null;
    this.livebox96DataSourceMembersInjector = livebox96DataSourceMembersInjector;
  }

  @Override
  public Livebox96DataSource get() {
    return MembersInjectors.injectMembers(
        livebox96DataSourceMembersInjector, new Livebox96DataSource());
  }

  public static Factory<Livebox96DataSource> create(
      MembersInjector<Livebox96DataSource> livebox96DataSourceMembersInjector) {
    return new Livebox96DataSource_Factory(livebox96DataSourceMembersInjector);
  }
}
