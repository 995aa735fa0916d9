package app.todo.touch;

/**
 * A row that shows when it is being dragged or swiped.
 */
public interface ItemTouchViewHolder {

    /**
     * A drag or swipe of this row started.
     */
    void onItemSelected();

    /**
     * The drag or swipe of this row ended.
     */
    void onItemClear();
}
