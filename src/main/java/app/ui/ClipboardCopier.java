/*
 * Copies a group to the system clipboard as plain text, using GroupDataExporter to convert it, and
 * confirms with a long toast.
 */
package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.an.todo.data.internaldata.GroupDataExporter;
import com.an.todo.dto.VGroup;
import com.nerenaapps.todo.R;

import errors.ErrorLogger;
import settings.CalendarClock;

public class ClipboardCopier {

    private Activity activity;

    public ClipboardCopier(Activity activity) {
        this.activity = activity;
    }

    public void copyGroupToClipboard(VGroup group) {
        try {
            ClipboardManager clipboard = (ClipboardManager)
                    activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", GroupDataExporter.convertGroupToString(activity, group));
            // A null clipboard service skips both the copy and the toast without any message.
            if (clipboard != null && clip != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, CalendarClock.getString(R.string.tasks_has_been_copied)
                        , Toast.LENGTH_LONG).show();
            }


        } catch (Exception ex) {
            // Any failure, including one from converting the group, is only logged; the user sees
            // no toast.
            ErrorLogger.log(ex);

        }
    }
}
