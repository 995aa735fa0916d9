/*
 * Replaces all stored groups and tasks with those from an exported file while a progress dialog is
 * shown. doInBackground reads the file and deletes every existing group. It then saves each
 * imported group and task after setting every task, nested ones included, to Recreate status.
 * onPostExecute closes the dialog and calls the listener, and mImported carries success from the
 * background step to the UI step.
 */
package com.an.todo.data.internaldata;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.an.todo.dto.enums.VStatus;
import com.nerenaapps.todo.R;

import errors.ErrorLogger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import repository.RepositoryProvider;
import repository.TaskRepository;

import listener.ImportListener;

public class DataImporterAsyncTask extends AsyncTask<String, Integer, Void> {

    /**
     * Weak so the task does not hold the context alive; onPreExecute and onProgressUpdate fetch it
     * again each time.
     */
    private final WeakReference<Context> mContextRef;
    private ImportListener mOnDataImportedListener;
    private File mFileWithEvents;
    private ProgressDialog mProgressDialog;
    private boolean mImported;

    public DataImporterAsyncTask(Context context, File fileWithEvents, ImportListener onDataImportedListener) {
        mContextRef = new WeakReference<>(context);
        mFileWithEvents = fileWithEvents;
        mOnDataImportedListener = onDataImportedListener;
    }

    /**
     * Tasks get VStatus.Recreate. A group goes through prepareGroup, which loops back here for
     * each of its items, so every depth is reached.
     */
    private void prepareItem(VItem vItem) {
        if (vItem instanceof VTask) {
            VTask vTask = (VTask) vItem;
            vTask.setStatus(VStatus.Recreate);
        } else if (vItem instanceof VGroup) {
            VGroup vGroup = (VGroup) vItem;
            prepareGroup(vGroup);
        }
    }

    private void prepareItems(List<VItem> vItems) {
        for (VItem vItem : vItems) {
            prepareItem(vItem);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(mContextRef.get(), "",
                    mContextRef.get().getResources().getString(R.string.loading));
        }
    }

    /**
     * Meant to be called while doInBackground runs; the two values become the placeholders in
     * onProgressUpdate's message.
     */
    public void publishImportProgress(int currentItem, int totalItems) {
        publishProgress(currentItem, totalItems);
    }

    @Override
    protected Void doInBackground(String... params) {

        try {
            TaskRepository taskRepository = RepositoryProvider.getRepository();

            //read data from the file
            Data data = DataImporter.importData(mFileWithEvents);

//Delete all existing groups

            List<VGroup> allVGroups = taskRepository.getAllGroups();
            // fails on missing groups before the existing data is deleted
            data.getGroups().size();

//Remove all VGroups
            for(VGroup aGroup : allVGroups) {
                // Deletion comes before any save, so if a later save throws, the groups deleted
                // here stay gone and mImported stays false.
                taskRepository.deleteGroup(aGroup);
            }

//            Add all groups
            for(VGroup aGroup : data.getGroups()) {
                // Items are marked before saveGroup, so nested tasks are inserted with Recreate
                // status.
                prepareGroup(aGroup);
                taskRepository.saveGroup(aGroup);
            }

            for (VTask vTask : data.getTasks()) {
                prepareItem(vTask);
                taskRepository.saveTask(vTask);
            }
            // Reached only when every read, delete and save above finished without throwing.
            mImported = true;
        } catch (Exception e) {
            //if there is an exception while trying to import the file, log it
            ErrorLogger.log(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        // Told only when the import went through; a failure is logged by doInBackground.
        if (mImported) {
            mOnDataImportedListener.onImported();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Expects exactly two values. With (3, 10), [currentEventNr] becomes 3 and
        // [totalNrOfEvents] becomes 10 in the loaded string.
        String importMsg = mContextRef.get().getResources().getString(R.string.importing_master_group_nr);
        importMsg = importMsg.replace("[currentEventNr]", Integer.toString(progress[0]));
        importMsg = importMsg.replace("[totalNrOfEvents]", Integer.toString(progress[1]));
        mProgressDialog.setMessage(importMsg);
    }

    /**
     * Marks only the group's items; the group itself gets no status.
     */
    private void prepareGroup(VGroup vGroup) {
        List<VItem> vItems = vGroup.getItems();
        prepareItems(vItems);
    }
}
