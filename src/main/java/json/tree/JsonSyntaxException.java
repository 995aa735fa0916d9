package json.tree;

/**
 * Unchecked JsonException subtype, kept apart from JsonIoException so the two can be caught
 * separately.
 */
public final class JsonSyntaxException extends JsonException {
    
    public JsonSyntaxException(String msg) {
        super(msg);
    }
    
    public JsonSyntaxException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public JsonSyntaxException(Throwable cause) {
        super(cause);
    }
}
