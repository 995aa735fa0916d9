package com.google.ads.consent;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads Consent SDK's ConsentInformation. It asks no server:
 * requestConsentInfoUpdate answers at once with {@link #status}, or with {@link #failure} when a
 * test sets one; h() = isRequestLocationInEeaOrUnknown answers {@link #inEeaOrUnknown}. By default
 * the status is UNKNOWN and the location unknown (so h() is true). Tests set the hooks through
 * their own calls and put them back afterwards.
 */
public class ConsentInformation {
    /** Test hook: the status answered. */
    public static ConsentStatus status = ConsentStatus.UNKNOWN;
    /** Test hook: true when the user is in the EEA or the location is unknown. */
    public static boolean inEeaOrUnknown = true;
    /** Test hook: when not null, the update fails with this description. */
    public static String failure;

    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /**
     * Unlike the real call, which answers after a network request, publisher ids are ignored here.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        if (failure != null) {
            listener.onFailedToUpdateConsentInfo(failure);
        } else {
            listener.onConsentInfoUpdated(status);
        }
    }

    public boolean h() {
        return inEeaOrUnknown;
    }
}
