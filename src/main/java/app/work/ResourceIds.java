/*
 * Holds one int constant, layoutId, which is set once in a static initializer.
 */
package app.work;

public abstract class ResourceIds
{
    public static final int layoutId;

    static
    {
        layoutId = 2131034119;
    }
}
