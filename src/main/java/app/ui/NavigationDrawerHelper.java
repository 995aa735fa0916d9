/*
 * Connects an ActionBarDrawerToggle to the activity's drawer layout and holds one pending
 * navigation action, which is posted to a Handler when the drawer finishes closing and then
 * cleared. setupDrawer must run first, after the layout containing R.id.drawer_layout is set. The
 * other methods use the fields it fills and throw NullPointerException if called before it.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.nerenaapps.todo.R;

import listeners.ActivityCallbacks;

/**
 * Wraps the drawer toggle and defers navigation until the drawer has closed.
 */
public class NavigationDrawerHelper {
    private final Activity activity;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private Handler handler;
    private Runnable pendingAction;

    public NavigationDrawerHelper(Activity activity) {
        this.activity = activity;
        // Handler() binds to the constructing thread's Looper, so construct this on a thread that
        // has one, such as the main thread.
        handler = new Handler();
    }

    public void setupDrawer() {
        drawerLayout = activity.findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(activity,
                drawerLayout, R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Refreshes the options menu, then posts any pending action rather than running it
                // inline, and clears it so it runs only once per close.
                activity.invalidateOptionsMenu();
                if (pendingAction != null) {
                    handler.post(pendingAction);
                    pendingAction = null;
                }
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
    }

    public void closeDrawer(View drawerView) {
        drawerLayout.closeDrawer(drawerView);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void openDrawer(int gravity) {
        drawerLayout.openDrawer(gravity);
    }


    /**
     * Only stores the action; it runs when the drawer next closes. A second call before then replaces the
     * first.
     */
    public void runAfterClose(Fragment fragment, ActivityCallbacks callbacks) {
        pendingAction = new Runnable() {
            @Override
            public void run() {
                callbacks.onNavigate(fragment);
            }
        };

    }

    public void syncDrawerState() {
        drawerToggle.syncState();
    }
}
