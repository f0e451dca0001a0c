/*
 * Holds one lazily created Retrofit client, set up for RxJava 2 and Gson against the microservices
 * base URL, and uses it to fetch usage reports. getUsageReport subscribes to the bucket-balance
 * endpoint on the io scheduler and delivers on the Android main thread. It then sorts each Result
 * into one of three outcomes for the callback: a login failure spotted by the final request URL,
 * an HTTP or network error, or success with the body. Errors raised in the stream itself also
 * reach the callback's onError.
 */
package com.orange.app.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.orange.constant.APIConstants;
import com.orange.constant.ProductConstants;
import com.orange.session.model.ErrorOrange;
import com.orange.session.model.usage.UsageReport;
import com.squareup.okhttp.OkHttpClient;
import com.albetix.plugin.logingidf.LoginGidfPlugin;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.HttpUrl;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class WSEngine {

    private Retrofit client;

    private static WSEngine sharedInstance = null;

    /**
     * Creates the instance on the first call and returns that same instance on every later one.
     */
    public static WSEngine getInstance() {
        if (sharedInstance == null)
            sharedInstance = new WSEngine();
        return sharedInstance;
    }

    private WSEngine() {

        OkHttpClient httpclient = new com.squareup.okhttp.OkHttpClient();

        // RxJava2CallAdapterFactory.create() runs calls synchronously on the subscribing thread,
        // which is why getUsageReport moves the subscription onto the io scheduler.
        client = new Retrofit.Builder()
                .baseUrl(APIConstants.BASE_URL_MICROSERVICES)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    private static GsonConverterFactory buildGsonConverter() {
        Gson gson = new GsonBuilder()
                .create();

        return GsonConverterFactory.create(gson);
    }

    /**
     * Reads the request behind the raw OkHttp response, which is the last one after any redirects,
     * so a redirect to either failure page counts as a failed login even when that page answers
     * 200. Both sides are lowercased before comparing, and a missing response or any null along
     * the chain gives false.
     */
    public boolean checkGIDFloginFail(Result result) {

        if ((result != null && result.response() != null && result.response().raw()!= null && result.response().raw().request() != null && result.response().raw().request().url()  != null)) {
            HttpUrl httpUrl = result.response().raw().request().url();
            if ((httpUrl.toString().toLowerCase().contains(APIConstants.URL_GIDF_GO_TO_ON_FAIL.toLowerCase()))
                    || (httpUrl.toString().toLowerCase().contains(APIConstants.URL_GIDF_DEFUALT_FAIL_LOGIN.toLowerCase()))) {
                return true;
            }
        }

        return false;
    }


    public void getUsageReport(final CallbackNetworkResult<List<UsageReport>> callback, String pkey) {


        APIOrangeService apiService = client.create(APIOrangeService.class);

        Observable service = apiService.bucketBalanceUsateReport(ProductConstants.BRAND, pkey);

        String authUrl = APIConstants.URL_GIDF_OSP_AUTH;
        com.albetix.plugin.logingidf.LoginGidfPlugin.getCookie(authUrl);
        service.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Result<List<UsageReport>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Result<List<UsageReport>> result) {

                        // Checked before the success test because a redirect to a failure page can
                        // still end in a successful response, which the last branch would
                        // otherwise report as success.
                        if (checkGIDFloginFail(result)) {
                            ErrorOrange errorOrange = new ErrorOrange(ErrorOrange.ERROR_GIDF_LOGIN);
                            callback.onError(errorOrange, result.response().code());
                        } else if(result.isError() || !result.response().isSuccessful()){
                            // The short-circuit matters: when isError() is true the response is
                            // null, so isSuccessful() is never called on it. The error is then the
                            // Result's own throwable; otherwise it is an HttpException built from
                            // the unsuccessful response.
                            ErrorOrange errorOrange = new ErrorOrange(result.isError() ? result.error() : new HttpException(result.response()));
                            // A failed result carries no response, so there is no HTTP status code
                            int statusCode = result.response() != null ? result.response().code() : 0;
                            callback.onError(errorOrange, statusCode);
                        }else
                        {
                            callback.onSuccess(result.response().body(), result.response().code());
                        }

                    }

                    // Reached for errors the Result wrapper does not capture; an HttpException
                    // carries a status code, and any other throwable reports 0.
                    @Override
                    public void onError(Throwable e) {
                        ErrorOrange errorOrange = new ErrorOrange(e);
                        int statusCode = 0;
                        if (e instanceof HttpException) {
                            statusCode = ((HttpException)e).code();
                        }
                        callback.onError(errorOrange, statusCode);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }



}
