/*
 * Builds the extras bundle attached to ad requests, adding npa=1 only when SettingsStore reports
 * that personalized ads are not allowed; otherwise the bundle is empty.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;

import settings.SettingsStore;

public abstract class AdRequestBundles {
    public static Bundle buildAdRequestExtras(Context context) {

        Bundle extras = new Bundle();
        if (!new SettingsStore(context).isPersonalizedAllowed()) {
            extras.putString("npa", "1");
        }

        return extras;
    }
}
