/*
 * Shows a fixed notice with one OK button; pressing it records that personalized ads are not
 * allowed and that the offer was handled, then hands control to a ConsentListener. The caller must
 * call initViews, which inflates the layout, creates the SettingsStore and wires the button, and
 * must set the listener before OK is pressed.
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
import settings.AppSettings2;
import settings.SettingsStore;

public class NonPersonalizedAdsDialog extends AlertDialog implements View.OnClickListener
{
    private final Context context;
    private View dialogView;
    private AppSettings2 settings;  
    private ConsentListener consentListener;

	public NonPersonalizedAdsDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Writes both settings and then calls onFallback. Any failure, such as initViews or
	 * setConsentListener not having run, is only logged, and this method does not dismiss the
	 * dialog.
	 */
	private void onAgree()
	{
        try
        {
            settings.setPersonalizedAllowed(false);
            settings.setOfferHandled(true);
            consentListener.onFallback();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void initViews()
    {
        LayoutInflater factory = LayoutInflater.from(context);      
        dialogView = factory.inflate(R.layout.dialog_non_personalized_ads_will_be_shown, null);        
        setView(dialogView);
        // Neither the back key nor a tap outside closes the dialog, so it stays up until it is
        // dismissed in code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        settings = new SettingsStore(context);
        
        getOkButton().setOnClickListener(this);
    }

    public void onClick(View view)
    {
        if(view == dialogView.findViewById(R.id.btnOk))
        {
            onAgree();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {		
		if(getWindow() == null)
		{
			throw new RuntimeException("getWindow is null!");
		}
        // Window features must be requested before super.onCreate sets up the content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button getOkButton()
	{
		return(Button)dialogView.findViewById(R.id.btnOk);
	}    
    
    public void setConsentListener(ConsentListener consentListener) {
        this.consentListener = consentListener;
    }        
}
