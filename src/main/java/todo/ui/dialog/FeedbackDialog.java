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
import listeners.NavigationListener;
import settings.AppSettings2;
import settings.SettingsStore;

/**
 * Tells an unpaid user why to buy the premium version. The back key and outside touches cannot
 * cancel it; its button stores that the prompt is no longer due and goes on.
 */
public class FeedbackDialog extends AlertDialog implements View.OnClickListener
{
    private final Context context;
    private View dialogView;
    protected AppSettings2 settings;
    private NavigationListener listener;

    public FeedbackDialog(Context context)
    {
        super(context);
        this.context = context;
    }

    /** The layout inflated by prepare; it holds btnOk. */
    protected int getLayoutId()
    {
        return R.layout.dialog_feedback;
    }

    /** Stores that the prompt is no longer due. */
    protected void markAnswered()
    {
        settings.setFeedbackDialogDate(null);
    }

    private void onOk()
    {
        try
        {
            markAnswered();
            dismiss();
            listener.onNavigate();
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Must run before show, because onClick reads dialogView.
     */
    public void prepare()
    {
        LayoutInflater factory = LayoutInflater.from(context);
        dialogView = factory.inflate(getLayoutId(), null);
        setView(dialogView);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        settings = new SettingsStore(context);

        getOkButton().setOnClickListener(this);
    }

    public void onClick(View view)
    {
        if (view == dialogView.findViewById(R.id.btnOk))
        {
            onOk();
        }
    }

    protected void onCreate(Bundle savedInstanceState)
    {
        if (getWindow() == null)
        {
            throw new RuntimeException("getWindow is null!");
        }
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    private Button getOkButton()
    {
        return (Button) dialogView.findViewById(R.id.btnOk);
    }

    public void setListener(NavigationListener listener)
    {
        this.listener = listener;
    }
}
