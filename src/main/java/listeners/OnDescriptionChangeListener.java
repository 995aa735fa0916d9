/*
 * Passes the edited task itself, so the receiver can store its new description.
 */
package listeners;

import com.an.todo.dto.VTask;

/** Told when the text of a task was edited. */
public interface OnDescriptionChangeListener {
    void onDescriptionChanged(VTask task);
}
