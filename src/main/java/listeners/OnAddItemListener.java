/*
 * A no-argument callback, so the receiver must already know which row was meant.
 */
package listeners;

/** Told when a group row was tapped. */
public interface OnAddItemListener {
    void onAddItem();
}
