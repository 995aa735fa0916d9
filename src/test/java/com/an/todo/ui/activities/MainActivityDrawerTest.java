package com.an.todo.ui.activities;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.calendar.view.DayOverviewFragment;
import app.calendar.view.GroupFragment;
import app.calendar.view.GroupListFragment;
import app.calendar.view.MonthFragment;
import app.calendar.view.SettingsFragment;
import app.calendar.view.TasksWithDeadlineFragment;
import app.todo.util.TaskGroupUtils;
import model.ListItem;
import repository.RepositoryProvider;
import repository.TaskRepository;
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

    @Before
    public void setUp() throws Exception {
        Shell.freshData();
        Shell.returningUser();
    }

    @After
    public void resetBilling() {
        a_2.reset();
    }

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
        assertEquals(Arrays.asList(106, 107, 101, 102, 105, 500, 600, 1200, 1600, 1700), entries(Shell.start()));
    }

    /** Each screen entry opens its screen once the drawer has closed; home and back keys too. */
    @Test
    public void premiumEntriesOpenTheirScreens() throws Exception {
        Shell.premium();
        MainActivity activity = Shell.start();
        int[] ids = {102, 107, 106, 105};
        Class<?>[] screens = {TasksWithDeadlineFragment.class, DayOverviewFragment.class,
                MonthFragment.class, SettingsFragment.class};
        for (int i = 0; i < ids.length; i++) {
            Shell.drawer(activity, ids[i]);
            assertEquals(screens[i], Shell.content(activity).getClass());
            assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START));
        }
        assertEquals(106, Shell.settings().getLastScreenId());

        Shell.drawer(activity, 1200);
        assertTrue(Shell.dialog() instanceof UpgradeDialog);
        Shell.dialog().dismiss();

        activity.findViewById(R.id.btnHome).performClick();
        Shell.idle();
        assertTrue(Shell.content(activity) instanceof GroupListFragment);
        assertEquals(101, Shell.settings().getLastScreenId());

        Shell.drawer(activity, 105);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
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
        String gate = activity.getString(R.string.this_function_is_only_for_premium_users);
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals(gate, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Shell.drawer(activity, 500);
        assertEquals(gate, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Shell.drawer(activity, 600);
        assertEquals(gate, ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog") == null);
    }

    /** Taps a link of a search result row; the dialog closes and the group screen loads. */
    private static LinearLayoutManager goTo(MainActivity activity, int row, int linkId) throws Exception {
        activity.findViewById(R.id.btnSearch).performClick();
        Shell.idle();
        View search = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog")).getView();
        ((EditText) search.findViewById(R.id.etSearchCriteria)).setText("zebra");
        ListView results = search.findViewById(R.id.lstEvents);
        results.getAdapter().getView(row, null, results).findViewById(linkId).performClick();
        Shell.idle();
        RecyclerView items = Shell.content(activity).getView().findViewById(R.id.lstItems);
        for (int i = 0; i < 100 && (items.getAdapter() == null || items.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            Shell.idle();
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_events_dialog"));
        return (LinearLayoutManager) items.getLayoutManager();
    }

    /** "Go to task" opens the task's group scrolled to it; a group's "go to group" opens it at the top. */
    @Test
    public void searchResultsGoToTheirGroupAndTask() throws Exception {
        Shell.premium();
        TaskRepository repository = RepositoryProvider.getRepository();
        VGroup group = TaskGroupUtils.createGroup("Zebra walks", new Date(), 0);
        for (int i = 0; i < 30; i++) {
            TaskGroupUtils.createTask(group, repository.getTaskType("ITEM_TYPE_CHECK_BOX")).setDescription(i < 29 ? "Step " + i : "Zebra crossing");
        }
        repository.saveGroup(group);
        MainActivity activity = Shell.start();

        LinearLayoutManager rows = goTo(activity, 1, R.id.tvGoToTask);
        assertEquals(group.getPk_key(), Shell.content(activity).getArguments().getString("GROUP_ID"));
        assertNotNull(rows.findViewByPosition(29));
        assertNull(rows.findViewByPosition(0));

        rows = goTo(activity, 0, R.id.tvGoToGroup);
        assertTrue(Shell.content(activity) instanceof GroupFragment);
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
        activity.onUnlocked();
        assertTrue(entries(Shell.restarted(activity)).contains(1200));
    }

    @Test
    public void bannerForUnpaidOnly() throws Exception {
        Shell.settings().setPersonalizedAllowed(false);
        MainActivity activity = Shell.start();
        LinearLayout container = activity.findViewById(R.id.llAdViewContainer);
        assertTrue(container.getChildAt(container.getChildCount() - 1) instanceof h_2);
        h_2 banner = (h_2) container.getChildAt(container.getChildCount() - 1);
        assertEquals("1", banner.getRequest().a().getNetworkExtras(AdMobAdapter.class).getString("npa"));
        assertTrue(Shell.settings().getAdContainerHeight() > 0);
        assertEquals(Shell.settings().getAdContainerHeight(), container.getLayoutParams().height);

        Shell.premium();
        container = Shell.start().findViewById(R.id.llAdViewContainer);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void appSetsUpAcraWithToast() {
        assertTrue(ACRA.isInitialised());
        assertEquals(R.string.crash_toast_text, ACRA.getConfig().resToastText());
        assertTrue(ACRA.getErrorReporter() != null && App.getAppContext() != null);
    }
}
