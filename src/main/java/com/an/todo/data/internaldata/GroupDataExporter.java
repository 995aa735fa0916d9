package com.an.todo.data.internaldata;

import android.content.Context;
import android.os.Environment;

import com.an.todo.dto.VGroup;

import app.todo.util.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

import listener.ExportListener;

public class GroupDataExporter {

    /**
     * The UnsupportedEncodingException comes from the converter's UTF-8 step.
     */
    public void exportGroupData(Context context, VGroup vGroup, ExportListener listener) throws UnsupportedEncodingException {
        String result = convertGroupToString(context, vGroup);
        File file = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        FileUtils.ensureDirectory(file);
        File myFile = new File(file, "todo_data.txt");
        if (FileHandler.writeToFile(myFile, result)) {
            listener.onExported(myFile);
        }
    }

    public static String convertGroupToString(Context context, VGroup vGroup) throws UnsupportedEncodingException {
        return GroupToStringConverter.convertGroupToString(context, vGroup);
    }
}
