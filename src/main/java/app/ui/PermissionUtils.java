/*
 * Checks a permission request result for both external storage read and write permissions.
 */
package app.ui;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

public abstract class PermissionUtils {
    public static boolean allPermissionsGranted(String[] permissions, int[] grantResults) {
        Map<String, Integer> perms = new HashMap<String, Integer>();
        // Initial
        perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);

        // Fill with results
        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);
        // Check for read and write storage permissions
        return perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public enum PermissionRequestCode {
        REQUEST_READ_AND_WRITE_FILE_PERMISSION
    }

    public enum BackupAction {
        EXPORT_BACKUP,
        IMPORT_BACKUP
    }
}
