/*
 * Supplies the rows of a menu list, each showing only the title of a MenuItem2. getView reuses a
 * recycled row and the view holder kept in its tag, and it inflates and caches a new row only when
 * no row is passed in.
 */
package app.todo.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import menu.MenuItem2;

import com.nerenaapps.todo.R;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter {

    private final Activity activity;
    private final ArrayList menuItems;

    public MenuAdapter(Activity activity, ArrayList items) {
        super(activity, 0, items);

        this.activity = activity;
        this.menuItems = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View res = view;
        LayoutInflater inflater = this.activity.getLayoutInflater();
        MenuViewHolder holder;

        if (view ==  null) {
            res = inflater.inflate(R.layout.item_menu, null);

            // A holder exists only for freshly inflated rows; it caches the title view so later
            // binds skip findViewById.
            holder = new MenuViewHolder();
            holder.titleText = (TextView) res.findViewById(R.id.tvMenuItem);

            // The tag carries the holder, so the else branch can read it back from a recycled row.
            res.setTag(holder);
        } else {
            holder = (MenuViewHolder) view.getTag();
        }

        // Each element must be a MenuItem2, or this cast throws ClassCastException.
        MenuItem2 item = (MenuItem2) menuItems.get(position);
        holder.titleText.setText(item.getTitle());

        return res;
    }

    static class MenuViewHolder {

        TextView titleText;

    }

}
