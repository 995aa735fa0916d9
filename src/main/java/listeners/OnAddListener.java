/*
 * Carries no task, so the receiver must already hold the task that was tapped.
 */
package listeners;

/** Told when the deadline of a task was tapped. */
public interface OnAddListener {
    void onAdd();
}
