/*
 * Shows search results, tasks and groups, as rows labelled with their kind, and highlights each
 * occurrence of the query in the row's name. getView picks bindTask or bindGroup by the item's
 * runtime type. It then wires a go-to-group link on every row and a go-to-task link only on task
 * rows. Either link calls openItem, which packs the item's ids into arguments for a GroupFragment,
 * tells the navigator and swaps that fragment in through the hosting AppBaseActivity. setNavigator
 * must be called before any link is clicked, and the context must be an AppBaseActivity for the
 * cast in openItem to succeed.
 */
package app.todo.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import java.util.ArrayList;

import base.AppBaseActivity;

import app.calendar.view.GroupFragment;

import listeners.SearchNavigator;

/**
 * An array adapter for the search results
 */
public class SearchAdapter extends ArrayAdapter {

    private final Context context;
    private final ArrayList items;

    private final String query;
    /**
     * The constructor does not set this; openItem calls it without a null check.
     */
    private SearchNavigator navigator;

    public SearchAdapter(Context context,
                         ArrayList items,
                         String query) {
        super(context, 0, items);

        this.context = context;
        this.items = items;
        this.query = query;
    }

    public void setNavigator(SearchNavigator navigator) {
        this.navigator = navigator;
    }

    /**
     * Opens a task's or group's parent and scrolls to that
     * item
     */
    private void openItem(VItem item, boolean gotoGroup) {
        boolean isGroup = false;
        String groupId = null;
        String taskId = null;

        // A task opens its parent group and also carries its own id; anything else is treated as a
        // group, so TASK_ID stays null and the group's own key becomes GROUP_ID.
        if (item instanceof VTask) {
            VTask task = (VTask) item;

            groupId = task.getFk_groups();
            taskId = task.getPk_key();
        } else {
            isGroup = true;
            VGroup group = (VGroup) item;

            groupId = group.getPk_key();
        }

        // The fragment receives the kind of item, both ids, a flag asking it to scroll to the
        // item, and whether the group link (true) or the task link (false) was pressed.
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_GROUP", isGroup);
        arguments.putString("GROUP_ID", groupId);
        arguments.putString("TASK_ID", taskId);

        arguments.putBoolean("WANT_TO_GOTO_ITEM", true);
        arguments.putBoolean("PRESSED_GOTO_GROUP", gotoGroup);

        Fragment fragment = new GroupFragment();
        fragment.setArguments(arguments);

        // The navigator is told before the content is replaced.
        this.navigator.onNavigate();
        ((AppBaseActivity) context).replaceContent(fragment);
    }

    /**
     * Highlights the text
     *
     * @param textView the TextView containing the text to highlight
     * @param text     the text to highlight
     */
    private void highlightMatches(TextView textView, String text) {
        // Matching runs on lowercased copies, so "Ab" finds "aB". The spans go onto a
        // SpannableString of the original shown text, at the offsets found in the lowercased copy.
        text = text.toLowerCase();
        String shownText = textView.getText().toString().toLowerCase();

        int start = shownText.indexOf(text, 0);
        int finish = start;

        Spannable res = new SpannableString(textView.getText());

        // Each search restarts one past the last match, so overlapping matches are also marked.
        // Example: query "ab" in "Abcab" finds 0 (span 0–2), then 3 from index 1 (span 3–5), then
        // -1 from index 4, and the loop stops.
        for (int i = 0; i < shownText.length() && start != -1; i = start + 1) {
            start = shownText.indexOf(text, i);

            if (start == -1) {
                break;
            }

            finish = start + text.length();

            res.setSpan(new BackgroundColorSpan(0xDDDDDDDD), start, finish, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The text is set again after every span, so the view ends up showing all spans added
            // so far.
            textView.setText(res, TextView.BufferType.SPANNABLE);
        }
    }

    private void bindGroup(SearchViewHolder holder,
                           VGroup group) {

        holder.typeText.setText(context.getResources().getString(R.string.group));
        holder.nameText.setText(group.getName());
        // Highlighting must follow setText, because it reads the text the view currently shows.
        highlightMatches(holder.nameText, this.query);
    }

    private void bindTask(SearchViewHolder holder,
                          VTask task) {

        holder.typeText.setText(context.getResources().getString(R.string.task));
        holder.nameText.setText(task.getDescription());
        highlightMatches(holder.nameText, this.query);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View res = view;
        SearchViewHolder holder;

        if (view ==  null) {
            // Inflated through the adapter's context, since no activity is held here.
            res = LayoutInflater.from(this.context).inflate(R.layout.item_search_item, null);

            holder = new SearchViewHolder();
            holder.nameText = (TextView) res.findViewById(R.id.tvName);
            holder.goToGroupText = (TextView) res.findViewById(R.id.tvGoToGroup);
            holder.goToTaskText = (TextView) res.findViewById(R.id.tvGoToTask);
            holder.typeText = (TextView) res.findViewById(R.id.tvType);

            res.setTag(holder);
        } else {
            holder = (SearchViewHolder) view.getTag();
        }

        // The variable is final so the click listeners below can capture the item this row shows.
        final VItem item = (VItem) items.get(position);

        final boolean isTask = item instanceof VTask;
        if (isTask) {
            bindTask(holder, (VTask) item);
        } else {
            bindGroup(holder, (VGroup) item);
        }

        // Listeners are replaced on every bind, so a recycled row opens the item it shows now, not
        // the one it showed before.
        holder.goToGroupText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                openItem(item, true);
            }

        });

        if (isTask) {
            // Visibility is set on both branches, because a recycled group row arrives with this
            // link hidden.
            holder.goToTaskText.setVisibility(View.VISIBLE);

            holder.goToTaskText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openItem(item, false);
                }

            });
        } else {
            holder.goToTaskText.setVisibility(View.GONE);
        }

        return res;
    }

    static class SearchViewHolder {

        TextView nameText;
        TextView typeText;
        TextView goToGroupText;
        TextView goToTaskText;

    }

}
