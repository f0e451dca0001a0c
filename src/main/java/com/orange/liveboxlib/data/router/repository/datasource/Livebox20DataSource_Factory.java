/*
 * Builds Livebox20DataSource objects for Dagger. get creates one with the no-arg constructor, has
 * the stored members injector fill its service fields, and returns that same instance. create
 * wraps a given injector, and each get call yields a new data source.
 */
package com.orange.liveboxlib.data.router.repository.datasource;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class Livebox20DataSource_Factory implements Factory<Livebox20DataSource> {
  private final MembersInjector<Livebox20DataSource> livebox20DataSourceMembersInjector;

  public Livebox20DataSource_Factory(
      MembersInjector<Livebox20DataSource> livebox20DataSourceMembersInjector) {
    // Checked only when assertions are enabled; otherwise a null injector goes unnoticed until get
    // runs.
    assert livebox20DataSourceMembersInjector != null;
    this.livebox20DataSourceMembersInjector = livebox20DataSourceMembersInjector;
  }

  @Override
  public Livebox20DataSource get() {
    return MembersInjectors.injectMembers(
        livebox20DataSourceMembersInjector, new Livebox20DataSource());
  }

  public static Factory<Livebox20DataSource> create(
      MembersInjector<Livebox20DataSource> livebox20DataSourceMembersInjector) {
    return new Livebox20DataSource_Factory(livebox20DataSourceMembersInjector);
  }
}
