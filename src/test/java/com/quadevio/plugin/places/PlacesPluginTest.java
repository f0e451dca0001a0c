package com.quadevio.plugin.places;

import com.orange.miorange.JsBridge;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class PlacesPluginTest {

    @Test
    public void predictionsForAQueryThenTheChosenPlacesCoordinates() throws Exception {
        JsBridge js = JsBridge.startApp(null);
        JSONObject found = new JSONObject(js.call("Places", "getAutocompleteResults", new JSONArray("[\"mostoles\"]")).message);
        JSONArray predictions = found.getJSONArray("predictions");
        assertEquals(1, predictions.length());
        assertEquals("Móstoles, Madrid, España", predictions.getJSONObject(0).getString("fullText"));

        String id = predictions.getJSONObject(0).getString("id");
        JSONObject place = new JSONObject(js.call("Places", "getCoordinates", new JSONArray().put(id)).message);
        assertEquals("40.3223358,-3.8649598", place.getString("latLng"));

        JsBridge.Result unknown = js.call("Places", "getCoordinates", new JSONArray("[\"nowhere\"]"));
        assertEquals(9, unknown.status);
        assertEquals("KO", new JSONObject(unknown.message).getString("status"));
        assertEquals(9, js.call("Places", "getAutocompleteResults", new JSONArray()).status);
    }
}
