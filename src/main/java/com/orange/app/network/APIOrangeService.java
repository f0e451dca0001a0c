/*
 * Declares Retrofit GET endpoints that are resolved against the client's base URL and fill path
 * segments and query parameters from their arguments. Each returns a list of usage reports wrapped
 * in Result, so HTTP and network failures arrive as values instead of stream errors.
 */
package com.orange.app.network;

import com.orange.session.model.usage.UsageReport;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIOrangeService {



    @GET("customerView/v1/{brand}/customerView/{idType}/{idNumber}")
    Observable<Result<List<UsageReport>>>  customerView(@Path("brand") String brand, @Path("idType") String idType, @Path("idNumber") String idNumber, @Query("onlyActive") boolean isOnlyActive);

    @GET("bucketBalance/v1/{brand}/usageReport/OSP")
    Observable<Result<List<UsageReport>>>  bucketBalanceUsateReport(@Path("brand") String path, @Query("publicKey") String pkey);


}
