package b3;

import android.os.Bundle;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Mobile Ads' internal ad request builder (shrunk name b3.s2_2) behind
 * u2.f_2.a_2. Only the network extras (u) are kept; the other values are taken and dropped.
 */
public class s2_2 {
    final Map<String, Bundle> networkExtras = new HashMap<>();

    public void u(Class adapterClass, Bundle extras) {
        networkExtras.put(adapterClass.getName(), extras);
    }

    /**
     * This stub drops this and the following values, unlike the real builder.
     */
    public void v(String testDeviceId) {
    }

    public void w(String testDeviceId) {
    }

    public void t(String keyword) {
    }

    public void x(Date birthday) {
    }

    public void a(int gender) {
    }

    public void b(boolean childDirected) {
    }

    public void c(boolean underAgeOfConsent) {
    }
}
