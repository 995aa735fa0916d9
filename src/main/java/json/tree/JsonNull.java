/*
 * Represents JSON null; any two JsonNull objects are equal and share one hash code, so extra
 * instances compare equal to INSTANCE.
 */
package json.tree;

public final class JsonNull extends JsonElement {
    
    public static final JsonNull INSTANCE = new JsonNull();

    @Override
    public boolean equals(Object obj) {
        return this == obj || (obj instanceof JsonNull);
    }

    @Override
    public int hashCode() {
        return JsonNull.class.hashCode();
    }
}
