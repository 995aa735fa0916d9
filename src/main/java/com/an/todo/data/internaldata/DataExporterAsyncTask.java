package com.an.todo.data.internaldata;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;
import com.nerenaapps.todo.R;

import errors.ErrorLogger;

import app.todo.util.DateUtils;
import app.todo.util.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import repository.RepositoryProvider;
import repository.TaskRepository;

import listener.ExportListener;

public class DataExporterAsyncTask extends AsyncTask<String, Integer, Void> {

    /**
     * Held weakly so the running task does not keep the context alive; each use calls get() again.
     */
    private final WeakReference<Context> mWeakReferenceContext;
    private ProgressDialog mProgressDialog;
    private final ExportListener mOnDataExportedListener;
    /**
     * First holds the Documents folder, then the output file itself; onPostExecute passes the
     * latter to the listener.
     */
    private File mOutFileFolder;
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes that write
     * visible on the UI thread.
     */
    private boolean mExported;

    public DataExporterAsyncTask(Context context, ExportListener onDataExportedListener) {
        mWeakReferenceContext = new WeakReference<>(context);
        mOnDataExportedListener = onDataExportedListener;
    }

    /**
     * Walks the tree depth first: tasks go to vTaskList, and each nested group is added to
     * vGroupList before its own items are visited. For group A holding task t1 and group B, where
     * B holds t2, the lists end as [A, B] and [t1, t2] once doInBackground has added A.
     */
    private void handleItems(List<VItem> vItems, List<VTask> vTaskList,
                             List<VGroup> vGroupList) {
        for (VItem vItem : vItems) {
            if (vItem instanceof VTask) {
                VTask vTask = (VTask) vItem;
                vTaskList.add(vTask);
            } else if (vItem instanceof VGroup) {
                VGroup vGroup = (VGroup) vItem;
                vGroupList.add(vGroup);
                handleItems(vGroup.getItems(), vTaskList, vGroupList);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(mWeakReferenceContext.get(), "",
                    mWeakReferenceContext.get().getResources().getString(R.string.loading));
        }
    }

    @Override
    protected Void doInBackground(String... params) {

        // Any failure is logged and swallowed; the listener is told only when the file was
        // written.
        try {
            TaskRepository taskRepository = RepositoryProvider.getRepository();

            //update message with export events text (on the UI thread, in onProgressUpdate)
            publishProgress();

            List<VGroup> vGroupList = new ArrayList<VGroup>();
            List<VTask> vTaskList = new ArrayList<VTask>();

            List<VGroup> allVGroups = taskRepository.getAllGroups();

            for(VGroup vGroup : allVGroups) {
                vGroupList.add(vGroup);
                handleItems(vGroup.getItems(), vTaskList, vGroupList);
            }

            Data data = new Data();
            data.setGroups(vGroupList);
            data.setTaskList(vTaskList);

            mOutFileFolder = mWeakReferenceContext.get().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            FileUtils.ensureDirectory(mOutFileFolder);
            mOutFileFolder = new File(mOutFileFolder, "todo_data.dat");
            mExported = DataExporter.exportData(mOutFileFolder, data);
        } catch (Exception e) {
            //if there is an exception while trying to export the file, log it
            ErrorLogger.log(e);
        }

        return null;
    }

    private String getFileName() {
        String filenameToUse = "todo_data.dat";
        String suffix = "_" + DateUtils.formatDateTime(new Date());
        return filenameToUse.replace("." , suffix + ".");
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (mExported) {
            mOnDataExportedListener.onExported(mOutFileFolder);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Ignores progress, since doInBackground publishes no values; only the dialog text
        // changes.
        String exportingEventsMessage = mWeakReferenceContext.get().getResources().getString(R.string.exporting_events);
        mProgressDialog.setMessage(exportingEventsMessage);
    }
}
