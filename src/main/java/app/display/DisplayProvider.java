/*
 * Caches one DisplayProvider per Context in a static weak map, so repeated getInstance calls with
 * the same context return the same instance. getDisplays asks the system DisplayManager for the
 * current displays.
 */
package app.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import java.util.WeakHashMap;

public final class DisplayProvider {
    private final Context context;

    /**
     * Keyed by the caller's context. The map is weak, so an entry can be dropped once nothing else
     * references its key.
     */
    private static final WeakHashMap instances;

    static {
        instances = new WeakHashMap();
    }


    private DisplayProvider(Context context) {
        // The application context, so the cached value keeps no hold on its weak key.
        this.context = context.getApplicationContext();
    }

    public static DisplayProvider getInstance(Context context)
    {
        // The lookup and the insert run under one lock on the map. Without it, two threads could
        // both see null and create two providers for the same context.
        synchronized (instances)
        {
            DisplayProvider displayProvider = (DisplayProvider) instances.get(context);
            if (displayProvider == null)
            {
                displayProvider = new DisplayProvider(context);
                instances.put(context, displayProvider);
            }
            return displayProvider;
        }
    }

    public Display[] getDisplays()
    {
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // The displays are fetched from the system on every call and are not cached.
        return displayManager.getDisplays();
    }
}
