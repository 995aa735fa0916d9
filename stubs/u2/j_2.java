package u2;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Stand-in for Google Mobile Ads' BaseAdView (shrunk name u2.j_2), the base of the banner view
 * u2.h_2: a plain empty ViewGroup that takes its size, unit id and request and loads no ad.
 * pause/resume/destroy run the runnables a0_2, c0_2 and b0_2 on {@link #b}.
 */
public abstract class j_2 extends ViewGroup {
    /** Stands in for the view's internal ad client: n() = pause, o() = resume, k() = destroy. */
    public static class Client {
        public void n() {
        }

        public void o() {
        }

        public void k() {
        }

        /** The response info of the ad shown; with no ad loaded there is none. */
        public v_2 h() {
            return null;
        }
    }

    final Client b = new Client();
    private f_2 request;

    protected j_2(Context context, int adType) {
        super(context);
    }

    /**
     * The real view allows setting size and unit id only once and needs both before loading; none
     * is checked here.
     */
    public void setAdSize(g_2 adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** loadAd: keeps the request; no ad is loaded. */
    public void b(f_2 request) {
        this.request = request;
    }

    /** Test hook: the request of the last loadAd, null before one. */
    public f_2 getRequest() {
        return request;
    }

    public void pause() {
        new a0_2(this).run();
    }

    public void resume() {
        new c0_2(this).run();
    }

    public void destroy() {
        new b0_2(this).run();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
