package app.todo.touch;

/**
 * An adapter whose rows can be dragged to a new position or swiped away. DragAndDropCallback
 * forwards the gestures of its ItemTouchHelper here.
 */
public interface ItemTouchAdapter {

    /**
     * A dragged row passed over another one. Returns true when the move was made.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row at this position was swiped away.
     */
    void onItemDismiss(int position);
}
