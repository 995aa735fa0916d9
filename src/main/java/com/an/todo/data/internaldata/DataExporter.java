/*
 * Turns a Data object into JSON with Gson and writes it to a file. This happens either directly or
 * through DataExporterAsyncTask, which gathers the data and tells the listener.
 */
package com.an.todo.data.internaldata;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import listener.ExportListener;

public class DataExporter {

    public void exportData(Context context, ExportListener onDataExportedListener)  {
        DataExporterAsyncTask dataExporterAsyncTask = new DataExporterAsyncTask(context, onDataExportedListener);
        dataExporterAsyncTask.execute();
    }

    /**
     * The date pattern must match the one in DataImporter.deserialize, or dates written here
     * cannot be read back.
     */
    public static String serialize(Data data) {
        Gson gson = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy HH:mm:ss")
                .create();
        Type type = new TypeToken<Data>() {}.getType();
        return gson.toJson(data, type);
    }

    /**
     * False when the file could not be written (the failure is logged).
     */
    public static boolean exportData(File fileWithEvents, Data data) {
        return FileHandler.writeToFile(fileWithEvents, serialize(data));
    }
}
