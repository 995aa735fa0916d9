package b3;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Mobile Ads' internal ad request (shrunk name b3.t2_2) made from an s2_2
 * builder; it keeps the network extras.
 */
public class t2_2 {
    private final Map<String, Bundle> networkExtras;

    public t2_2(s2_2 builder, Object searchAdRequest) {
        // Unlike the real request, only network extras are kept.
        networkExtras = new HashMap<>(builder.networkExtras);
    }

    /** Test hook: the extras added for the adapter class, null if none. */
    public Bundle getNetworkExtras(Class adapterClass) {
        return networkExtras.get(adapterClass.getName());
    }
}
