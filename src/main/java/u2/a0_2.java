/*
 * Runnable that calls n() on the given j_2's b field and reports an IllegalStateException through
 * f80, tagged "BaseAdView.pause", instead of letting it propagate.
 */
package u2;

import com.google.android.gms.internal.ads.f80;

public final class a0_2 implements Runnable {
    public final j_2 j;

    public a0_2(j_2 adView) {
        this.j = adView;
    }

    @Override
    public final void run() {
        j_2 adView = this.j;
        try {
            adView.b.n();
        } catch (IllegalStateException e) {
            f80.c(adView.getContext()).a(e, "BaseAdView.pause");
        }
    }
}
