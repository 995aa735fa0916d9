/*
 * Carries no data; when it fires, the result has already opened its group.
 */
package listeners;

/** Told when a result opened its group, so the dialog closes. */
public interface SearchNavigator {
    void onNavigate();
}
