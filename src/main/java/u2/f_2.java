package u2;

import android.os.Bundle;

import b3.s2_2;
import b3.t2_2;

import com.google.ads.mediation.admob.AdMobAdapter;

import java.util.Date;

/**
 * Built only through the nested a_2 builder. a() returns the t2_2 made from the builder's s2_2
 * when c() is called.
 */
public class f_2 {
    public static class a_2 {
        protected final s2_2 a = new s2_2();

        public a_2() {
            // Every builder starts by passing this fixed string to v; d() adds further values
            // through the same call.
            a.v("B3EEABB8EE11C2BE770B684D95219ECB");
        }


        public a_2 a(String keyword) {
            a.t(keyword);
            return this;
        }

        public f_2 c() {
            return new f_2(this);
        }


        public final a_2 d(String deviceId) {
            a.v(deviceId);
            return this;
        }

        public final a_2 e(Date birthday) {
            a.x(birthday);
            return this;
        }

        public final a_2 f(int gender) {
            a.a(gender);
            return this;
        }

        public final a_2 g(boolean childDirected) {
            a.b(childDirected);
            return this;
        }

        public final a_2 h(boolean underAgeOfConsent) {
            a.c(underAgeOfConsent);
            return this;
        }

        /**
         * Adds an extras bundle for the given adapter class.
         *
         * @param adapterClass The Class of the ad adapter for which to add network extras.
         * @param networkExtras The extras Bundle to be consumed by the given adapter.
         */
        public a_2 b(Class adapterClass, Bundle networkExtras) {
            a.u(adapterClass, networkExtras);

            // The extras are always passed to u first. The extra call to w happens only for
            // AdMobAdapter with "_emulatorLiveAds" true, which needs networkExtras to be non-null.
            if (adapterClass.equals(AdMobAdapter.class)) {
                if (networkExtras.getBoolean("_emulatorLiveAds")) {
                    a.w("B3EEABB8EE11C2BE770B684D95219ECB");
                }
            }
            return this;
        }

    }

    protected final t2_2 a;

    protected f_2(a_2 builder) {
        a = new t2_2(builder.a, null);
    }

    public final t2_2 a() {
        return a;
    }

}
