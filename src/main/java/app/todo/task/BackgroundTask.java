/*
 * Runs a subclass's job through AsyncTask: doInBackground makes a new TaskResult, passes it to
 * process on a worker thread and returns it. onPostExecute then calls onComplete on the UI thread,
 * which never receives that result.
 */
package app.todo.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * A job on stored items: process runs in the background, onComplete afterwards on the UI thread.
 */
public abstract class BackgroundTask extends AsyncTask<Void, Void, BackgroundTask.TaskResult> {

    /** Handed to process; a job may leave it as it is. */
    public static class TaskResult {
    }

    @Override
    protected TaskResult doInBackground(Void... params) {
        TaskResult result = new TaskResult();
        process(result);
        return result;
    }

    @Override
    protected void onPostExecute(TaskResult result) {
        onComplete();
    }

    /** Runs on the UI thread once process has returned. */
    public abstract void onComplete();

    /** The job itself, run in the background. */
    public abstract void process(TaskResult result);

    public abstract Context getContext();
}
