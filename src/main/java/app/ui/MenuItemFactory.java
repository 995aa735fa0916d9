/*
 * Builds the navigation menu as ListItem entries in a fixed order, each with a numeric id, an icon
 * resource and a label. monthDeadlineMenuItems adds the month, day-overview and deadline entries.
 * premiumVersion replaces the buy, why-buy and consent entries with a single premium notice.
 */
package app.ui;

import android.app.Activity;

import com.nerenaapps.todo.R;

import model.ListItem;

import java.util.ArrayList;

public abstract class MenuItemFactory {
    /**
     * Example: premium with monthDeadlineMenuItems false yields ids 101, 105, 500, 600, 1200, 1600
     * and 1700; non-premium with it true yields twelve entries, from 106 to 1700.
     */
    public static ArrayList createMenuItems(Activity activity, boolean premiumVersion, boolean monthDeadlineMenuItems) {
        ArrayList menuListItems = new ArrayList();

        if (monthDeadlineMenuItems) {
            // Ids 106, 107, 101 and 102 are the screen ids that
            // FragmentNavigator.createPreferredFragment accepts.
            menuListItems.add(new ListItem(106, 0, activity.getResources().getString(R.string.month_plus_overlapping_day_overview)));
        }

        if (monthDeadlineMenuItems) {
            menuListItems.add(new ListItem(107, 0, activity.getResources().getString(R.string.day_overview)));
        }

        menuListItems.add(new ListItem(101, R.drawable.no_menu_icon
                , activity.getResources().getString(R.string.all_tasks)));

        if (monthDeadlineMenuItems) {
            menuListItems.add(new ListItem(102, R.drawable.no_menu_icon
                    , activity.getResources().getString(R.string.tasks_with_deadline)));
        }

        // Entries 101, 105, 500, 600, 1600 and 1700 appear in every case.
        menuListItems.add(new ListItem(105, R.drawable.ic_menu_item_settings, activity.getResources().getString(R.string.settings)));

        menuListItems.add(new ListItem(500, R.drawable.no_menu_icon, activity.getResources().getString(R.string.export_data)));
        menuListItems.add(new ListItem(600, R.drawable.no_menu_icon, activity.getResources().getString(R.string.import_data)));

        if (!premiumVersion) {
            menuListItems.add(new ListItem(1000, R.drawable.no_menu_icon, activity.getResources().getString(R.string.buy_premium_version)));
        }

        if (!premiumVersion) {
            menuListItems.add(new ListItem(1100, R.drawable.no_menu_icon, activity.getResources().getString(R.string.why_buy_premium_version)));
        }

        if (premiumVersion) {
            menuListItems.add(new ListItem(1200, R.drawable.no_menu_icon, activity.getResources().getString(R.string.you_have_the_premium_version)));
        }


        if (!premiumVersion) {
            menuListItems.add(new ListItem(1500, R.drawable.no_menu_icon, activity.getResources().getString(R.string.consent)));
        }

        menuListItems.add(new ListItem(1600, R.drawable.no_menu_icon, activity.getResources().getString(R.string.other_apps)));

        menuListItems.add(new ListItem(1700, R.drawable.no_menu_icon, activity.getResources().getString(R.string.rate_app)));


        return menuListItems;
    }
}
