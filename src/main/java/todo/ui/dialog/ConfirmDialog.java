/*
 * Base dialog whose subclasses replace the layout through getLayoutId and what confirming stores
 * through onConfirm. Callers set the confirm listener, call prepareLayout and then show. A press
 * on btnConfirm runs onConfirm, dismisses the dialog and calls the listener, and any exception is
 * logged rather than thrown. host is stored for subclasses; this class does not read it.
 */
package todo.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.nerenaapps.todo.R;

import errors.ErrorLogger;
import listeners.DialogAction;
import settings.AppSettings2;
import settings.SettingsStore;

/**
 * The start dialog of a first start. The back key and outside touches cannot cancel it; its
 * confirm button stores that it was shown, closes it and runs the confirm action.
 */
public class ConfirmDialog extends AlertDialog implements View.OnClickListener
{
    protected final Context context;
    protected View dialogView;
    protected Activity host;
    protected AppSettings2 settings;
    private DialogAction confirmListener;

    public ConfirmDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /** The layout inflated by prepareLayout; it holds btnConfirm. */
    protected int getLayoutId()
    {
        return R.layout.dialog_confirm;
    }

    /** Stores what confirming means before the dialog closes. */
    protected void onConfirm()
    {
        settings.setShowStartDialog(false);
    }

    private void confirm()
    {
        try
        {
            // onConfirm runs first, so the stored flag is written before the listener moves on; if
            // a step throws, the steps after it are skipped and the exception is logged.
            onConfirm();
            dismiss();
            confirmListener.onAction();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Must run before show, because onClick reads dialogView.
     */
    public void prepareLayout()
    {
        LayoutInflater factory = LayoutInflater.from(context);
        dialogView = factory.inflate(getLayoutId(), null);
        setView(dialogView);
        // Subclasses that may be closed without confirming, such as PurchaseDialog, switch
        // cancelling back on after this method returns.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Every onConfirm reads settings, so prepareLayout must run before the first confirm.
        settings = new SettingsStore(context);

        getConfirmButton().setOnClickListener(this);
    }

    public void onClick(View view)
    {
        if (view == dialogView.findViewById(R.id.btnConfirm))
        {
            confirm();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        if (getWindow() == null)
        {
            throw new RuntimeException("getWindow is null!");
        }
        // The title feature has to be requested before super.onCreate sets the content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button getConfirmButton()
    {
        return (Button) dialogView.findViewById(R.id.btnConfirm);
    }

    public void setHost(Activity host)
    {
        this.host = host;
    }

    public void setOnConfirmListener(DialogAction confirmListener)
    {
        this.confirmListener = confirmListener;
    }
}
