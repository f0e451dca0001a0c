package com.orange.liveboxlib.data.util.network;

import android.net.wifi.WifiManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WifiConnect_MembersInjector implements MembersInjector<WifiConnect> {
  private final Provider<WifiManager> wifiManagerProvider;
  private final Provider<UtilNetworkManager> networkManagerProvider;

  public WifiConnect_MembersInjector(
      Provider<WifiManager> wifiManagerProvider,
      Provider<UtilNetworkManager> networkManagerProvider) {
    assert wifiManagerProvider != null;
    this.wifiManagerProvider = wifiManagerProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
  }

  public static MembersInjector<WifiConnect> create(
      Provider<WifiManager> wifiManagerProvider,
      Provider<UtilNetworkManager> networkManagerProvider) {
    return new WifiConnect_MembersInjector(wifiManagerProvider, networkManagerProvider);
  }

  @Override
  public void injectMembers(WifiConnect instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.wifiManager = wifiManagerProvider.get();
    instance.networkManager = networkManagerProvider.get();
  }
}
