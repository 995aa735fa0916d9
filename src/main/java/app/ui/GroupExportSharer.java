/*
 * Exports one group to a file and offers it through the share chooser, following the same callback
 * path as DataShareHelper. GroupDataExporter writes the file, GroupShareCallback wraps it in a
 * FileProvider content URI, and shareFiles starts the chooser.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.an.todo.data.internaldata.GroupDataExporter;
import com.an.todo.dto.VGroup;

import listener.ExportListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GroupExportSharer {
    private Activity activity;

    public GroupExportSharer(Activity activity) {
        this.activity = activity;
    }

    private void shareFiles(ArrayList<Uri> uris) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("application/txt");
        // Reusing DataShareHelper's request code means ActivityResultHandler treats this result
        // like a full data export and shows the same toast on RESULT_OK.
        activity.startActivityForResult(Intent.createChooser(intent, "Share data to.."), DataShareHelper.EXPORT_DATA_REQUEST_CODE);
    }

    /**
     * UnsupportedEncodingException from the exporter is passed on to the caller.
     */
    public void exportGroupData(VGroup group) throws UnsupportedEncodingException {
        new GroupDataExporter().exportGroupData(activity, group, new GroupShareCallback());
    }

    private class GroupShareCallback implements ExportListener {
        @Override
        public void onExported(File file) {
            ArrayList<Uri> fileUris = new ArrayList<>();
            Uri uri = FileProvider.getUriForFile(activity,
                    "com.nerenaapps.todo.data.fileprovider",
                    file);
            fileUris.add(uri);
            shareFiles(fileUris);
        }
    }

}
