/*
 * Defines a cell identity that also exposes MCC and MNC, plus a Gson adapter that writes such
 * identities as a flat JSON object with keys cid, mcc and mnc and reads them back. Serialization
 * reads the three getters of whatever implementation it is given. Deserialization always returns
 * the private JSON-backed implementation, so the concrete type is not kept across a round trip. A
 * key missing from the JSON leaves its field at Integer.MAX_VALUE.
 */
package com.zalrobex.weplansdk.domain.data.cell_data.model.identity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public interface NetworkOperatorCellIdentity extends CellIdentity {
    int getMcc();
    int getMnc();

    class Serializer implements JsonDeserializer<NetworkOperatorCellIdentity>,
            JsonSerializer<NetworkOperatorCellIdentity> {

        @Override
        public JsonElement serialize(NetworkOperatorCellIdentity src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("cid", src.getCellId());
            jsonObject.addProperty("mcc", src.getMcc());
            jsonObject.addProperty("mnc", src.getMnc());

            return jsonObject;
        }

        @Override
        public NetworkOperatorCellIdentity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // If the JSON element is not an object, this cast throws ClassCastException rather
            // than JsonParseException.
            return new JsonNetworkOperatorCellIdentity((JsonObject) json);
        }

        private static class JsonNetworkOperatorCellIdentity implements NetworkOperatorCellIdentity {

            private int cellId;
            private int mcc;
            private int mnc;

            private JsonNetworkOperatorCellIdentity(JsonObject jsonObject) {
                // Every field is set to Integer.MAX_VALUE first, so any missing key keeps that
                // sentinel; for example {"mcc":214} yields mcc 214, while cellId and mnc stay
                // Integer.MAX_VALUE.
                reset();

                if (jsonObject.has("cid")) {
                    cellId = jsonObject.get("cid").getAsInt();
                }

                if (jsonObject.has("mcc")) {
                    mcc = jsonObject.get("mcc").getAsInt();
                }

                if (jsonObject.has("mnc")) {
                    mnc = jsonObject.get("mnc").getAsInt();
                }
            }

            private void reset() {
                cellId = Integer.MAX_VALUE;
                mcc = Integer.MAX_VALUE;
                mnc = Integer.MAX_VALUE;
            }

            @Override
            public int getMcc() {
                return mcc;
            }

            @Override
            public int getMnc() {
                return mnc;
            }

            @Override
            public int getCellId() {
                return cellId;
            }

            /**
             * The carrier and country identifiers mirror mnc and mcc, as in the other
             * operator-based identities.
             */
            @Override
            public int getNetworkCarrierIdentifier() {
                return mnc;
            }

            @Override
            public int getCountryIdentifier() {
                return mcc;
            }
        }
    }
}
