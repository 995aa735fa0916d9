/*
 * Starts data import by picking a file through DataImportHelper, and data export through
 * DataShareHelper.
 */
package app.ui;

import base.AppBaseActivity;

public abstract class DataTransferActions {
    public static void importData(AppBaseActivity activity) {
        new DataImportHelper(activity).pickFile();
    }

    public static void exportData(AppBaseActivity activity) {
        new DataShareHelper(activity).exportData();
    }
}
