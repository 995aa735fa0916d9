/*
 * Base of a small JSON tree. The typed checks are instanceof tests against the subclasses, and the
 * getAs methods cast after such a check. toString writes the element as JSON text.
 */
package json.tree;

import com.google.gson.stream.JsonWriter;

import jsoninternal.Streams;

import java.io.IOException;
import java.io.StringWriter;

public abstract class JsonElement {

    public JsonArray getAsJsonArray() {
        if (isJsonArray()) {
            return (JsonArray) this;
        }
        // The message embeds toString, so it shows the element's JSON.
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public JsonObject getAsJsonObject() {
        if (isJsonObject()) {
            return (JsonObject) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public JsonPrimitive getAsJsonPrimitive() {
        if (isJsonPrimitive()) {
            return (JsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + this);
    }

    public boolean isJsonArray() {
        return this instanceof JsonArray;
    }

    public boolean isJsonNull() {
        return this instanceof JsonNull;
    }

    public boolean isJsonObject() {
        return this instanceof JsonObject;
    }

    public boolean isJsonPrimitive() {
        return this instanceof JsonPrimitive;
    }

    @Override
    public String toString() {
        try {
            StringWriter stringWriter = new StringWriter();
            JsonWriter jsonWriter = new JsonWriter(stringWriter);
            // Lenient mode also lets NaN and infinite numbers through instead of rejecting them.
            jsonWriter.setLenient(true);
            Streams.write(this, jsonWriter);
            return stringWriter.toString();
        } catch (IOException e) {
            // A StringWriter does not throw IOException, so reaching here is treated as
            // impossible.
            throw new AssertionError(e);
        }
    }
}
