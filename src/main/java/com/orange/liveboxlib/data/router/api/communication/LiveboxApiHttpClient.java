package com.orange.liveboxlib.data.router.api.communication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.liveboxlib.data.router.model.legacy.DeviceType;
import com.orange.liveboxlib.data.util.network.UtilNetworkManager;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the client of the router's REST API (/API/...) on the Wi-Fi network's router, signed in
 * with the admin user and password (HTTP basic authentication). The default host is the network's
 * DHCP server, asked when the gateway does not answer.
 */
public class LiveboxApiHttpClient {

    private static final long TIMEOUT_SECONDS = 20;

    private final String user;
    private final String password;
    private final UtilNetworkManager networkManager;
    private final boolean defaultHost;

    public LiveboxApiHttpClient(String user, String password, UtilNetworkManager networkManager, boolean defaultHost) {
        this.user = user;
        this.password = password;
        this.networkManager = networkManager;
        this.defaultHost = defaultHost;
    }

    public LiveboxApi create() {
        String host = defaultHost ? networkManager.getDhcpServerIp() : networkManager.getGatewayIp();
        String credentials = Credentials.basic(user, password);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", credentials)
                        .build()))
                .build();
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(DeviceType.class, new DeviceTypeAdapter())
                .create();
        return new Retrofit.Builder()
                .baseUrl("http://" + host + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(LiveboxApi.class);
    }
}
