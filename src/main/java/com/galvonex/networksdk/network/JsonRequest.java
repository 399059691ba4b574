/*
 * NetworkClient hands the 2xx body to parse on the worker thread; it reads the whole envelope into
 * a JsonObject, rejects it unless success is true, and maps data by the given Type. Any shape or
 * Gson error becomes a NetworkException with CODE_NETWORK.
 */
package com.galvonex.networksdk.network;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ServerException;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * A call to the app's server. The server answers {@code {"success":…,"errorCode":…,"error":…,
 * "data":…}}; {@code data} is read with Gson as the result type (as its JSON text when the
 * type is {@code String} and {@code data} is not a plain value). A refusal is a
 * {@link ServerException}.
 */
public class JsonRequest<T> extends Request<T> {
    /**
     * One shared Gson instance; Gson is thread-safe, so concurrent worker threads can use it
     * together.
     */
    private static final Gson GSON = new Gson();

    private final Type resultType;

    public JsonRequest(String method, String url, Type resultType, Listener<T> listener) {
        super(method, url, listener);
        this.resultType = resultType;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected T parse(InputStream body, long length) throws NetworkException {
        try {
            JsonObject reply = JsonParser.parseReader(new InputStreamReader(body, StandardCharsets.UTF_8)).getAsJsonObject();
            // A missing success field counts as a refusal, the same as false.
            if (!reply.has("success") || !reply.get("success").getAsBoolean()) {
                // Without an errorCode field the refusal gets CODE_NETWORK.
                int code = reply.has("errorCode") ? reply.get("errorCode").getAsInt() : NetworkException.CODE_NETWORK;
                // A missing or JSON-null error gives an empty message, which RequestCallback then
                // does not toast.
                String error = reply.has("error") && !reply.get("error").isJsonNull() ? reply.get("error").getAsString() : "";
                throw new ServerException(code, error);
            }
            JsonElement data = reply.get("data");
            if (data == null || data.isJsonNull()) {
                return null;
            }
            // Example: data {"a":1} with String.class yields the text {"a":1}, while data "ok"
            // yields ok without quotes.
            if (resultType == String.class) {
                return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
            }
            return GSON.fromJson(data, resultType);
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            throw new NetworkException(e);
        }
    }
}
