package json.tree;

import jsontree.TreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts between objects and token streams. Subclasses supply read and write.
 */
public abstract class TypeAdapter {
    
    public abstract Object read(JsonReader in) throws IOException;
    public abstract void write(JsonWriter out, Object value) throws IOException;

    /**
     * The returned adapter reads JSON null as Java null and writes Java null as JSON null. This
     * adapter never sees either.
     */
    public final TypeAdapter nullSafe() {
        return new TypeAdapter() {
            @Override
            public Object read(JsonReader reader) throws IOException {
                if (reader.peek() == JsonToken.NULL) {
                    // Consumes the null token so the reader moves past it.
                    reader.skipValue();
                    return null;
                }
                return TypeAdapter.this.read(reader);
            }

            @Override
            public void write(JsonWriter writer, Object value) throws IOException {
                if (value == null) {
                    writer.nullValue();
                } else {
                    TypeAdapter.this.write(writer, value);
                }
            }
        };
    }

    /**
     * Writes into an in-memory tree writer and returns the finished tree. Any IOException comes
     * back unchecked as JsonIoException.
     */
    public final JsonElement toJsonTree(Object value) {
        try {
            TreeWriter jsonTreeWriter = new TreeWriter();
            write(jsonTreeWriter, value);
            return jsonTreeWriter.get();
        } catch (IOException e) {
            throw new JsonIoException(e);
        }
    }
}
