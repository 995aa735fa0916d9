/*
 * Requests the ad consent status for a publisher id and picks a follow-up. An UNKNOWN status shows
 * AdFormDialog when consentInformation.h() is true; otherwise it records the offer as handled and
 * calls fallbackListener.onFallback(). A failed update shows NonPersonalizedAdsDialog instead.
 * Each dialog gets its listeners and initViews first, and is shown only when NetworkChecker
 * reports a network.
 */
package app.ui;

import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import listeners.ConsentListener;
import listeners.PurchaseListener;
import settings.AppSettings2;
import settings.SettingsStore;
import app.todo.util.NetworkChecker;
import todo.ui.dialog.AdFormDialog;
import todo.ui.dialog.NonPersonalizedAdsDialog;

public class ConsentHelper {


    private Context context;
    private ConsentListener fallbackListener;
    private PurchaseListener listener;

    public ConsentHelper(Context context, PurchaseListener  listener, ConsentListener fallbackListener) {
        this.context = context;
        this.listener  = listener;
        this.fallbackListener = fallbackListener;
    }

    /**
     * Without a network, the dialog is built but not shown, and nothing else happens here.
     */
    private void showConsentDialog() {
        NonPersonalizedAdsDialog npaDialog = new NonPersonalizedAdsDialog(context);
        npaDialog.setConsentListener(fallbackListener);
        npaDialog.initViews();
        if (NetworkChecker.isNetworkAvailable(context)) {
            npaDialog.show();
        }
    }

    public void requestConsent() {

        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"pub-0000000000000000"};
        // Results arrive through this listener, not as a return value of requestConsent.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                switch (consentStatus) {
                    case UNKNOWN:
                        Log.v(TAG, "Ads: onConsentInfoUpdated");

                        if (isEeaOrUnknown()) {
                            showAdForm();
                        } else {
                            // When isEeaOrUnknown() is false, no form is needed: the offer is
                            // stored as handled before fallbackListener runs.
                            AppSettings2 settings = new SettingsStore(context);


                            settings.setOfferHandled(true);

                            fallbackListener.onFallback();
                        }

                        break;
                    // For NON_PERSONALIZED and PERSONALIZED, neither a dialog nor the fallback
                    // runs.
                    case NON_PERSONALIZED:
                        break;
                    case PERSONALIZED:
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                Log.v(TAG, "Ads: onFailedToUpdateConsentInfo: " + errorDescription);

                // A failed update falls back to the non-personalized dialog rather than the full
                // ad form.
                showConsentDialog();
            }

            private boolean isEeaOrUnknown() {
                return consentInformation.h();
            }
        });
    }


    /**
     * AdFormDialog receives both the fallback and purchase listeners, unlike the dialog built in
     * showConsentDialog. Without a network, it is built but not shown.
     */
    public void showAdForm() {
        AdFormDialog adFormDialog = new AdFormDialog(context);
        adFormDialog.setFallbackListener(fallbackListener);
        adFormDialog.setPurchaseListener(listener);
        adFormDialog.initViews();
        if (NetworkChecker.isNetworkAvailable(context)) {
            adFormDialog.show();
        }

    }

    private static final String TAG = "x1.a";

    private final String publisherId = "pub-0000000000000000";

}
