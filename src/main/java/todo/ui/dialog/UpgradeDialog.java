/*
 * Inherits FeedbackDialog's prepare and setListener. Its onConfirm override leaves the feedback
 * date untouched and clears only the upgrade flag.
 */
package todo.ui.dialog;

import android.content.Context;

import com.nerenaapps.todo.R;

/**
 * Thanks a premium user for the purchase. It works as FeedbackDialog, with its own layout, and its
 * button stores that the upgrade prompt is no longer due.
 */
public class UpgradeDialog extends FeedbackDialog
{
    public UpgradeDialog(Context context)
    {
        super(context);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.dialog_upgrade;
    }

    @Override
    protected void onConfirm()
    {
        settings.setUpgradeDialogDue(false);
    }
}
