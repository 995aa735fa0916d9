package com.an.todo.data.internaldata;

import android.content.Context;

import json.JsonBuilder;
import json.JsonContext;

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
     * This date format must match DataImporter.deserialize, or exported dates will not parse back.
     */
    public static String serialize(Data data) {
        JsonContext gson = new JsonBuilder()
                .setDateFormat("MMM dd, yyyy HH:mm:ss")
                .create();
        // The anonymous TypeToken subclass captures Data as the target type.
        Type type = new TypeToken<Data>() {}.getType();
        return gson.toJson(data, type);
    }

    public static void exportData(File fileWithEvents, Data data) {
        // The boolean result of writeToFile is ignored, so a failed write is only logged.
        FileHandler.writeToFile(fileWithEvents, serialize(data));
    }
}
