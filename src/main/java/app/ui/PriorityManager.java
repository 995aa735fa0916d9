/*
 * Work starts in the constructor: init swaps in the repository from RepositoryProvider and posts a
 * GroupRefresher to the main thread. In the background, that task gives the selected items new
 * order indexes and saves each one, then the group. Afterwards it clears the adapter's selection
 * and calls the update and finish listeners. The group, the data source and both listeners are
 * read only when the posted task runs, so all of them must be set before the main thread reaches
 * it.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.an.todo.dto.VGroup;
import com.an.todo.dto.VItem;
import com.an.todo.dto.VTask;

import app.todo.task.BackgroundTask;
import errors.ErrorLogger;
import errors.ValidationException;
import listeners.OnChangeListener;
import listeners.OnFinishedListener;
import app.todo.report.ErrorReporter;
import repository.RepositoryProvider;
import repository.TaskRepository;
import app.todo.ui.TaskListAdapter;

import java.util.Iterator;

/**
 * Assigns order indexes to the selected items of one group and saves them along with the group.
 */
public class PriorityManager {


    private final Activity activity;
    /**
     * Supplies the selected items, which are read in the background and cleared on completion.
     */
    private TaskListAdapter groupDataSource;
    private OnChangeListener onUpdated;
    /**
     * When true, the selected items are numbered before index 0 instead of after the group's
     * items.
     */
    private boolean reversed;
    private OnFinishedListener onFinished;
    /**
     * Set twice: first by the constructor, then by initStore.
     */
    private TaskRepository store;
    private VGroup group;

    /**
     * Any failure while starting is logged, and the manager then does nothing more.
     */
    private void init() {
        try {


            initStore();

            startRefresh();




        } catch (Exception ex) {
            ErrorLogger.log(ex);

        }
    }

    private void startRefresh() {
        try {
            // Posted, so the caller's setters have run before the task reads them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new GroupRefresher().execute();
                }
            });
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private class GroupRefresher extends BackgroundTask {


        @Override
        public void onComplete() {
            // Runs even when the reorder failed, since reorderItems catches its own errors.
            groupDataSource.resetSelection();
            onUpdated.onChanged();
            onFinished.onFinished();
        }

        @Override
        public void process(BackgroundTask.TaskResult result) {
            reorderItems(result);
        }

        @Override
        public Context getContext() {
            return activity;
        }
    }

    private void reorderItems(BackgroundTask.TaskResult result) {
        try {
            // Without reversal, selected items go after the group's current items: with 4 items
            // and 2 selected, they get 4 and 5. Reversed, they get -2 and -1. setGroup must have
            // been called first. No sort is applied, so selection order is kept.
            int index = group.getItems().size();
            if (reversed) {
                index = -1 * groupDataSource.getSelectedItems().size();
            }
            Iterator<VItem> iterator = groupDataSource.getSelectedItems()
                    .iterator();
            while (iterator.hasNext()) {
                VItem item = iterator.next();
                if (item instanceof VTask) {
                    VTask task = (VTask) item;
                    task.setOrderIndex(index++);
                    // Each item is saved as soon as it is numbered; if a save throws, the items
                    // before it keep their new numbers and the rest are not saved.
                    store.saveTask(task);
                } else if (item instanceof VGroup) {
                    // This local shadows the group field. The save after the loop uses the field.
                    VGroup group = (VGroup) item;
                    group.setOrderIndex(index++);
                    store.saveGroup(group);
                }
            }
            // The group field is saved last, after all the selected items.
            store.saveGroup(group);
        } catch (ValidationException validationException) {
            ErrorReporter.reportValidation(validationException.getDetail(), validationException);

        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    private void initStore() {
        // Every save below goes through this repository.
        store = RepositoryProvider.getRepository();
    }

    /**
     * As in TaskListPresenter, initStore replaces the store passed in, and the refresh is posted
     * from the constructor, so the setters must be called right after it.
     */
    public PriorityManager(Activity activity,  TaskRepository store) {
        this.activity = activity;
        this.store = store;

        init();
    }

    public void setGroup(VGroup group) {
        this.group = group;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setDataSource(TaskListAdapter dataSource) {
        this.groupDataSource = dataSource;
    }

    public void setOnUpdated(OnChangeListener onUpdated) {
        this.onUpdated = onUpdated;
    }

    public void setOnFinished(OnFinishedListener onFinished) {
        this.onFinished = onFinished;
    }
}
