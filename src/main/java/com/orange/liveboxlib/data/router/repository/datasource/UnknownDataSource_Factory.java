package com.orange.liveboxlib.data.router.repository.datasource;

import dagger.internal.Factory;

public final class UnknownDataSource_Factory implements Factory<UnknownDataSource> {
  /**
   * Holds no state, so one shared factory serves every caller. Each get still creates a new
   * instance and injects nothing.
   */
  private static final UnknownDataSource_Factory INSTANCE =
      new UnknownDataSource_Factory();

  @Override
  public UnknownDataSource get() {
    return new UnknownDataSource();
  }

  public static Factory<UnknownDataSource> create() {
    return INSTANCE;
  }
}
