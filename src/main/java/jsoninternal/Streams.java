/*
 * Recurses through the tree and picks the writer call by the element's kind. A primitive that is
 * neither a number nor a boolean is written as a string. Any element that is not null, primitive
 * or array is treated as an object.
 */
package jsoninternal;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

import json.tree.JsonElement;
import json.tree.JsonPrimitive;

/**
 * Writes a json.tree element, with everything under it, to a JsonWriter.
 */
public final class Streams {

    public static void write(JsonElement element, JsonWriter writer) throws IOException {
        if (element.isJsonNull()) {
            writer.nullValue();
        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                writer.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                writer.value(primitive.getAsBoolean());
            } else {
                writer.value(primitive.getAsString());
            }
        } else if (element.isJsonArray()) {
            writer.beginArray();
            for (JsonElement item : element.getAsJsonArray()) {
                write(item, writer);
            }
            writer.endArray();
        } else {
            writer.beginObject();
            // Members are written in the order entrySet yields them. Each value goes through the
            // same recursive call, so nesting depth is limited only by the call stack.
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                writer.name(member.getKey());
                write(member.getValue(), writer);
            }
            writer.endObject();
        }
    }
}
