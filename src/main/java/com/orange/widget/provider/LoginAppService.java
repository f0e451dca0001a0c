/*
 * Declares two Retrofit POST calls to the same loginApp route. They differ only in whether the
 * user is identified by phone number ("wt-msisdn") or by document id ("wt-docid"). Every argument
 * is sent as a query-string parameter, and the reply is parsed into a LoginResponse by the
 * converter of the Retrofit instance that built the service.
 */
package com.orange.widget.provider;

import com.orange.widget.provider.models.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/*
 *   Interfaz de los métodos de la API rest de loginApp
 */
public interface LoginAppService {

    String API_ROUTE = "logadoUnico/v1/orange/loginApp?";

    @POST(API_ROUTE)
    @Headers("Content-Type:application/json")
    Call<LoginResponse> postLoginMsisdn(@Query("goto") String gotoUrl,
                                        @Query("gotoOnBlacklist") String gotoOnBlacklistUrl,
                                        @Query("gotoOnFail") String gotoOnFailUrl,
                                        @Query("wt-pwd") String password,
                                        @Query("rol") String mode,
                                        @Query("credentialType") String credentialType,
                                        @Query("wt-msisdn") String phoneNumber);

    /**
     * Uses the same route and parameter order as postLoginMsisdn; only the last query name
     * differs.
     */
    @POST(API_ROUTE)
    @Headers("Content-Type:application/json")
    Call<LoginResponse> postLoginNif(@Query("goto") String gotoUrl,
                                     @Query("gotoOnBlacklist") String gotoOnBlacklistUrl,
                                     @Query("gotoOnFail") String gotoOnFailUrl,
                                     @Query("wt-pwd") String password,
                                     @Query("rol") String mode,
                                     @Query("credentialType") String credentialType,
                                     @Query("wt-docid") String nif);
}
