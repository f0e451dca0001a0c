/*
 * Declares the Retrofit GET for usage reports. {brand} is filled from the path argument, key, site
 * and bucket types go in the query string, and the session cookie is sent per call as a "cookie"
 * header.
 */
package com.orange.widget.provider;

import com.orange.widget.provider.models.UsageReports;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 *   Interfaz de los métodos de la API rest de usageReports
 *
 */
public interface UsageReportsService {

    String API_ROUTE = "bucketBalance/v1/{brand}/usageReport/OSP";

    @GET(API_ROUTE)
    @Headers("Content-Type:application/json")
    Call<UsageReports> getData(@Path("brand") String brand,
                              @Query("publicKey") String publicKey,
                              @Query("app_site") String appSite,
                              @Query("productBucket") String ospBucketTypes,
                              @Header("cookie") String cookie);

}
