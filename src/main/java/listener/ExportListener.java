/*
 * Gets the file the export wrote, once the writing is done.
 */
package listener;

import java.io.File;

/**
 * Told when an export has written its file.
 */
public interface ExportListener {
    void onExported(File file);
}
