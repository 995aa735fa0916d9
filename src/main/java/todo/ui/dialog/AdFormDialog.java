/*
 * Callers set both listeners, call initViews and then show. onCreate removes the title bar before
 * the dialog builds its content. In onClick, each button is matched against the inflated view and
 * sent to onAdsChosen with true or false, or to onBuyChosen. The answer is written through the
 * SettingsStore that initViews creates.
 */
package todo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.nerenaapps.todo.R;

import errors.ErrorLogger;
import listeners.ConsentListener;
import listeners.PurchaseListener;
import settings.AppSettings2;
import settings.SettingsStore;

/**
 * The consent form: personalized ads, non-personalized ads, or the ad-free premium version. An
 * ads answer is stored as the handled offer before fallbackListener starts over; the premium
 * answer goes to purchaseListener. The back key and outside touches cannot cancel it.
 */
public class AdFormDialog extends AlertDialog implements View.OnClickListener
{
    private final Context context;
    private View dialogView;
    private AppSettings2 settings;
    /**
     * Used without a null check inside onAdsChosen's try block, so an unset listener ends in the
     * catch and is only logged.
     */
    private ConsentListener fallbackListener;
    /**
     * Called on the premium answer, outside any try block, so an exception it throws reaches the
     * click handler.
     */
    private PurchaseListener purchaseListener;

    public AdFormDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    private void onAdsChosen(boolean personalized)
    {
        try
        {
            // Both values are written before dismissing and calling the listener, so they are kept
            // even if either of those throws; any exception is logged.
            settings.setPersonalizedAllowed(personalized);
            settings.setOfferHandled(true);
            dismiss();
            fallbackListener.onFallback();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    private void onBuyChosen()
    {
        // Nothing is stored on this path, so isOfferHandled stays as it was unless the purchase
        // side changes it.
        dismiss();
        purchaseListener.onPurchaseClicked();
    }

    /**
     * Must run before show, because onClick reads dialogView.
     */
    public void initViews()
    {
        LayoutInflater factory = LayoutInflater.from(context);
        dialogView = factory.inflate(R.layout.dialog_ad_form, null);
        setView(dialogView);
        // With cancelling off, one of the three buttons is the only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        settings = new SettingsStore(context);

        findButton(R.id.btnPersonalizedAds).setOnClickListener(this);
        findButton(R.id.btnNonPersonalizedAds).setOnClickListener(this);
        findButton(R.id.btnBuyAdFree).setOnClickListener(this);
    }

    public void onClick(View view)
    {
        // Compares view identity with the view found by id in this layout; a view that matches
        // none of the three ids is ignored.
        if (view == dialogView.findViewById(R.id.btnPersonalizedAds))
        {
            onAdsChosen(true);
        }
        else if (view == dialogView.findViewById(R.id.btnNonPersonalizedAds))
        {
            onAdsChosen(false);
        }
        else if (view == dialogView.findViewById(R.id.btnBuyAdFree))
        {
            onBuyChosen();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        if (getWindow() == null)
        {
            // requestFeature only works before the content is set, which super.onCreate does, so
            // it must come first; without a window the feature cannot be requested.
            throw new RuntimeException("getWindow is null!");
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button findButton(int id)
    {
        return (Button) dialogView.findViewById(id);
    }

    public void setFallbackListener(ConsentListener fallbackListener)
    {
        this.fallbackListener = fallbackListener;
    }

    public void setPurchaseListener(PurchaseListener purchaseListener)
    {
        this.purchaseListener = purchaseListener;
    }
}
