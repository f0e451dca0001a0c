/*
 * Detects which router is reachable over Wi-Fi and supplies the matching data source for it.
 * Detection runs a chain of version probes: API first, then 96 firmware, then 2.0. Each probe
 * falls back to the next when its version string is empty or its call fails, and the chain ends at
 * UNKNOWN. create then turns the detected RouterType into a RouterDataSource.
 */
package com.orange.liveboxlib.data.router.repository.datasource

import com.orange.liveboxlib.data.router.model.RouterType
import com.orange.liveboxlib.data.util.network.UtilNetworkManager
import com.orange.liveboxlib.data.util.version.VersionRouterUtil

import io.reactivex.Single

import javax.inject.Inject

class RouterFactory @Inject constructor() {
  @Inject lateinit var livebox20DataSource : Livebox20DataSource
  @Inject lateinit var livebox96DataSource : Livebox96DataSource
  @Inject lateinit var liveboxApiDataSource : LiveboxApiDataSource
  @Inject lateinit var notConnectedDataSource: NotConnectedDataSource
  @Inject lateinit var unknownDataSource: UnknownDataSource
  @Inject lateinit var utilNetworkManager: UtilNetworkManager

  /**
   * LIVEBOX_2_1 and LIVEBOX_2_2 share one data source, and NONE or any other unlisted type falls
   * to notConnectedDataSource.
   */
  fun create(router: RouterType): Single<RouterDataSource> {
    return Single.just(router)
        .map {
          when(it) {
            RouterType.LIVEBOX_API -> liveboxApiDataSource
            RouterType.LIVEBOX_2_1, RouterType.LIVEBOX_2_2 -> livebox96DataSource
            RouterType.LIVEBOX_2_0 -> livebox20DataSource
            RouterType.UNKNOWN -> unknownDataSource
            else -> notConnectedDataSource
          }
        }
  }

  // Probes the API router first, then falls back to the 96 and 2.0 firmware checks.
  fun getConnectedRouter(): Single<RouterType> {
    // Without active Wi-Fi, no probe is attempted and the result is NONE.
    return if (utilNetworkManager.isWifiActive())  {
              checkLiveboxApiRouter()
            } else {
              Single.just(RouterType.NONE)
            }
  }

  private fun checkLiveboxApiRouter(): Single<RouterType> {
    return liveboxApiDataSource.getVersion()
        .filter { it.isNotEmpty() }
        .map { RouterType.LIVEBOX_API }
        .switchIfEmpty(checkLivebox96Router())
        .onErrorResumeNext {
          // A credentials error still counts as an API router, so it skips the firmware fallbacks.
          if (VersionRouterUtil.isApiCredentialsError(it.message)) {
            Single.just(RouterType.LIVEBOX_API)
          } else {
            checkLivebox96Router()
          }
        }
  }

  private fun checkLivebox96Router(): Single<RouterType> {
    return livebox96DataSource.getVersion()
        .filter { it.isNotEmpty() }
        .map {
            // A non-empty version matching neither 2.1 nor 2.2 yields UNKNOWN directly and does
            // not try the 2.0 probe.
            when {
              VersionRouterUtil.getInstance(it).isValidFirware21() -> RouterType.LIVEBOX_2_1
                VersionRouterUtil.getInstance(it).isValidFirware22() -> RouterType.LIVEBOX_2_2
              else -> RouterType.UNKNOWN
            }
        }
        .switchIfEmpty(checkLivebox20Router())
        .onErrorResumeNext(checkLivebox20Router())
  }

  private fun checkLivebox20Router(): Single<RouterType> {
    return livebox20DataSource.getVersion()
        .filter { it.isNotEmpty() }
        .map { if (VersionRouterUtil.getInstance(it).isValidFirmware20(it)) RouterType.LIVEBOX_2_0 else RouterType.UNKNOWN }
        .defaultIfEmpty(RouterType.UNKNOWN)
        .onErrorReturn { RouterType.UNKNOWN }
        .toSingle()
  }

}
