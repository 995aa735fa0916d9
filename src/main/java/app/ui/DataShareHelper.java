/*
 * Exports app data to a file and offers it through the system share chooser. exportData hands
 * DataExporter a callback, which turns the exported file into a FileProvider content URI and calls
 * shareFiles. The chooser is started for a result with EXPORT_DATA_REQUEST_CODE, which
 * ActivityResultHandler matches to show the export toast.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.an.todo.data.internaldata.DataExporter;

import listener.ExportListener;

import java.io.File;
import java.util.ArrayList;

public class DataShareHelper {
    private Activity activity;

    public DataShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void shareFiles(ArrayList<Uri> uris) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("application/dat");
        activity.startActivityForResult(Intent.createChooser(intent, "Share data to.."), EXPORT_DATA_REQUEST_CODE);
    }

    public void exportData() {
        new DataExporter().exportData(activity, new ShareCallback());
    }

    private class ShareCallback implements ExportListener {
        @Override
        public void onExported(File file) {
            ArrayList<Uri> fileUris = new ArrayList<>();
            // The authority must match a FileProvider declared for the app, and getUriForFile
            // throws IllegalArgumentException for a file outside its configured paths.
            Uri uri = FileProvider.getUriForFile(activity,
                    "com.nerenaapps.todo.data.fileprovider",
                    file);
            fileUris.add(uri);
            shareFiles(fileUris);
        }
    }

    public final static int EXPORT_DATA_REQUEST_CODE = 80;
}
