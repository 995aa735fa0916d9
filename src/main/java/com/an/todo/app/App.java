/*
 * Sets up the application object. It keeps the base context and starts ACRA crash reporting, so a
 * crash shows a toast with the crash_toast_text string. It also publishes itself through a static
 * field, so getAppContext can return the stored context from anywhere.
 */
package com.an.todo.app;

import android.content.Context;

import com.nerenaapps.todo.R;

import base.BaseApplication;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text)

public class App extends BaseApplication {
    /**
     * Set in onCreate; a call to getAppContext before that finds it null and throws
     * NullPointerException.
     */
    private static App instance;
    private Context context;

    @Override
    protected void attachBaseContext(Context base) {
        context = base;
        super.attachBaseContext(base);
        ACRA.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setContext(context);
    }

    private static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return App.getInstance().getContext();
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
