/*
 * Runnable that calls o() on the given j_2's b field and reports an IllegalStateException through
 * f80, tagged "BaseAdView.resume", instead of throwing.
 */
package u2;

import com.google.android.gms.internal.ads.f80;

public final class c0_2 implements Runnable {
    public final j_2 j;

    public c0_2(j_2 adView) {
        this.j = adView;
    }

    @Override
    public final void run() {
        j_2 adView = this.j;
        try {
            adView.b.o();
        } catch (IllegalStateException e) {
            f80.c(adView.getContext()).a(e, "BaseAdView.resume");
        }
    }
}
