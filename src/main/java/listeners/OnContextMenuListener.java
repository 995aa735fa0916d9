/*
 * Has the same signature as View.OnCreateContextMenuListener, so a row can forward its menu
 * request unchanged.
 */
package listeners;

import android.view.ContextMenu;
import android.view.View;

/** Builds the context menu of a long-pressed row. */
public interface OnContextMenuListener {
    void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo);
}
