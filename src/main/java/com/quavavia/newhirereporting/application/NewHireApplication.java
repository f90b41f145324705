/*
 * On process start, sets the static instance, creates the one AppComponent and starts the
 * analytics tracker. getInstance and getAppComponent return null before onCreate has run.
 */
package com.quavavia.newhirereporting.application;

import android.app.Application;

import com.app.analytics.events.AnalyticsTracker;

/**
 * Creates the dependency component and starts the analytics tracker.
 */
public class NewHireApplication extends Application {

    private static NewHireApplication instance;
    private AppComponent appComponent;

    public static NewHireApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appComponent = new AppComponent();
        AnalyticsTracker.getInstance().start(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
