package u2;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' AdSize (shrunk name u2.g_2): a(context, widthDp) = the
 * adaptive banner size for that width, here always 50 dp high; getHeightInPixels(context).
 */
public class g_2 {

    /**
     * Unlike the real size, width is ignored.
     */
    public static g_2 a(Context context, int widthDp) {
        return new g_2();
    }

    public int getHeightInPixels(Context context) {
        return (int) (50 * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
