package jsontree;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import json.tree.JsonArray;
import json.tree.JsonElement;
import json.tree.JsonNull;
import json.tree.JsonObject;
import json.tree.JsonPrimitive;

/**
 * A JsonWriter that builds a json.tree tree instead of text; get() returns the finished tree.
 */
public final class TreeWriter extends JsonWriter {

    /** The open arrays and objects, innermost last. */
    private final List<JsonElement> stack = new ArrayList<>();
    private String pendingName;
    private JsonElement product = JsonNull.INSTANCE;

    public TreeWriter() {
        // Nothing is written to the text writer: every value goes into the tree.
        super(new StringWriter());
    }

    public JsonElement get() {
        return product;
    }

    private TreeWriter put(JsonElement value) {
        if (pendingName != null) {
            ((JsonObject) stack.get(stack.size() - 1)).add(pendingName, value);
            pendingName = null;
        } else if (stack.isEmpty()) {
            product = value;
        } else {
            ((JsonArray) stack.get(stack.size() - 1)).add(value);
        }
        return this;
    }

    @Override
    public JsonWriter beginArray() throws IOException {
        JsonArray array = new JsonArray();
        put(array);
        stack.add(array);
        return this;
    }

    @Override
    public JsonWriter endArray() throws IOException {
        stack.remove(stack.size() - 1);
        return this;
    }

    @Override
    public JsonWriter beginObject() throws IOException {
        JsonObject object = new JsonObject();
        put(object);
        stack.add(object);
        return this;
    }

    @Override
    public JsonWriter endObject() throws IOException {
        stack.remove(stack.size() - 1);
        return this;
    }

    @Override
    public JsonWriter name(String name) throws IOException {
        pendingName = name;
        return this;
    }

    @Override
    public JsonWriter value(String value) throws IOException {
        return value == null ? nullValue() : put(new JsonPrimitive(value));
    }

    @Override
    public JsonWriter nullValue() throws IOException {
        return put(JsonNull.INSTANCE);
    }

    @Override
    public JsonWriter value(boolean value) throws IOException {
        return put(new JsonPrimitive(value));
    }

    @Override
    public JsonWriter value(Boolean value) throws IOException {
        return value == null ? nullValue() : put(new JsonPrimitive(value));
    }

    @Override
    public JsonWriter value(float value) throws IOException {
        return put(new JsonPrimitive(value));
    }

    @Override
    public JsonWriter value(double value) throws IOException {
        return put(new JsonPrimitive(value));
    }

    @Override
    public JsonWriter value(long value) throws IOException {
        return put(new JsonPrimitive(value));
    }

    @Override
    public JsonWriter value(Number value) throws IOException {
        return value == null ? nullValue() : put(new JsonPrimitive(value));
    }
}
