/*
 * Bridges ItemTouchHelper's gesture callbacks to the ItemTouchAdapter for data changes and to the
 * row's ItemTouchViewHolder for its look. A drag sets the dragging flag in onSelectedChanged.
 * clearView, which the helper calls when the gesture is over, resets the flag and reports to the
 * listener, so setOnFinishedListener must have been called before any drag ends. Every row must be
 * an ItemTouchViewHolder, because both selection hooks cast to it.
 */
package dragdrop;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.todo.touch.ItemTouchAdapter;
import app.todo.touch.ItemTouchViewHolder;
import listeners.OnFinishedListener2;

/**
 * ItemTouchHelper callback for the lists: rows move up and down by their drag handle (the
 * adapter's DragStartListener starts the drag) and are swiped away to either side. Moves and
 * swipes go to the adapter, the start and end of a gesture to the row, and the end of a drag to
 * the finished listener, so the owner can store the new order.
 */
public class DragAndDropCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter adapter;
    private OnFinishedListener2 finishedListener;
    /**
     * True from the start of a drag until its clearView; this is how clearView tells a drag from a
     * swipe.
     */
    private boolean dragging;

    public DragAndDropCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnFinishedListener(OnFinishedListener2 finishedListener) {
        this.finishedListener = finishedListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press opens the row's context menu; drags start from the handle only.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags move only up and down, while swipes may go to either horizontal side.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // Positions are read at the time of each call, because earlier moves in the same drag have
        // already shifted the rows. The adapter's answer tells the helper whether the move took
        // place.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any real gesture, drag or swipe, marks its row as selected. IDLE signals the end of a
        // gesture rather than a new selection, so it is skipped.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            dragging = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The base call resets the row's drawing state before the row gets its onItemClear.
        super.clearView(recyclerView, viewHolder);
        ((ItemTouchViewHolder) viewHolder).onItemClear();
        // Only the end of a drag is reported; a swipe ends in the adapter's onItemDismiss.
        if (dragging) {
            dragging = false;
            finishedListener.onFinished();
        }
    }
}
