package json.tree;

/**
 * Unchecked base for this package's JSON errors, so callers need not declare them.
 */
public abstract class JsonException extends RuntimeException {
    public JsonException(String msg) {
        super(msg);
    }
    
    public JsonException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public JsonException(Throwable cause) {
        super(cause);
    }
}
