/*
 * Stand-in for Amazon Kinesis Data Firehose (not the app's): the AWS client's PutRecordBatch
 * (JSON 1.1 protocol) on the region's endpoint, which stubs/hosts points at this machine. It
 * accepts records for the delivery streams of the keys that were issued to it, and keeps them.
 */
package standins.firehose;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standins.StandIns;

public final class Firehose {

    public static final String HOST = "firehose.eu-west-1.amazonaws.com";
    private static final String PUT_RECORD_BATCH = "Firehose_20150804.PutRecordBatch";
    private static final Pattern KEY_ID = Pattern.compile("Credential=([^/]+)/");

    /** A record as delivered: its stream and its data as text. */
    public static final class Record {
        public final String stream;
        public final String data;

        Record(String stream, String data) {
            this.stream = stream;
            this.data = data;
        }

        @Override
        public String toString() {
            return stream + ": " + data.trim();
        }
    }

    /** Access key id -> the delivery streams that it may write. */
    private final Map<String, Collection<String>> keys = new ConcurrentHashMap<>();
    private final List<Record> records = new ArrayList<>();

    /** Serves the endpoint through the shared listener. */
    public Firehose start() throws IOException {
        StandIns.serve(HOST, this::handle);
        return this;
    }

    /** Lets keyId write to streams. */
    public void issue(String keyId, Collection<String> streams) {
        keys.put(keyId, streams);
    }

    /** Takes back every key issued, as when they are rotated. */
    public void revokeAll() {
        keys.clear();
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = StandIns.body(exchange);
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (!"POST".equals(exchange.getRequestMethod()) || !PUT_RECORD_BATCH.equals(target)) {
            error(exchange, "UnknownOperationException", "Only PutRecordBatch is served");
            return;
        }
        Matcher keyId = KEY_ID.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        Collection<String> streams = keyId.find() ? keys.get(keyId.group(1)) : null;
        if (streams == null) {
            error(exchange, "UnrecognizedClientException", "The security token included in the request is invalid.");
            return;
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        String stream = request.get("DeliveryStreamName").getAsString();
        if (!streams.contains(stream)) {
            error(exchange, "ResourceNotFoundException", "Firehose " + stream + " not found.");
            return;
        }
        JsonArray responses = new JsonArray();
        for (JsonElement record : request.getAsJsonArray("Records")) {
            byte[] data = Base64.getDecoder().decode(record.getAsJsonObject().get("Data").getAsString());
            synchronized (this) {
                records.add(new Record(stream, new String(data, StandardCharsets.UTF_8)));
            }
            JsonObject response = new JsonObject();
            response.addProperty("RecordId", UUID.randomUUID().toString());
            responses.add(response);
        }
        JsonObject result = new JsonObject();
        result.addProperty("FailedPutCount", 0);
        result.addProperty("Encrypted", false);
        result.add("RequestResponses", responses);
        StandIns.send(exchange, 200, "application/x-amz-json-1.1", result.toString());
    }

    private static void error(HttpExchange exchange, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("__type", type);
        error.addProperty("message", message);
        StandIns.send(exchange, 400, "application/x-amz-json-1.1", error.toString());
    }
}
