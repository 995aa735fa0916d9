/*
 * Gets the task while it still exists, before the delete runs.
 */
package listeners;

import com.an.todo.dto.VTask;

/** Told before a swiped task is deleted. */
public interface OnTaskUpdateListener {
    void onTaskUpdated(VTask task);
}
