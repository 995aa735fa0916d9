/*
 * Routes results returned to an activity. Import and export request codes get their own handling
 * here, and every other non-cancelled result is forwarded to the fragment in R.id.flContent. An
 * import result starts DataImportHelper.importFile on the returned URI and shows a toast once its
 * listener fires, and failures go to ErrorReporter. An export result only confirms success.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.nerenaapps.todo.R;

import listener.ImportListener;
import app.todo.report.ErrorReporter;
import settings.CalendarClock;

public abstract class ActivityResultHandler {

    /**
     * Only RESULT_OK shows the toast, and any other non-cancelled code returns silently. The
     * choosers started by DataShareHelper and GroupExportSharer both use EXPORT_DATA_REQUEST_CODE,
     * so results from either can land here.
     */
    private static void handleExportResult(Activity activity, int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(activity, activity.getString(R.string.data_exported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancelled results are dropped entirely, including for the content fragment. Codes
     * IMPORT_DATA_REQUEST_CODE and EXPORT_DATA_REQUEST_CODE are handled here. Any other request
     * goes to the fragment that findFragmentById(R.id.flContent) returns, if it is not null.
     */
    public static void onActivityResult(final Activity activity, FragmentManager fragmentManager,
                                        int requestCode, int resultCode, Intent resultData) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                // import request
                case DataImportHelper.IMPORT_DATA_REQUEST_CODE:
                    handleImportResult(activity, resultCode, resultData);
                    break;
                case DataShareHelper.EXPORT_DATA_REQUEST_CODE:
                    handleExportResult(activity, resultCode);
                    break;
                default:
                    Fragment fragment = fragmentManager.findFragmentById(R.id.flContent);
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, resultData);
                    }
                    break;
            }
        }
    }

    /**
     * A RESULT_OK with null resultData does nothing. Exceptions thrown while constructing the
     * helper or starting importFile are caught and reported, so they do not propagate to the
     * activity.
     */
    private static void handleImportResult(final Activity activity, int resultCode, Intent resultData) {
        if (resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                try {
                    new DataImportHelper(activity).importFile(resultData.getData(), new ImportListener() {
                        @Override
                        public void onImported() {
                            Toast.makeText(activity, CalendarClock.getString(R.string.data_imported), Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                }
            }
        }
    }
}
