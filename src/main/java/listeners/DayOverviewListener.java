/*
 * The adapter is passed as well, so the receiver can change its list after acting on the event.
 */
package listeners;

import android.widget.ArrayAdapter;

import com.an.todo.dto.VBaseEvent;

/** Told when an event of the day overview is long-pressed. */
public interface DayOverviewListener {
    void onEventLongPress(VBaseEvent event, ArrayAdapter<VBaseEvent> adapter);
}
