/*
 * Takes a raw List, so the receiver must know which element type to expect.
 */
package listeners;

import java.util.List;

/** Told when the list of items changed. */
public interface OnListChangedListener {
    void onListChanged(List items);
}
