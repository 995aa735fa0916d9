/*
 * DragAndDropCallback calls it from clearView once a drag ends, but not after a swipe.
 */
package listeners;

/** Told when a drag has ended. */
public interface OnFinishedListener2 {
    void onFinished();
}
