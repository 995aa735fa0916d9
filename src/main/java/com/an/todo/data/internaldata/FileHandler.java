/*
 * Reads and writes whole text files. readFromFile joins the lines of an existing file. It reports
 * a missing file as a ValidationException that carries a message resource, and any other read
 * error as a plain Exception. writeToFile creates missing folders and the file, replaces its
 * content, and reports failure by logging and returning false.
 */
package com.an.todo.data.internaldata;

import android.util.Log;

import com.nerenaapps.todo.R;

import errors.ErrorLogger;
import errors.ValidationException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;

public class FileHandler implements Serializable{

    static final long serialVersionUID = 6668084570813591805L;

    public static String readFromFile(File targetFile) throws Exception {
        String dataFromFile;
        BufferedReader stringBufferedReader = null;

        try {
            if (targetFile.exists()) {
                stringBufferedReader = new BufferedReader(new FileReader(targetFile));
                StringBuilder data = new StringBuilder();
                String line;
                // readLine drops line endings, so lines are joined with no separator.
                while ((line = stringBufferedReader.readLine()) != null) {
                    data.append(line);
                }
                dataFromFile = data.toString();
            } else {
                throw new ValidationException(R.string.no_import_file);
            }
        } catch (ValidationException e) {
            throw new ValidationException(e.getMessageResId());
        } catch (Exception e) {
            throw new Exception("Problem reading from file: " + e.getMessage());
        } finally {
            try {
                if (stringBufferedReader != null) {
                    stringBufferedReader.close();
                }
            } catch(Exception e) {
                throw  new RuntimeException(Log.getStackTraceString(e));
            }
        }
        return dataFromFile;
    }

    public static boolean writeToFile(File targetFile, String value) {
        BufferedWriter writer = null;
        try {
            // A path with no parent gives null here, and the resulting NullPointerException is
            // caught below and turns into false.
            File parentFolder = targetFile.getParentFile();
            if(!parentFolder.exists() && !parentFolder.mkdirs()) {
               throw new RuntimeException("Could not create directory: " + parentFolder.getAbsolutePath());
            }
            if (!targetFile.exists() && !targetFile.createNewFile()) {
                throw new RuntimeException("Could not create new file: " + targetFile.getAbsolutePath());
            }
            // FileWriter truncates an existing file, so earlier content is replaced, not appended
            // to.
            writer = new BufferedWriter(new FileWriter(targetFile));
            writer.write(value);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch(Exception e) {
                    ErrorLogger.log(e);
                }
            }
        }
        return true;
    }
}
