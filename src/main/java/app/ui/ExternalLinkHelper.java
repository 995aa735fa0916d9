/*
 * Builds intents for the app's own store listing from its package name: a market: view intent for
 * rating, and a plain-text share of the web listing link.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.nerenaapps.todo.R;

/**
 * Opens the app's store page for rating, and offers a link to it through the share chooser.
 */
public abstract class ExternalLinkHelper {

    /** Opens the app's page in the store app. */
    public static void rateApp(Activity activity) {
        // With no app that handles market: links, startActivity throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    public static void shareApp(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser's title is the other_apps string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.other_apps)));
    }
}
