package com.nerenaapps.todo;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Every layout the code inflates holds every id the code looks up in it, as the type the code
 * casts it to, and the rows and bars start with the visibility the code expects.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    /** A layout, then pairs of an id the code looks up in it and the type it needs. */
    private static Object[] layout(int layoutId, Object... idsAndTypes) {
        Object[] row = new Object[idsAndTypes.length + 1];
        row[0] = layoutId;
        System.arraycopy(idsAndTypes, 0, row, 1, idsAndTypes.length);
        return row;
    }

    private static final Class<?> TV = TextView.class, IB = ImageButton.class, RV = RecyclerView.class,
            LL = LinearLayout.class, LV = ListView.class, BT = Button.class, CB = CheckBox.class,
            ET = EditText.class, VG = ViewGroup.class;

    private static final Object[][] LAYOUTS = {
        layout(R.layout.activity_main, R.id.drawer_layout, DrawerLayout.class, R.id.btnHome, IB,
                R.id.btnSearch, IB, R.id.btnSettingsMenu, IB, R.id.llAdViewContainer, LL,
                R.id.left_drawer, LV, R.id.flContent, FrameLayout.class),
        layout(R.layout.fragment_master_groups, R.id.imgBtnAddGroup, IB, R.id.imgBtnSubMenu, IB,
                R.id.llTopHeader, LL, R.id.lstGroups, RV, R.id.tvCalendarDate, TV, R.id.tvCalendarWeekDay, TV,
                R.id.tvCancel, TV, R.id.tvCopy, TV, R.id.tvMove, TV, R.id.tvPrioritize, TV, R.id.tvNoGroups, LL),
        layout(R.layout.fragment_set_groups_and_tasks, R.id.tvNoItems, TV, R.id.lstItems, RV,
                R.id.imgBtnAddTask, IB, R.id.imgBtnAddGroup, IB, R.id.imgBtnSubMenu, IB, R.id.tvGroupName, TV,
                R.id.tvCancel, TV, R.id.tvMove, TV, R.id.tvCopy, TV, R.id.tvPrioritize, TV,
                R.id.tvUndoTaskRemoval, TV, R.id.tvCalendarDate, TV, R.id.tvCalendarWeekDay, TV,
                R.id.llTopHeader, LL, R.id.tvWorkoutStartTime, TV),
        layout(R.layout.fragment_day_overview, R.id.tvNoTasks, TV, R.id.lstItems, RV, R.id.imgBtnPrevious, IB,
                R.id.imgBtnNext, IB, R.id.imgBtnAddTask, IB, R.id.tvCalendarDate, TV,
                R.id.tvCalendarWeekDay, TV, R.id.tvGroupName, TV),
        layout(R.layout.fragment_set_tasks_with_deadline, R.id.imgBtnAddTask, IB, R.id.llTopHeader, LL,
                R.id.tvNoGroups, TV, R.id.lstItems, RV, R.id.tvCalendarDate, TV, R.id.tvCalendarWeekDay, TV,
                R.id.tvGroupName, TV),
        layout(R.layout.fragment_calendar_month_plus_overlapping_day_overview_view, R.id.gvEvents, GridView.class,
                R.id.gvWeekDays, GridView.class, R.id.llDummyContainer, VG, R.id.imgBtnPrevious, IB,
                R.id.imgBtnNext, IB, R.id.tvCalendarMonth, TV),
        layout(R.layout.fragment_set_settings, R.id.imgBtnSaveSettings, IB, R.id.tvFirstDayInWeek, TV),
        layout(R.layout.item_search_item, R.id.tvName, TV, R.id.tvGoToGroup, TV, R.id.tvGoToTask, TV, R.id.tvType, TV),
        layout(R.layout.item_calendar_overview_weekday_item, R.id.tvWeekDay, TV),
        layout(R.layout.item_group, R.id.chkCheckBox, CB, R.id.item, VG, R.id.tvOrderIndex, TV, R.id.title, TV,
                R.id.imgHandle, ImageView.class, R.id.tvTasks, TV),
        layout(R.layout.item_task, R.id.chkCheckBox, CB, R.id.item, VG, R.id.tvOrderIndex, TV, R.id.tvDeadline, TV,
                R.id.txtDescription, ET, R.id.chkIsCompleted, CB, R.id.imgHandle, ImageView.class),
        layout(R.layout.item_calendar_overview_weeknr_item, R.id.tvWeekNr, TV),
        layout(R.layout.item_calendar_overview_item, R.id.llItemHeaderContainer, LL, R.id.llCalendarInfoContainer, LL),
        layout(R.layout.item_event, R.id.tvName, TV, R.id.tvGoToGroup, TV),
        layout(R.layout.item_navigation, R.id.ivIcon, ImageView.class, R.id.tvTitle, TV),
        layout(R.layout.item_menu, R.id.tvMenuItem, TV),
        layout(R.layout.fragmentdialog_menu, R.id.lstMenuItems, LV, R.id.tvTitle, TV),
        layout(R.layout.dialog_change_group_name, R.id.btnSaveGroupName, IB, R.id.txtNameOfGroup, ET),
        layout(R.layout.dialog_set_group, R.id.btnSaveName, IB, R.id.txtNameOfGroup, ET, R.id.tvTitle, TV),
        layout(R.layout.dialog_set_task, R.id.btnSave, IB, R.id.tvDeadline, TV, R.id.chkIsCompleted, CB,
                R.id.txtTaskDescription, ET, R.id.tvGroupName, TV),
        layout(R.layout.fragmentdialog_day_overview, R.id.lstEvents, LV, R.id.imgBtnAdd, IB,
                R.id.tvCalendarDate, TV, R.id.tvWeekDay, TV, R.id.tvNoEvents, TV),
        layout(R.layout.fragmentdialog_search_group_task, R.id.etSearchCriteria, ET, R.id.lstEvents, LV,
                R.id.tvNoEvents, TV),
        layout(R.layout.dialog_start_trial_period, R.id.btnStartTrialPeriod, BT),
        layout(R.layout.dialog_choose_group, R.id.btnGotoParentDir, BT, R.id.btnChooseDirectory, BT,
                R.id.lvDirectories, LV, R.id.tvDir, TV),
        layout(R.layout.dialog_non_personalized_ads_will_be_shown, R.id.btnOk, BT),
        layout(R.layout.dialog_confirm, R.id.btnConfirm, BT),
        layout(R.layout.dialog_purchase, R.id.btnConfirm, BT, R.id.tvPrice, TV),
        layout(R.layout.dialog_feedback, R.id.btnConfirm, BT),
        layout(R.layout.dialog_upgrade, R.id.btnConfirm, BT),
        layout(R.layout.dialog_ad_form, R.id.btnPersonalizedAds, BT, R.id.btnNonPersonalizedAds, BT,
                R.id.btnBuyAdFree, BT),
        layout(R.layout.handle_action_context_menu_header),
        layout(R.layout.simple_list_item_1),
    };

    /** Layout, id, visibility at inflation that the code relies on (it only ever toggles them). */
    private static final int[][] START_VISIBILITY = {
        {R.layout.item_group, R.id.chkCheckBox, View.GONE},
        {R.layout.item_task, R.id.chkCheckBox, View.GONE},
        {R.layout.item_task, R.id.tvDeadline, View.VISIBLE},
        {R.layout.fragment_set_groups_and_tasks, R.id.tvUndoTaskRemoval, View.GONE},
        {R.layout.fragment_set_groups_and_tasks, R.id.tvCancel, View.GONE},
        {R.layout.fragment_master_groups, R.id.tvCancel, View.GONE},
        {R.layout.fragment_master_groups, R.id.tvPrioritize, View.GONE},
    };

    @Test
    public void everyLayoutHoldsTheViewsTheCodeLooksUp() {
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        for (Object[] row : LAYOUTS) {
            int layoutId = (Integer) row[0];
            String name = RuntimeEnvironment.getApplication().getResources().getResourceEntryName(layoutId);
            View root = inflater.inflate(layoutId, new FrameLayout(inflater.getContext()), false);
            for (int i = 1; i < row.length; i += 2) {
                int id = (Integer) row[i];
                View view = root.findViewById(id);
                String what = name + "/" + root.getResources().getResourceEntryName(id);
                assertNotNull(what, view);
                assertTrue(what + " is a " + view.getClass().getSimpleName(), ((Class<?>) row[i + 1]).isInstance(view));
            }
        }
        for (int[] row : START_VISIBILITY) {
            View root = inflater.inflate(row[0], new FrameLayout(inflater.getContext()), false);
            assertEquals(root.getResources().getResourceEntryName(row[1]), row[2], root.findViewById(row[1]).getVisibility());
        }
    }
}
