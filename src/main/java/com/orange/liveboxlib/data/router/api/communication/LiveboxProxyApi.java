/*
 * Declares a Retrofit interface where every call gets its full target URL through @Url instead of
 * a fixed path. The Single emits the raw Response, so callers read the status code and body
 * themselves.
 */
package com.orange.liveboxlib.data.router.api.communication;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface LiveboxProxyApi {

    /**
     * POST and PUT send the string map as the request body, encoded by whatever converter the
     * Retrofit instance uses.
     */
    @POST
    Single<Response<ResponseBody>> doPOST(@Url String url, @Body Map<String, String> params);

    @GET
    Single<Response<ResponseBody>> doGET(@Url String url);

    @PUT
    Single<Response<ResponseBody>> doPUT(@Url String url, @Body Map<String, String> params);

    @DELETE
    Single<Response<ResponseBody>> doDELETE(@Url String url);
}
