/*
 * Lets a fragment hand its next screen to the activity that hosts it.
 */
package listeners;

import androidx.fragment.app.Fragment;

/** Shows a fragment as the main content. */
public interface ActivityCallbacks {
    void onNavigate(Fragment fragment);
}
