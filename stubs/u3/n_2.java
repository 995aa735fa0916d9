package u3;

/** Stand-in for Google Play services' Preconditions (shrunk name u3.n_2): j = checkNotNull with a message. */
public abstract class n_2 {
    public static <T> T j(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }
}
