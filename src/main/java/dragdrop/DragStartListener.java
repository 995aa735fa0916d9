/*
 * Needed because DragAndDropCallback turns off long-press drags, so touching the handle is the
 * only way to start one.
 */
package dragdrop;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when the drag handle of a row is touched, so the owner of the ItemTouchHelper can start
 * the drag.
 */
public interface DragStartListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
