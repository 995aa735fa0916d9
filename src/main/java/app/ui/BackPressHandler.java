/*
 * Implements press-back-twice-to-quit. On one of five top-level fragments, a first back press arms
 * a three-second window and shows a toast, and a second press inside that window finishes the
 * activity. Time comes from CalendarClock.now(), and the armed state persists between calls in
 * quitPending and quitDeadline.
 */
package app.ui;

import android.app.Activity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nerenaapps.todo.R;

import app.calendar.view.DayOverviewFragment;
import app.calendar.view.GroupListFragment;
import app.calendar.view.MonthFragment;
import app.calendar.view.SettingsFragment;
import app.calendar.view.TasksWithDeadlineFragment;
import settings.CalendarClock;

import java.util.Calendar;
import java.util.Date;

public class BackPressHandler {
    private boolean quitPending = false;
    private Date quitDeadline;
    private final FragmentManager fragmentManager;
    private Activity activity;

    public BackPressHandler(Activity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    public void onBackPressed() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.flContent);
        Date now = CalendarClock.now();
        // An expired window falls through and re-arms. With a first press at t=0s the deadline is
        // t=3s, so a press at t=2s finishes the activity, while one at t=5s starts a new window.
        if (quitPending && now.before(quitDeadline)) {
            activity.finish();
        } else {
            if (fragment instanceof MonthFragment || fragment instanceof DayOverviewFragment
                    || fragment instanceof GroupListFragment || fragment instanceof TasksWithDeadlineFragment || fragment instanceof SettingsFragment) {
                quitPending = true;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(now);
                calendar.add(Calendar.SECOND, 3);
                quitDeadline = calendar.getTime();
                Toast.makeText(activity, R.string.press_again_to_quit, Toast.LENGTH_SHORT).show();
            } else {
                // Any other fragment, including null, disarms the pending quit and takes no
                // further action here.
                quitPending = false;
            }
        }
    }
}
