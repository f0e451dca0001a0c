/*
 * Stand-in for the Places service (see Places): answers from a small list of Spanish places kept
 * here. A query matches the places whose text contains it, accents and case aside.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocalPlacesClient implements PlacesClient {

    /** id, text, country, latitude, longitude. */
    private static final String[][] PLACES = {
            {"es-madrid", "Madrid, España", "ES", "40.4167754", "-3.7037902"},
            {"es-barcelona", "Barcelona, España", "ES", "41.3873974", "2.168568"},
            {"es-mostoles", "Móstoles, Madrid, España", "ES", "40.3223358", "-3.8649598"},
            {"es-madrid-alcala", "Calle de Alcalá, Madrid, España", "ES", "40.4236062", "-3.6774479"},
            {"it-milano", "Milano, Italia", "IT", "45.4642035", "9.189982"},
    };

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = fold(request.getQuery());
        for (String[] place : PLACES) {
            boolean inCountry = request.getCountry() == null || request.getCountry().equals(place[2]);
            if (!query.isEmpty() && inCountry && fold(place[1]).contains(query)) {
                predictions.add(new AutocompletePrediction(place[0], place[1]));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (String[] place : PLACES) {
            if (place[0].equals(request.getPlaceId())) {
                LatLng latLng = new LatLng(Double.parseDouble(place[3]), Double.parseDouble(place[4]));
                return Tasks.forResult(new FetchPlaceResponse(new Place(place[0], place[1], latLng)));
            }
        }
        return Tasks.forException(new IllegalArgumentException("NOT_FOUND: no place with id " + request.getPlaceId()));
    }

    private static String fold(String text) {
        String plain = Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return plain.toLowerCase(Locale.ROOT).trim();
    }
}
