/*
 * Swaps top-level fragments in R.id.flContent and keeps its own backStack list alongside the
 * FragmentManager. Fragments are tagged with their class's simple name, which is how
 * removeFragment and popFragment find them again. navigateTo leaves backStack holding only the new
 * fragment, and when navigateBack finds or leaves the stack empty it hands control to
 * callback.onFallback(). Static factories build the fragments, including one chosen from the
 * stored last screen id.
 */
package app.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.an.todo.app.App;
import com.nerenaapps.todo.R;

import app.calendar.view.BaseFragment;
import app.calendar.view.DayOverviewFragment;
import app.calendar.view.GroupFragment;
import app.calendar.view.GroupListFragment;
import app.calendar.view.MonthFragment;
import app.calendar.view.SettingsFragment;
import app.calendar.view.TasksWithDeadlineFragment;
import listeners.ConsentListener;
import settings.AppSettings;
import settings.SettingsStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FragmentNavigator {
    private final FragmentManager fragmentManager;
    /**
     * Fragments in push order; popFragment removes the last element.
     */
    private final List backStack;
    private final ConsentListener callback;
    private Fragment currentFragment;

    public FragmentNavigator(FragmentManager fragmentManager, ConsentListener callback) {
        this.fragmentManager = fragmentManager;
        this.callback = callback;
        backStack = new ArrayList<>();
    }

    private void pushFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The lookups by tag in removeFragment and popFragment rely on this class-name tag.
        ft.add(R.id.flContent, fragment, fragment.getClass().getSimpleName());

        ft.commit();

        backStack.add(fragment);
        currentFragment = fragment;
    }

    public static Fragment createMonthOverview() {
        Bundle args = new Bundle();
        args.putSerializable("DATE", getToday());
        Fragment fragment = new MonthFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The stored id maps 107 to the day overview, 106 to the month overview, 101 to the group list
     * and 102 to the deadline list, the same ids MenuItemFactory gives those entries. Any other
     * value, such as 105, throws RuntimeException.
     */
    public static Fragment createPreferredFragment() {
        SettingsStore settings = new SettingsStore(App.getAppContext());
        int preferred = settings.getLastScreenId();
        Fragment fragment = null;
        switch (preferred) {
            case 107:
                fragment = FragmentNavigator.createDayOverview();
                break;
            case 106:
                fragment = FragmentNavigator.createMonthOverview();
                break;
            case 101:
                fragment = FragmentNavigator.createGroupFragment();
                break;
            case 102:
                fragment = FragmentNavigator.createDeadlineFragment();
                break;

            default:
                throw new RuntimeException("PreferredView id was not found");
        }

        return fragment;
    }

    /**
     * Needs a non-empty backStack, which navigateBack checks. After the top is removed, an empty
     * list triggers the fallback; otherwise the new top is looked up by its tag and passed to
     * navigateTo.
     */
    private void popFragment() {
        Fragment lastAdded = (Fragment) backStack.get(backStack.size() - 1);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(lastAdded);
        backStack.remove(backStack.size() - 1);
        transaction.commit();

        if (backStack.size() == 0) {
            callback.onFallback();
        } else {
            Fragment newLast = (Fragment) backStack.get(backStack.size() - 1);
           BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(newLast.getClass().getSimpleName());
            navigateTo(fragment);
        }
    }

    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.flContent, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }

    /**
     * Removes fragments tagged with five class names, then empties backStack. Each removal is
     * skipped once backStack is empty, because removeFragment does nothing then; the final clear
     * runs regardless.
     */
    public void clearStack() {
        removeFragment(MonthFragment.class.getSimpleName());
        removeFragment(GroupListFragment.class.getSimpleName());
        removeFragment(GroupFragment.class.getSimpleName());
        removeFragment(TasksWithDeadlineFragment.class.getSimpleName());
        removeFragment(SettingsFragment.class.getSimpleName());

        backStack.clear();
    }

    public void navigateBack() {
        try {

            if (backStack.size() == 0) {
                callback.onFallback();
            } else {
                popFragment();
            }

        } catch (Exception ex) {
            // Errors while popping are shown as a long toast with the exception message instead of
            // propagating.
            Toast.makeText(App.getAppContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * When a fragment with fragmentTag exists, it is removed and dropped from backStack. An empty
     * backStack makes this a no-op.
     */
    public void removeFragment(String fragmentTag) {
        if (backStack.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment fragToRemove = fragmentManager.findFragmentByTag(fragmentTag);
            if (fragToRemove != null) {
                transaction.remove(fragToRemove);
                backStack.remove(fragToRemove);
            }
            transaction.commit();
        }
    }

    /**
     * clearStack runs before pushFragment, so the new fragment is not yet present to be removed
     * and ends up as backStack's only entry; replaceFragment then makes it the container's
     * content.
     */
    public void navigateTo(Fragment fragment) {
        clearStack();
        pushFragment(fragment);
        replaceFragment(fragment);
    }


    /**
     * The month overview receives this shared static date under the key DATE.
     */
    private static Date getToday() {
        return AppSettings.today;
    }

    public static Fragment createDayOverview() {
        return new DayOverviewFragment();
    }

    public static Fragment createGroupFragment() {
        return new GroupListFragment();
    }

    public static Fragment createDeadlineFragment() {
        return new TasksWithDeadlineFragment();
    }
}
