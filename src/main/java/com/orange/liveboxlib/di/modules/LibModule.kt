package com.orange.liveboxlib.di.modules

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.wifi.WifiManager

import com.google.gson.Gson
import com.orange.liveboxlib.data.router.api.communication.gui.HttpCommunication
import com.orange.liveboxlib.data.router.cache.RouterCache
import com.orange.liveboxlib.data.router.repository.RouterRepository
import com.orange.liveboxlib.data.util.network.UtilNetworkManager
import com.orange.liveboxlib.domain.router.repository.IRouterRepository

import dagger.Module
import dagger.Provides

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import javax.inject.Singleton

/**
 * What the library's graph takes from Android and builds once: the context it was started with,
 * the Wi-Fi and connectivity services, the network helper, the session cache, Gson, a Retrofit
 * builder, the routers' web-page client, the library's preferences and the repository.
 */
@Module
class LibModule(private val context: Context) {

    @Provides @Singleton
    fun provideContext(): Context = context

    @Provides @Singleton
    fun provideWifiManager(context: Context): WifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    @Provides @Singleton
    fun provideConnectivityManager(context: Context): ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Provides @Singleton
    fun provideUtilNetworkManager(wifiManager: WifiManager, connectivityManager: ConnectivityManager): UtilNetworkManager =
            UtilNetworkManager(wifiManager, connectivityManager)

    @Provides @Singleton
    fun provideRouterCache(): RouterCache = RouterCache.getInstance()

    @Provides @Singleton
    fun provideGson(): Gson = Gson()

    @Provides @Singleton
    fun provideRetrofit(gson: Gson): Retrofit.Builder = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())

    @Provides @Singleton
    fun provideHttpComunication(utilNetworkManager: UtilNetworkManager): HttpCommunication =
            HttpCommunication(utilNetworkManager)

    @Provides @Singleton
    fun provideSharedPreferences(): SharedPreferences =
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    @Provides @Singleton
    fun provideRouterRepository(routerRepository: RouterRepository): IRouterRepository = routerRepository

    companion object {
        private const val PREFERENCES = "liveboxlib"
    }
}
