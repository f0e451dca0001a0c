package com.orange.liveboxlib.di.modules;

import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.orange.liveboxlib.data.util.network.UtilNetworkManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory supplying UtilNetworkManager: get() pulls a WifiManager and a ConnectivityManager
 * from their providers and passes both to LibModule.provideUtilNetworkManager. A null result
 * triggers a NullPointerException through checkNotNull. The HttpCommunication factory depends on
 * this type through its own provider.
 */
public final class LibModule_ProvideUtilNetworkManagerFactory implements Factory<UtilNetworkManager> {
  private final LibModule module;
  private final Provider<WifiManager> wifiManagerProvider;
  private final Provider<ConnectivityManager> connectivityManagerProvider;

  public LibModule_ProvideUtilNetworkManagerFactory(
      LibModule module,
      Provider<WifiManager> wifiManagerProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    // Each assertion is checked only with assertions enabled, so null providers may pass
    // construction unnoticed.
    assert module != null;
    this.module = module;
    assert wifiManagerProvider != null;
    this.wifiManagerProvider = wifiManagerProvider;
    assert connectivityManagerProvider != null;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public UtilNetworkManager get() {
    // Arguments are evaluated left to right, so the WifiManager provider is asked before the
    // ConnectivityManager provider.
    return Preconditions.checkNotNull(
        module.provideUtilNetworkManager(wifiManagerProvider.get(), connectivityManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UtilNetworkManager> create(
      LibModule module,
      Provider<WifiManager> wifiManagerProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {    
    return new LibModule_ProvideUtilNetworkManagerFactory(module, wifiManagerProvider, connectivityManagerProvider);
  }
}
