/*
 * One callback serves both outcomes, since in either case the list needs reloading.
 */
package listeners;

/** Told when a removal was done or cancelled, so the list is refreshed. */
public interface OnCancelListener {
    void onCancel();
}
