package u2;

import android.content.Context;

/**
 * Stand-in for Google Mobile Ads' AdSize (shrunk name u2.g_2): a(context, widthDp) = the
 * adaptive banner size for that width, here always 50 dp high; getHeightInPixels(context).
 */
public class g_2 {
    private final int widthDp;
    private final int heightDp;

    private g_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(widthDp, 50);
    }

    public int getHeightInPixels(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
