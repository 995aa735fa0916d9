/*
 * Extends ConfirmDialog with a price line. onConfirm stores nothing, so the confirm button only
 * dismisses the dialog and calls the confirm action. prepareLayout asks billingManager for the
 * price. setHost must have been called before the price arrives, because the callback posts
 * through host.
 */
package todo.ui.dialog;

import android.content.Context;
import android.widget.TextView;

import com.nerenaapps.todo.R;

import app.billing.PurchaseManager;
import listeners.PriceCallback;

/**
 * Offers the premium version at the price billing gives; its confirm button starts the purchase
 * through the confirm action. The user may close it without buying.
 */
public class PurchaseDialog extends ConfirmDialog
{
    private final PurchaseManager billingManager;

    public PurchaseDialog(Context context, PurchaseManager billingManager)
    {
        super(context);
        this.billingManager = billingManager;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_purchase;
    }

    @Override
    protected void onConfirm()
    {
    }

    /**
     * The price arrives from billing, maybe on another thread, so it is shown on the host's UI
     * thread.
     */
    @Override
    public void prepareLayout()
    {
        super.prepareLayout();
        // Must come after super.prepareLayout, which switches both off; set earlier, they would be
        // overwritten.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        billingManager.loadPrice(new PriceCallback() {
            @Override
            public void onPriceLoaded(final String price) {
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Until this runs, tvPrice shows whatever text the layout gives it.
                        getPriceText().setText(price);
                    }
                });
            }
        });
    }

    private TextView getPriceText()
    {
        return (TextView) dialogView.findViewById(R.id.tvPrice);
    }
}
