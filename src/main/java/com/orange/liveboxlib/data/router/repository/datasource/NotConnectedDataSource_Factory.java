/*
 * Supplies NotConnectedDataSource objects, which have nothing to inject. create always returns one
 * shared factory, while get builds a new data source on every call.
 */
package com.orange.liveboxlib.data.router.repository.datasource;

import dagger.internal.Factory;

public final class NotConnectedDataSource_Factory implements Factory<NotConnectedDataSource> {
  private static final NotConnectedDataSource_Factory INSTANCE =
      new NotConnectedDataSource_Factory();

  @Override
  public NotConnectedDataSource get() {
    return new NotConnectedDataSource();
  }

  public static Factory<NotConnectedDataSource> create() {
    return INSTANCE;
  }
}
