/*
 * Builds the rows of a navigation list, each with an icon and a title taken from a ListItem. Rows
 * are recycled through a view holder kept in the view's tag. Every bind sets the title, the icon
 * (or clears it) and the text size again, so a reused row shows nothing from the item it held
 * before.
 */
package app.todo.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import model.ListItem;

import com.an.todo.app.App;
import com.nerenaapps.todo.R;

import app.todo.util.CalendarViews;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter {

    private final Activity activity;
    private final ArrayList navItems;

    public NavigationAdapter(Activity activity,
                             ArrayList items) {
        super(activity, 0, items);

        this.activity = activity;
        this.navItems = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View res = view;
        LayoutInflater inflater = this.activity.getLayoutInflater();
        NavigationViewHolder holder;

        // Only a new row is inflated and searched for its child views; a recycled row gets them
        // from the holder in its tag.
        if (view == null) {
            res = inflater.inflate(R.layout.item_navigation, null);

            holder = new NavigationViewHolder();
            holder.icon = (ImageView) res.findViewById(R.id.ivIcon);
            holder.titleText = (TextView) res.findViewById(R.id.tvTitle);

            res.setTag(holder);
        } else {
            holder = (NavigationViewHolder) view.getTag();
        }

        // Each element must be a ListItem; any other type makes this cast throw.
        ListItem item = (ListItem) navItems.get(position);
        holder.titleText.setText(item.getTitle());

        // An icon id of 0 means no icon. Such rows clear the drawable, so a recycled view does not
        // keep the icon it showed last.
        if (item.getIconId() != 0) {
            // The drawable is resolved from the application context's resources, not the adapter's
            // activity, and a null theme leaves theme attributes unresolved.
            Drawable iconDrawable = ResourcesCompat.getDrawable(App.getAppContext().getResources(),
                    item.getIconId(), null);

            holder.icon.setImageDrawable(iconDrawable);
        } else {
            holder.icon.setImageDrawable(null);
        }

        // This runs on every bind, not only on inflation, so recycled rows get the size too.
        applyTextSize(holder);
        return res;
    }

    private void applyTextSize(NavigationViewHolder holder) {
        // The size comes from the large_text dimension, converted by CalendarViews.pxToDp; the
        // one-argument setTextSize reads the result as scaled pixels.
        holder.titleText.setTextSize(CalendarViews.pxToDp(getContext(), R.dimen.large_text));
    }

    static class NavigationViewHolder {

        ImageView icon;
        TextView titleText;

    }

}
