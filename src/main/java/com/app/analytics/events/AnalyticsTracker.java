/*
 * Collects screen events for the analytics library. start() builds the settings and the event
 * store, then hands the tracker to the send and remote-config schedulers. Those schedulers later
 * reach the store, settings and sender through the package-private getters. Events logged before
 * start() are discarded with an error log. setConfigValue uses the settings created there, so
 * start() must run first, as the application does in onCreate.
 */
package com.app.analytics.events;

import android.content.Context;

import java.util.Map;

/**
 * Entry point of the analytics library. start() opens the event store and starts the send and
 * remote-config schedulers; each logEvent is stored and sent by them later.
 */
public class AnalyticsTracker {

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    private Context context;
    private Settings settings;
    private EventStore eventStore;
    private final HttpSender httpSender = new HttpSender();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public synchronized void start(Context context) {
        // The application context is kept so that an activity passed in is not held for the
        // tracker's lifetime.
        this.context = context.getApplicationContext();
        settings = new Settings();
        eventStore = new EventStore(this.context, settings);
        ConditionChecker conditions = new ConditionChecker(this.context);
        new SendScheduler(this, conditions);
        new RemoteConfigScheduler(this, conditions);
    }

    /**
     * Stores one screen event; nothing is stored before start().
     */
    public void logEvent(String url, String title, String event, Map<String, String> extraParams, String viewName) {
        // Reads the field once so the null check and the addEvent call see the same store even if
        // start() runs meanwhile.
        EventStore store = eventStore;
        if (store == null) {
            Logger.logError("Event dropped, the tracker is not started: " + title);
            return;
        }
        store.addEvent(EventFactory.screenParams(url, title, event, extraParams, viewName));
    }

    /**
     * Sets a configuration value from text; remote says whether the remote config sent it.
     */
    public void setConfigValue(String key, String value, boolean remote) {
        // Logs only when Settings accepted the value; unknown keys and unreadable text are logged
        // there instead.
        if (settings.setConfigValue(key, value)) {
            Logger.logInfo((remote ? "Remote" : "Local") + " setting " + key + "=" + value);
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public Context getContext() {
        return context;
    }

    EventStore getEventStore() {
        return eventStore;
    }

    HttpSender getHttpSender() {
        return httpSender;
    }
}
