/*
 * Shows a prompt that cannot be cancelled, with one button that starts a trial by writing several
 * stored settings and then hands control to a NavigationListener. initViews builds the view,
 * creates the SettingsStore and wires the button, so it and setTrialListener must be called before
 * the button is pressed.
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

import java.util.Date;

import errors.ErrorLogger;
import listeners.NavigationListener;
import settings.AppSettings2;
import settings.SettingsStore;
import app.todo.util.DateUtils;

public class StartTrialDialog extends AlertDialog implements View.OnClickListener
{
    private final Context context;
    private View dialogView;
    private AppSettings2 settings;  
    private NavigationListener trialListener;

	public StartTrialDialog(Context context)
	{
		super(context);
		this.context = context;
	}

	/**
	 * Clears the help-dialog flag, stores the result of DateUtils.addDays(today, 7) as the
	 * feedback dialog date, and sets license status 101. It then dismisses the dialog before
	 * calling onNavigate. Settings written before a failure stay written, and the exception is
	 * only logged; a failure before dismiss leaves the dialog open.
	 */
	private void onStartTrial()
	{
        try
        {
            settings.setHelpDialogDue(false);
            Date today = new Date();
            Date theTrialStartDate = DateUtils.addDays(today, 7);
            settings.setFeedbackDialogDate(theTrialStartDate);
            settings.setLicenseStatus(101);
            dismiss();
            trialListener.onNavigate();
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    public void initViews()
    {
        LayoutInflater factory = LayoutInflater.from(context);      
        dialogView = factory.inflate(R.layout.dialog_start_trial_period, null);        
        setView(dialogView);
        // Back presses and outside taps are ignored, so the dialog closes only through dismiss in
        // onStartTrial or other code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        settings = new SettingsStore(context);
        
        getStartButton().setOnClickListener(this);
    }

    public void onClick(View view)
    {
        if(view == dialogView.findViewById(R.id.btnStartTrialPeriod))
        {
            onStartTrial();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {		
		if(getWindow() == null)
		{
			throw new RuntimeException("getWindow is null!");
		}
        // requestFeature is only accepted before super.onCreate installs the dialog content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button getStartButton()
	{
		return(Button)dialogView.findViewById(R.id.btnStartTrialPeriod);
	} 
    
    public void setTrialListener(NavigationListener trialListener) {
        this.trialListener = trialListener;
    }  
}
