/*
 * Bridges a Cordova web view to the Places SDK with two actions: address autocomplete limited to
 * Spain and to geocode-type results, and a coordinate lookup for a chosen place ID. execute hands
 * each call to Cordova's thread pool and returns at once. The worker builds an SDK request, and
 * that task's success or failure listener later fills a per-call JSONObject and answers the
 * CallbackContext with status "OK" or "KO". A static session token is opened by the first
 * autocomplete query and reused by later ones, then replaced and cleared by getCoordinates, so a
 * run of autocomplete calls followed by one coordinate lookup shares a single session.
 */
package com.quadevio.plugin.places;

import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.orange.miorange.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacesPlugin extends CordovaPlugin {
    private static final String TAG = "PlacesPlugin";

    /**
     * Static, so it is shared by every plugin instance and every thread-pool worker; null means no
     * session is open and the next autocomplete call starts one.
     */
    private static AutocompleteSessionToken token = null;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The SDK keeps process-wide state, so it is initialized only once, with the API key read
        // from string resources; a later plugin instance skips this step.
        if (!Places.isInitialized()) {
            Places.initialize(cordova.getActivity().getApplicationContext(), cordova.getActivity().getString(R.string.places_api_key));
        }

        System.out.println("PlacesPlugin Inicializado");
    }

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        System.out.println("PlacesPluginExecuted!");
        // The work runs off the calling thread and true is returned before any result exists; a
        // null or unrecognised action is ignored and gets no callback.
        cordova.getThreadPool().execute(new Runnable() {
            public void run() {
                System.out.println("PlacesPluginEjecutado con action: " + (action != null ? action : "null"));
                if (action != null) {
                    if (action.equals("getAutocompleteResults")) {
                        getAutocompleteResults(args, callbackContext);
                    } else if (action.equals("getCoordinates")) {
                        getCoordinates(args, callbackContext);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Reads the query text from args[0] and replies with {status:"OK", predictions:[{fullText,
     * id}, ...]} or {status:"KO", message}. The reply is sent from an SDK listener after this
     * method has returned; an empty prediction list still gives "OK" with an empty array.
     */
    private void getAutocompleteResults(JSONArray args, final CallbackContext callbackContext) {
        // Final so both listeners can write into it; each call gets its own object.
        final JSONObject result = new JSONObject();
        try {
            // Throws JSONException when args has no element 0, which the outer catch turns into a
            // "KO" reply.
            String query = args.getString(0);

            // An open token is reused, so consecutive queries count as one autocomplete session
            // until getCoordinates clears it.
            if (token == null){
                token = AutocompleteSessionToken.newInstance();
            }

            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                    .setQuery(query)
                    .setSessionToken(token)
                    .setCountry("ES")
                    .setTypeFilter(TypeFilter.GEOCODE)
                    .build();
            // A client is created on every call; it depends on Places having been initialized in
            // initialize().
            PlacesClient placesClient = Places.createClient(cordova.getActivity().getApplicationContext());
            placesClient.findAutocompletePredictions(request)
                    .addOnSuccessListener(new OnSuccessListener<FindAutocompletePredictionsResponse>() {
                        @Override
                        public void onSuccess(FindAutocompletePredictionsResponse findAutocompletePredictionsResponse) {
                            try {
                                JSONArray dataArray = new JSONArray();
                                for (AutocompletePrediction prediction : findAutocompletePredictionsResponse.getAutocompletePredictions()) {
                                    JSONObject data = new JSONObject();
                                    // Passing null as the style span returns the plain text of the
                                    // prediction without highlighting.
                                    data.put("fullText",prediction.getFullText(null));
                                    // The place ID is the value getCoordinates expects in args[0].
                                    data.put("id",prediction.getPlaceId());
                                    dataArray.put(data);
                                }
                                result.put("predictions",dataArray);
                                result.put("status","OK");
                                callbackContext.success(result);
                            } catch (Exception e) {
                                try {
                                    result.put("status","KO");
                                    result.put("message", e.getMessage());
                                    callbackContext.error(result);
                                } catch (JSONException ee) {
                                    callbackContext.error(new JSONObject());
                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            try {
                                result.put("status","KO");
                                result.put("message", exception.getMessage());
                                callbackContext.error(result);
                            } catch (JSONException e) {
                                callbackContext.error(new JSONObject());
                            }
                        }
                    });
        } catch (Exception e) {
            try {
                result.put("status","KO");
                result.put("message", e.getMessage());
                callbackContext.error(result);
            } catch (JSONException ee) {
                callbackContext.error(new JSONObject());
            }
        }
    }

    /**
     * Reads a place ID from args[0], asks only for the LAT_LNG field and replies with
     * {status:"OK", latLng:"lat,lng"} or {status:"KO", message}.
     */
    private void getCoordinates(JSONArray args, final CallbackContext callbackContext) {
        final JSONObject result = new JSONObject();
        try {
            String placeId = args.getString(0);

            // A fresh token replaces the old one; the finally block below then sets it to null, so
            // the next autocomplete call opens a new session.
            token = AutocompleteSessionToken.newInstance();

            PlacesClient placesClient = Places.createClient(cordova.getActivity().getApplicationContext());
            // Specify the fields to return.
            List<Place.Field> placeFields = new ArrayList<>();
            // Only the coordinates are requested, the single field read in onSuccess.
            placeFields.add(Place.Field.LAT_LNG);

// Construct a request object, passing the place ID and fields array.
            FetchPlaceRequest request = FetchPlaceRequest.builder(placeId, placeFields)
                    .build();

            placesClient.fetchPlace(request)
                    .addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            try {
                                Place place = fetchPlaceResponse.getPlace();
                                LatLng latlong = place.getLatLng();
                                Double latitude = latlong.latitude;
                                Double longitude = latlong.longitude;
                                // Built with Double.toString, so latitude 40.4168 and longitude
                                // -3.7038 give "40.4168,-3.7038".
                                String pos = latitude.toString()+","+longitude.toString();
                                result.put("latLng",pos);
                                result.put("status","OK");
                                callbackContext.success(result);
                            } catch (Exception e) {
                                try {
                                    result.put("status","KO");
                                    result.put("message", e.getMessage());
                                    callbackContext.error(result);
                                } catch (JSONException ee) {
                                    callbackContext.error(new JSONObject());
                                }
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            try {
                                result.put("status","KO");
                                result.put("message", exception.getMessage());
                                callbackContext.error(result);
                            } catch (JSONException e) {
                                callbackContext.error(new JSONObject());
                            }
                        }
                    });
        } catch (Exception e) {
            try {
                result.put("status","KO");
                result.put("message", e.getMessage());
                callbackContext.error(result);
            } catch (JSONException ee) {
                callbackContext.error(new JSONObject());
            }
        } finally {
            // Runs as soon as the request has been dispatched, before either listener fires, so
            // the token is cleared whatever the outcome.
            token = null;
        }
    }
}
