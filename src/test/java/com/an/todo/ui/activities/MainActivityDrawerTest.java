/*
 * Runs the main activity for a returning user and checks the drawer and the premium gates. It
 * covers which entry ids the drawer lists for unpaid and premium users, what each entry opens, the
 * search dialog and its links into a group, the purchase dialog, the banner ad and the
 * crash-report setup. Entries are tapped by numeric id through Shell.drawer, and entries() reads
 * the ids back in display order. After Shell.premium() the tests start a new activity to see the
 * premium state.
 */
package com.an.todo.ui.activities;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.an.todo.app.App;
import com.an.todo.dto.VGroup;
import com.android.billingclient.api.a_2;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.nerenaapps.todo.R;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.calendar.view.DayOverviewFragment;
import app.calendar.view.GroupFragment;
import app.calendar.view.GroupListFragment;
import app.calendar.view.MonthFragment;
import app.calendar.view.SettingsFragment;
import app.calendar.view.TasksWithDeadlineFragment;
import model.ListItem;
import todo.ui.dialog.AdFormDialog;
import todo.ui.dialog.FeedbackDialog;
import todo.ui.dialog.PurchaseDialog;
import todo.ui.dialog.UpgradeDialog;
import u2.h_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shell of a returning user: drawer, premium gates, buying, ads, rate, share and ACRA. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityDrawerTest {
    /**
     * Fragment tag of the search dialog, used both to find it and to check that it is absent.
     */
    private static final String SEARCH = "fragment_events_dialog";

    @Before
    public void setUp() throws Exception {
        Shell.freshData();
        Shell.returningUser();
    }

    /**
     * Collects each row's ListItem id, so the lists below compare ids in order, independent of the
     * shown labels.
     */
    private static List<Integer> entries(MainActivity activity) {
        ListView list = Shell.drawerList(activity);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            ids.add(((ListItem) list.getItemAtPosition(i)).getId());
        }
        return ids;
    }

    @Test
    public void menuButtonOpensDrawerWithEntriesOfTheStatus() throws Exception {
        MainActivity activity = Shell.start();
        activity.findViewById(R.id.btnSettingsMenu).performClick();
        Shell.settle(activity);
        assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        assertEquals(Arrays.asList(101, 105, 500, 600, 1000, 1100, 1500, 1600, 1700), entries(activity));

        Shell.premium();
        activity = Shell.start();
        // Compared with the unpaid list, premium puts 106 and 107 first, adds 102 and 1200, and
        // drops 1000, 1100 and 1500.
        assertEquals(Arrays.asList(106, 107, 101, 102, 105, 500, 600, 1200, 1600, 1700), entries(activity));
        // The row of an entry with an icon, reused for an entry with none, shows none.
        ListView list = Shell.drawerList(activity);
        // In the premium list, position 2 is entry 101 and position 0 is entry 106. The row built
        // for 101 is handed back as the convertView for 106.
        View row = list.getAdapter().getView(2, null, list);
        assertNotNull(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable());
        row = list.getAdapter().getView(0, row, list);
        assertNull(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable());
    }

    /** Each screen entry opens its screen once the drawer has closed; home and back keys too. */
    @Test
    public void premiumEntriesOpenTheirScreens() throws Exception {
        Shell.premium();
        MainActivity activity = Shell.start();
        // ids and screens are parallel arrays: tapping ids[i] must leave an instance of screens[i]
        // as the content, with the drawer closed.
        int[] ids = {102, 107, 106, 105};
        Class<?>[] screens = {TasksWithDeadlineFragment.class, DayOverviewFragment.class,
                MonthFragment.class, SettingsFragment.class};
        for (int i = 0; i < ids.length; i++) {
            Shell.drawer(activity, ids[i]);
            assertEquals(screens[i], Shell.content(activity).getClass());
            assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        }
        // The last screen stays 106 (the month screen) even though settings (105) was opened after
        // it, so opening settings does not record a last screen.
        assertEquals(106, Shell.settings().getLastScreenId());

        Shell.drawer(activity, 1200);
        assertTrue(Shell.dialog() instanceof UpgradeDialog);
        Shell.dialog().dismiss();

        // The home button returns to the groups list and records 101 as the last screen.
        Shell.click(activity, R.id.btnHome);
        assertTrue(Shell.content(activity) instanceof GroupListFragment);
        assertEquals(101, Shell.settings().getLastScreenId());

        // After settings and back, a restarted activity opens the groups list, matching the
        // recorded 101.
        Shell.drawer(activity, 105);
        Shell.back(activity);
        assertTrue(Shell.content(Shell.restarted(activity)) instanceof GroupListFragment);
    }

    @Test
    public void unpaidEntriesShowPromptsAndStartRateAndShare() {
        MainActivity activity = Shell.start();
        Shell.drawer(activity, 1100);
        assertTrue(Shell.dialog() instanceof FeedbackDialog);
        Shell.dialog().dismiss();
        Shell.drawer(activity, 1500);
        assertTrue(Shell.dialog() instanceof AdFormDialog);
        Shell.dialog().dismiss();

        // getNextStartedActivity hands out started intents in order, so each one is read right
        // after its entry is tapped.
        Shell.drawer(activity, 1700);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.nerenaapps.todo", rate.getDataString());

        Shell.drawer(activity, 1600);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.nerenaapps.todo"));
    }

    @Test
    public void premiumFunctionsAreGatedForUnpaid() {
        MainActivity activity = Shell.start();
        // Search and entries 500 and 600 all answer an unpaid user with the same toast. The resets
        // between taps make sure each check sees the toast from its own tap.
        String gate = activity.getString(R.string.this_function_is_only_for_premium_users);
        Shell.click(activity, R.id.btnSearch);
        assertEquals(gate, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Shell.drawer(activity, 500);
        assertEquals(gate, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Shell.drawer(activity, 600);
        assertEquals(gate, ShadowToast.getTextOfLatestToast());
        // The gate also keeps the search dialog from being added.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SEARCH) == null);
    }

    /** Opens the search dialog from the header and types the text; answers the dialog's view. */
    private static View search(MainActivity activity, String text) {
        // idle runs whatever the text change posted, so the result list has updated before the
        // view is returned.
        Shell.click(activity, R.id.btnSearch);
        View search = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SEARCH)).getView();
        ((EditText) search.findViewById(R.id.etSearchCriteria)).setText(text);
        Shell.idle();
        return search;
    }

    /** Taps a link of a search result row; the dialog closes and the group screen loads. */
    private static LinearLayoutManager goTo(MainActivity activity, int row, int linkId) {
        // Search is reopened on every call because tapping a link closes the dialog. With "zebra",
        // row 0 is the group and row 1 is the task, as the test below shows.
        ListView results = search(activity, "zebra").findViewById(R.id.lstEvents);
        results.getAdapter().getView(row, null, results).findViewById(linkId).performClick();
        Shell.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SEARCH));
        assertTrue(Shell.content(activity) instanceof GroupFragment);
        return (LinearLayoutManager) ((RecyclerView) activity.findViewById(R.id.lstItems)).getLayoutManager();
    }

    /**
     * Two letters or more list the matching groups and tasks with the match marked, fewer the empty
     * state; "go to task" opens the task's group scrolled to it, "go to group" opens it at the top.
     */
    @Test
    public void searchListsMatchesFromTwoLettersAndGoesToTheirGroupAndTask() throws Exception {
        Shell.premium();
        // Thirty tasks put the match at position 29, far enough down that going to it scrolls the
        // first row off screen.
        String[] tasks = new String[30];
        Arrays.fill(tasks, "Step");
        tasks[29] = "Cross the zEBRA";
        VGroup group = Shell.storeGroup("Zebra walks", null, tasks);
        MainActivity activity = Shell.start();

        // A single letter is below the two-letter minimum, so the empty-state text shows and the
        // list is hidden.
        View search = search(activity, "z");
        ListView list = search.findViewById(R.id.lstEvents);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvNoEvents).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        ((EditText) search.findViewById(R.id.etSearchCriteria)).setText("zeb");
        Shell.idle();
        assertEquals(View.GONE, search.findViewById(R.id.tvNoEvents).getVisibility());
        // "zeb" matches both the group name and the last task regardless of case, giving two rows:
        // the group first, then the task.
        assertEquals(2, list.getAdapter().getCount());
        View taskRow = list.getAdapter().getView(1, null, list);
        assertEquals(activity.getString(R.string.task), ((TextView) taskRow.findViewById(R.id.tvType)).getText().toString());
        Spanned name = (Spanned) ((TextView) taskRow.findViewById(R.id.tvName)).getText();
        assertEquals("Cross the zEBRA", name.toString());
        BackgroundColorSpan[] spans = name.getSpans(0, name.length(), BackgroundColorSpan.class);
        assertEquals(1, spans.length);
        // The one marked span starts at 10, where "zEBRA" begins after the ten characters of
        // "Cross the ".
        assertEquals(10, name.getSpanStart(spans[0]));
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(SEARCH)).dismiss();
        Shell.idle();

        LinearLayoutManager rows = goTo(activity, 1, R.id.tvGoToTask);
        // The group screen receives the group's key in its GROUP_ID argument.
        assertEquals(group.getPk_key(), Shell.content(activity).getArguments().getString("GROUP_ID"));
        assertNotNull(rows.findViewByPosition(29));
        assertNull(rows.findViewByPosition(0));

        // Going to the group shows its first row.
        rows = goTo(activity, 0, R.id.tvGoToGroup);
        assertEquals(group.getPk_key(), Shell.content(activity).getArguments().getString("GROUP_ID"));
        assertNotNull(rows.findViewByPosition(0));
    }

    /** The buy dialog shows the billing price and starts a flow; the stand-in unlocks nothing. */
    @Test
    public void buyingStartsBillingAndUnlockRestartsAsPremium() throws Exception {
        MainActivity activity = Shell.start();
        Shell.drawer(activity, 1000);
        PurchaseDialog buy = (PurchaseDialog) Shell.dialog();
        assertEquals(a_2.DEFAULT_PRICE, ((TextView) buy.findViewById(R.id.tvPrice)).getText().toString());
        Shell.click(buy, R.id.btnConfirm);
        assertEquals(1, a_2.launchedFlows.size());
        assertFalse(activity.isPremiumUser());
        assertFalse(activity.isFinishing());

        Shell.premium();
        // Once premium is set, onUnlocked must lead to a restarted activity whose drawer offers
        // 1200, an entry only the premium list has.
        activity.onUnlocked();
        assertTrue(entries(Shell.restarted(activity)).contains(1200));
    }

    @Test
    public void bannerForUnpaidOnly() throws Exception {
        // Turning personalised ads off before start is what the npa extra of "1" on the banner's
        // request checks.
        Shell.settings().setPersonalizedAllowed(false);
        MainActivity activity = Shell.start();
        LinearLayout container = activity.findViewById(R.id.llAdViewContainer);
        // The banner is the last child of the container. The stored ad container height must be
        // positive and must match the container's layout height.
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof h_2);
        h_2 banner = (h_2) container.getChildAt(container.getChildCount() - 1);
        assertEquals("1", banner.getRequest().a().getNetworkExtras(AdMobAdapter.class).getString("npa"));
        assertTrue(Shell.settings().getAdContainerHeight() > 0);
        assertEquals(Shell.settings().getAdContainerHeight(), container.getLayoutParams().height);

        Shell.premium();
        // A premium start adds no child to the container.
        container = Shell.start().findViewById(R.id.llAdViewContainer);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void appSetsUpAcraWithToast() {
        // No activity is started here, so the application setup that Robolectric runs for the test
        // must already have initialised ACRA with the crash toast text.
        assertTrue(ACRA.isInitialised());
        assertEquals(R.string.crash_toast_text, ACRA.getConfig().resToastText());
        assertTrue(ACRA.getErrorReporter() != null && App.getAppContext() != null);
    }
}
