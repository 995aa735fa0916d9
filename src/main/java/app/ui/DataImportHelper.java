/*
 * Runs an import in two steps: pickFile starts the system picker under request code 91. Once the
 * result comes back, importFile copies the chosen content into a cache file and hands that file,
 * with the listener, to DataImporter.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.an.todo.data.internaldata.DataImporter;

import java.io.File;
import java.io.IOException;

import app.todo.util.FileUtils;
import listener.ImportListener;

/**
 * Lets the user pick a backup file and imports it. The picked content is first copied to a file
 * in the cache folder, which DataImporter then reads.
 */
public class DataImportHelper {

    /** ActivityResultHandler hands the picked file back to importFile(). */
    public static final int IMPORT_DATA_REQUEST_CODE = 91;

    private final Activity activity;

    public DataImportHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the file picker.
     */
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type can be picked; CATEGORY_OPENABLE limits the choice to content that can be
        // opened as a stream.
        intent.setType("*/*");
        activity.startActivityForResult(intent, IMPORT_DATA_REQUEST_CODE);
    }

    /**
     * Copies the picked file and replaces the stored groups and tasks with its content.
     */
    public void importFile(Uri uri, ImportListener listener) throws IOException {
        // Every import uses the same file name in the cache folder.
        File file = new File(activity.getCacheDir(), "todo_data.dat");
        FileUtils.copyUriToFile(activity, uri, file);
        new DataImporter().importData(activity, file, listener);
    }
}
