/*
 * Builds three Retrofit instances when the class initialises. They share one OkHttpClient, whose
 * connect and read timeouts come from APIConstants, and one Gson converter, and differ only in
 * base URL: private API, public API and public CMS path. Callers choose the factory method whose
 * base URL the service interface's relative routes belong under. Because everything is static, all
 * services created here share the client's connection pool and timeouts.
 */
package com.orange.widget.provider;

import com.orange.constant.APIConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/*
 *   Generador de servicios de la API rest.
 *   Diferentes URL segun situacion
 *
 */
public class ServiceGenerator {

    /**
     * Retrofit requires a base URL ending in "/", so that relative routes are appended instead of
     * replacing the last path segment.
     */
    private static final String BASE_URL = "https://api.carrier.example/app/api/";
    private static final String BASE_URL_PUBLIC = "https://api.carrier.example/app/public/api/";
    private static final String BASE_URL_CMS_PUBLIC = "https://api.carrier.example/cmsapp/public/app/";

    // Timeout de peticion de 30 segundos
    private static OkHttpClient httpClient =
            new OkHttpClient.Builder()
                    .connectTimeout(APIConstants.TIMEOUT_CONNECTION_WIDGET, TimeUnit.SECONDS)
                    .readTimeout(APIConstants.TIMEOUT_READ_WIDGET, TimeUnit.SECONDS)
                    .build();
    private static Retrofit.Builder builder =
            new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient);

    private static Retrofit.Builder builderPublic =
            new Retrofit.Builder()
                    .baseUrl(BASE_URL_PUBLIC)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient);

    private static Retrofit.Builder builderCmsPublic =
            new Retrofit.Builder()
                    .baseUrl(BASE_URL_CMS_PUBLIC)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient);

    /**
     * Built once; later create calls reuse these instances and their parsed method metadata.
     */
    private static Retrofit retrofit = builder
            .build();

    private static Retrofit retrofitPublic = builderPublic
            .build();

    private static Retrofit retrofitCmsPublic = builderCmsPublic
            .build();

    /**
     * Returns a proxy whose relative routes resolve against BASE_URL, e.g. a route "a/b" becomes
     * BASE_URL + "a/b".
     */
    public static <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }

    public static <S> S createServicePublic(Class<S> serviceClass) {
        return retrofitPublic.create(serviceClass);
    }

    public static <S> S createServiceCmsPublic(Class<S> serviceClass) {
        return retrofitCmsPublic.create(serviceClass);
    }
}
