package com.app.analytics.events;

import android.content.Context;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Every send task runs on one scheduler thread, so tasks run one after another and never
 * concurrently.
 */
class SendScheduler {


	// Settings object containing the configuration values.
	private final Settings settings;

	// Context of the current process.
	private final Context context;

	// EventStore object of the events in the Webtrends.db database file.
	private final EventStore eventStore;

	// Live operations service executing the background send task on a schedule.
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

	// Battery and network checker that decides whether event sending should execute.
	private final ConditionChecker conditions;
	// Checked by SendTask before each send window.
	private boolean sending;
	// number of millisecond to wait between SendTask cycles
	private int sendIntervalMillis;
	// Number of events that will trigger a send.
	private int sendThreshold;
	private AnalyticsTracker tracker;
	private ScheduledFuture sendFuture;

	protected SendScheduler(AnalyticsTracker tracker, ConditionChecker conditions) {
		this.tracker = tracker;
		this.settings = tracker.getSettings();
		this.context = tracker.getContext();
		this.eventStore = tracker.getEventStore();
		this.conditions = conditions;

		refreshLimits();
		settings.addObserver(new Observer() {
			public void update(Observable settingsChanged, Object key) {
				// Assumes settings notify observers with the changed ConfigKey as the argument.
				ConfigKey changedKey = (ConfigKey) key;
				if(changedKey == ConfigKey.MAX_PERSISTED_EVENTS || changedKey == ConfigKey.AUTO_SEND_THRESHOLD_PERCENT || changedKey == ConfigKey.SEND_INTERVAL_MILLIS) {
					refreshLimits();
					// cancel(false) lets a task that is already running finish before the new
					// schedule takes over.
					if (sendFuture != null) sendFuture.cancel(false);
					// An initial delay of 0 makes the first send window under the new interval run
					// immediately.
					sendFuture = executor.scheduleAtFixedRate(new SendTask(false, tracker, SendScheduler.this), 0, sendIntervalMillis, TimeUnit.MILLISECONDS);
				}
			}
		});
		eventStore.addObserver(new Observer() {
			// Called synchronously from EventStore.addEvent while the store's lock is held, so it
			// only submits a task.
			public void update(Observable eventStoreChanged, Object event) {
				// If the event count is above the threshold percent of the max allowed stored, then send immediately.
				if (eventStore.eventCount() >= sendThreshold)
					sendNow(false);
			}
		});
		// Schedule the background task that handles sending data to the specified endpoint.
		sendFuture = executor.scheduleAtFixedRate(new SendTask(false, tracker, this), 0, sendIntervalMillis, TimeUnit.MILLISECONDS);
	}
	/**
	 * The threshold is the configured fraction of MAX_PERSISTED_EVENTS, truncated. For example,
	 * 0.5 × 1000 gives 500.
	 */
	private void refreshLimits() {
		// Get the send threshold.
		double maxEvents = (Integer) ConfigKey.MAX_PERSISTED_EVENTS.getValue();
		// Percentage of events in storage before sending is force triggered.
		this.sendThreshold = (int)(((Double) ConfigKey.AUTO_SEND_THRESHOLD_PERCENT.getValue()) * maxEvents);
		// Determine the send interval.
		this.sendIntervalMillis = (Integer) ConfigKey.SEND_INTERVAL_MILLIS.getValue();
	}

	/** Immediately start a send task to be processed by the scheduler.*/
	protected void sendNow(boolean shouldFlush) {
		// The cast selects the submit(Runnable) overload.
		executor.submit((Runnable) new SendTask(shouldFlush, tracker, this));
	}

	protected boolean isSending() {
		return sending;
	}

	protected ConditionChecker getConditions() {
		return conditions;
	}

	protected EventStore getEventStore() {
		return eventStore;
	}
}
