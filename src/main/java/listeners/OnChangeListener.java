/*
 * Says only that something changed, not what changed.
 */
package listeners;

/** Told when items were changed. */
public interface OnChangeListener {
    void onChanged();
}
