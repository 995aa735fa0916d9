/*
 * A no-argument signal that lets the opener react after the dialog closes.
 */
package listeners;

/** Told when a dialog was dismissed. */
public interface DismissListener {
    void onDismissed();
}
