/*
 * Reads a JSON file written by DataExporter and turns it back into a Data object with Gson. This
 * happens either directly or through DataImporterAsyncTask, which then replaces the stored groups
 * and tasks.
 */
package com.an.todo.data.internaldata;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import listener.ImportListener;

public class DataImporter {

    /**
     * Throws ValidationException when the file is missing and a plain Exception on other read
     * errors, both raised by FileHandler.readFromFile.
     */
    public static Data importData(File file) throws Exception {
        String serializedData = FileHandler.readFromFile(file);
        return deserialize(serializedData);
    }

    /**
     * Uses the exporter's date pattern so that stored dates parse back.
     */
    public static Data deserialize(String serializedData) {
        Gson gson = new GsonBuilder()
                .setDateFormat("MMM dd, yyyy HH:mm:ss")
                .create();
        Type type = new TypeToken<Data>() {}.getType();
        return (Data) gson.fromJson(serializedData, type);
    }

    /**
     * Runs the import in a background task. The listener is told when the import succeeded.
     */
    public void importData(Context context, File fileWithEvents, ImportListener onDataImportedListener) {
        DataImporterAsyncTask dataImporterAsyncTask = new DataImporterAsyncTask(context, fileWithEvents, onDataImportedListener);
        dataImporterAsyncTask.execute();
    }
}
