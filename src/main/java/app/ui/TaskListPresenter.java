/*
 * Saves a new order for the adapter's selected tasks and groups, then reindexes and saves all
 * groups, and tells listeners when done. The constructor starts everything: init takes the
 * repository from RepositoryProvider and posts a TaskListRefresher run to the main looper. That
 * BackgroundTask's process override does the reordering, and its onComplete override leaves edit
 * mode and fires onUpdated and onFinished. The setters fill the state that run reads.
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
import app.todo.ui.GroupAdapter;
import app.todo.util.TaskGroupUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TaskListPresenter {


    private final Activity activity;
    private OnChangeListener onUpdated;
    private int position;
    private boolean reversed;
    private OnFinishedListener onFinished;
    private TaskRepository store;

    private void init() {
        try {


            initStore();


            startRefresh();


        } catch (Exception ex) {
            ErrorLogger.log(ex);

        }
    }

    private GroupAdapter dataSource;

    private void startRefresh() {
        try {
            // Posted, so the caller's setters have run before the task reads them.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new TaskListRefresher().execute();
                }
            });
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    private class TaskListRefresher extends BackgroundTask {


        @Override
        public void onComplete() {
            // dataSource, onUpdated and onFinished must all be set by now, or this throws
            // NullPointerException.
            dataSource.exitEditMode();
            onUpdated.onChanged();
            onFinished.onFinished();

        }

        @Override
        public void process(BackgroundTask.TaskResult result) {
            reorderTasks(result);
        }

        @Override
        public Context getContext() {
            return activity;
        }
    }

    private void reorderTasks(BackgroundTask.TaskResult result) {
        try {
            int index;
            // Starting index: reversed numbers the n selected items from -n upward, so three items
            // get -3, -2 and -1. Otherwise they start at position, so position 5 gives 5, 6 and 7.
            if (reversed) {
                index = -1 * dataSource.getSelectedItems().size();
            } else {
                index = position;
            }

            // Sorting with a VItem instance as the comparator fixes the order in which the indexes
            // are handed out.
            Collections.sort(dataSource.getSelectedItems(), new VItem());
            Iterator<VItem> iterator = dataSource.getSelectedItems()
                    .iterator();
            while (iterator.hasNext()) {
                VItem item = iterator.next();
                if (item instanceof VTask) {
                    VTask task = (VTask) item;

                    task.setOrderIndex(index++);
                    store.saveTask(task);
                } else if (item instanceof VGroup) {
                    VGroup group = (VGroup) item;
                    group.setOrderIndex(index++);
                    store.saveGroup(group);
                }
            }


            // After the selected items, every group is passed through TaskGroupUtils.reindexGroups
            // and saved again.
            List<VGroup> groups = store.getAllGroups();
            TaskGroupUtils.reindexGroups(groups);

            for (VGroup group : groups) {
                store.saveGroup(group);
            }
        } catch (ValidationException validationException) {
            ErrorReporter.reportValidation(validationException.getDetail(), validationException);

        } catch (Exception exception) {
            ErrorReporter.report(exception);
        }
    }

    private void initStore() {
        store = RepositoryProvider.getRepository();
    }

    /**
     * initStore replaces the store passed in with RepositoryProvider.getRepository(). The refresh
     * is posted from the constructor, so the setters must be called right after it.
     */
    public TaskListPresenter(Activity activity, TaskRepository store) {
        this.activity = activity;
        this.store = store;


        init();
    }

    public void setDataSource(GroupAdapter dataSource) {
        this.dataSource = dataSource;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setStartPosition(int startPosition) {
        this.position = startPosition;
    }

    public void setOnUpdated(OnChangeListener onUpdated) {
        this.onUpdated = onUpdated;

    }

    public void setOnFinished(OnFinishedListener onFinished) {
        this.onFinished = onFinished;

    }
}
