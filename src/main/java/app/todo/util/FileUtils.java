/*
 * Copies the content behind a Uri into a file through the activity's ContentResolver, and creates
 * directories when they are missing.
 */
package app.todo.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class FileUtils {

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1; FileOutputStream overwrites any
     * existing file.
     */
    public static void copyUriToFile(Activity activity, Uri uri, File file) throws IOException {

        ContentResolver cr = activity.getContentResolver();

        InputStream inputStream = cr.openInputStream(uri);

        OutputStream outputStream = new FileOutputStream(file);

        byte[] b = new byte[1024];

        int count = 0;

        while ((count = inputStream.read(b)) > 0) {
            outputStream.write(b, 0, count);
        }

        outputStream.close();

        inputStream.close();
    }

    /**
     * mkdirs also creates missing parent directories; a failure becomes an unchecked
     * RuntimeException that names the path.
     */
    public static void ensureDirectory(File dir) {

        if(!dir.exists()) {
            if (!dir.mkdirs()) {
                throw new RuntimeException("Could not create directory: " + dir.getAbsolutePath());
            }
        }
    }
}
