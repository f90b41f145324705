/*
 * Runs RemoteConfigTask on one background thread: once immediately and then at a fixed rate set by
 * RCS_POLL_INTERVAL_MILLIS. The constructor schedules polling and then watches the settings,
 * rescheduling whenever the interval or the RCS_ENABLED flag changes. Each run gets its own task,
 * but all runs share the same ConditionChecker and the "WTRcs" preference store.
 */
package com.app.analytics.events;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Schedules the RemoteConfigTask
 */
class RemoteConfigScheduler {

    private final Context context;
    private final AnalyticsTracker tracker;
    private final Settings settings;
    private final ConditionChecker conditions;
    private final PrefsStore prefs;

    /**
     * With a single thread, polls run one after another, never at the same time.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture pollFuture;

    /**
     * Constructor
     */
    protected RemoteConfigScheduler(AnalyticsTracker tracker, ConditionChecker conditions) {
        this.tracker = tracker;
        this.settings = tracker.getSettings();
        this.context = tracker.getContext();
        this.conditions = conditions;
        this.prefs = new PrefsStore("WTRcs", this.context);

        reschedule();
        settings.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                ConfigKey key = (ConfigKey) data;
                // Only changes to these two keys reschedule polling; other settings changes are
                // ignored.
                if (key == ConfigKey.RCS_POLL_INTERVAL_MILLIS || key == ConfigKey.RCS_ENABLED) {
                    reschedule();
                }
            }
        });
    }

    /**
     * Updates the scheduler
     */
    private void reschedule() {
        if (pollFuture != null) {
            // cancel(false) lets a poll that is already running finish, but stops any further
            // runs.
            pollFuture.cancel(false);
        }

        if ((Boolean) ConfigKey.RCS_ENABLED.getValue()) {
            // This immediate run is a separate task, so polling starts without waiting one full
            // interval.
            executor.submit((Runnable) new RemoteConfigTask(tracker, context, settings, conditions, prefs)); //immediate
            int interval = (Integer) ConfigKey.RCS_POLL_INTERVAL_MILLIS.getValue();
            // The first scheduled run starts one interval after the immediate one, and runs keep
            // that spacing until they are cancelled.
            pollFuture = executor.scheduleAtFixedRate(new RemoteConfigTask(tracker, context, settings, conditions, prefs), interval, interval, TimeUnit.MILLISECONDS);
        }
    }
}
