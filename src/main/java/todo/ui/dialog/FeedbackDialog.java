/*
 * Reuses ConfirmDialog with its own layout. Confirming clears the stored feedback date, so
 * isFeedbackDialogDue reports false until a new date is set. setListener wraps a
 * NavigationListener in the DialogAction that ConfirmDialog calls after dismissing.
 */
package todo.ui.dialog;

import android.content.Context;

import com.nerenaapps.todo.R;

import listeners.DialogAction;
import listeners.NavigationListener;

/**
 * Tells an unpaid user why to buy the premium version. The back key and outside touches cannot
 * cancel it; its button stores that the prompt is no longer due and goes on.
 */
public class FeedbackDialog extends ConfirmDialog
{
    public FeedbackDialog(Context context)
    {
        super(context);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_feedback;
    }

    @Override
    protected void onConfirm()
    {
        // Null is stored as 0, which isFeedbackDialogDue never counts as due.
        settings.setFeedbackDialogDate(null);
    }

    /**
     * Must run before show, because onClick reads dialogView.
     */
    public void prepare()
    {
        prepareLayout();
    }

    public void setListener(final NavigationListener listener)
    {
        setOnConfirmListener(new DialogAction()
        {
            @Override
            public void onAction()
            {
                listener.onNavigate();
            }
        });
    }
}
