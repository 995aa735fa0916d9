/*
 * A no-argument completion signal, kept separate from the drag callback OnFinishedListener2.
 */
package listeners;

/** Told when a job on items has finished. */
public interface OnFinishedListener {
    void onFinished();
}
