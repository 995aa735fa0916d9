/*
 * Supplies the plumbing the screens share: onAttach keeps the host activity, which goBack and
 * navigateTo use, and navigateTo needs it to be an AppBaseActivity. refresh leads through reload
 * to loadData, so a subclass can change either step. onLoadStarted and onLoadFinished add and
 * remove one centered spinner on the activity's content view.
 */
package app.calendar.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import base.AppBaseActivity;

/**
 * Base of every screen shown in the main activity's content frame. A screen inflates rootView in
 * onCreateView, loads its data in loadData (run by refresh), and gets the keys that MainActivity
 * passes on through onBackPressed.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Activity activity;
    private ProgressBar progressBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws.
        activity = (Activity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after the platform's resume work on every return to the front, not only the first.
        onFragmentResumed();
    }

    /** Loads the screen's data again. */
    public void refresh() {
        reload();
    }

    protected void reload() {
        loadData();
    }

    /** Starts loading the screen's data. */
    public void loadData() {
    }

    /** Runs each time the screen comes to the front. */
    public void onFragmentResumed() {
    }

    /** Handles a key passed on by the activity; true when it was used. */
    public abstract boolean onBackPressed(int keyCode);

    /** Leaves the screen the way the activity's back handling does. */
    protected void goBack() {
        activity.onBackPressed();
    }

    /** Shows the fragment in place of this screen. */
    protected void navigateTo(Fragment fragment) {
        ((AppBaseActivity) activity).replaceContent(fragment);
    }

    /** Shows a spinner over the activity's content while a load runs. */
    protected void onLoadStarted() {
        // Only one spinner is shown at a time: a second onLoadStarted before onLoadFinished adds
        // nothing.
        if (progressBar == null) {
            progressBar = new ProgressBar(activity);
            ViewGroup content = activity.findViewById(android.R.id.content);
            // FrameLayout params with Gravity.CENTER place the spinner in the middle of the
            // content view, over the screen.
            content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    /** Removes the spinner of onLoadStarted. */
    protected void onLoadFinished() {
        if (progressBar != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
            // Cleared so the next onLoadStarted builds a new spinner; calling onLoadFinished with
            // no spinner shown does nothing.
            progressBar = null;
        }
    }
}
