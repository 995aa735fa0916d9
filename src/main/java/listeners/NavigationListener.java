/*
 * A no-argument signal; the receiver picks the screen to go on to.
 */
package listeners;

/** Told when a prompt is done and the app should go on to its screen. */
public interface NavigationListener {
    void onNavigate();
}
