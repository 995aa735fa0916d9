/*
 * Holds two raw resource ids as int constants, assigned once in a static initializer.
 */
package app.resources;

// Raw resource ids.
public abstract class ResourceIds {
    public static final int firstResourceId;
    public static final int secondResourceId;

    static {
        firstResourceId = 2131165264;
        secondResourceId = 2131165265;
    }
}
