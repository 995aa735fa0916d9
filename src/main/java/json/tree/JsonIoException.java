package json.tree;

/**
 * Unchecked JsonException for I/O failures, such as the one toJsonTree wraps.
 */
public final class JsonIoException extends JsonException {

    public JsonIoException(String msg) {
        super(msg);
    }
    
    public JsonIoException(String msg, Throwable cause) {
        super(msg, cause);
    }
    
    public JsonIoException(Throwable cause) {
        super(cause);
    }
}
