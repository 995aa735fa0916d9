/*
 * Chooses the home screen from the premium flag alone: isActive passes the flag through, and
 * createHomeFragment asks FragmentNavigator for the preferred screen or the group screen.
 */
package app.ui;

import androidx.fragment.app.Fragment;

import com.an.todo.ui.activities.MainActivity;

import listeners.NavigationListener;
import settings.AppSettings2;

/**
 * The premium check the screens share, and the factory of the home screen: premium users come
 * back to the screen they chose last, other users to the group list. The choice needs none of
 * what MainActivity hands over (activity, settings, navigation listener).
 */
public class ConnectivityUtils {

    /**
     * The activity and the settings are not kept.
     */
    public ConnectivityUtils(MainActivity activity, AppSettings2 settings) {
    }

    /** Whether the premium functions are open for the given premium status. */
    public static boolean isActive(boolean premium) {
        return premium;
    }

    /**
     * The listener is not kept.
     */
    public void setNavigationListener(NavigationListener navigationListener) {
    }

    public Fragment createHomeFragment(boolean premium) {
        if (isActive(premium)) {
            return FragmentNavigator.createPreferredFragment();
        }
        return FragmentNavigator.createGroupFragment();
    }
}
