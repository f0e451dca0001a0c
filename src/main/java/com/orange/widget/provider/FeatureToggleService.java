package com.orange.widget.provider;

import com.orange.widget.provider.models.FeatureTogglesResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;

/*
 *   Interfaz de los métodos de la API rest de feature toggle
 *
 */

public interface FeatureToggleService {

    /**
     * Relative path, resolved against the base URL of whichever Retrofit instance creates this
     * service.
     */
    String API_ROUTE = "miOrangeConfig/featureToggles.json";

    @GET(API_ROUTE)
    @Headers("Content-Type:application/json")
    Call<FeatureTogglesResponse> getFeatureToggles();

}
