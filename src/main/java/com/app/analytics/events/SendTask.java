package com.app.analytics.events;

import java.net.URL;

/**
 * Each call runs one send window against the configured DC API.
 */
class SendTask extends BackgroundTask {

	private final AnalyticsTracker tracker;
	private final ConditionChecker conditions;
	private final EventStore eventStore;
	private final SendScheduler scheduler;
	private final Settings settings;
	private final boolean flush;

	protected SendTask(boolean flush, AnalyticsTracker tracker, SendScheduler scheduler) {
		this.tracker = tracker;
		this.flush = flush;
		this.scheduler = scheduler;
		this.eventStore = scheduler.getEventStore();
		this.conditions = scheduler.getConditions();
		this.settings = tracker.getSettings();
	}

	@Override
	protected boolean shouldRepeat() {
		return true;
	}

	/** Send the given batch of events as a post to the DC API Version 1.
	 * 
	 * @param batch			EventBatch object containing the events to send.
	 */
	private void sendPayloadV1(EventBatch batch, boolean lastBundle) {
		byte[] data = batch.toPayloadV1();
		URL destination = settings.getDcUrl();

		tracker.getHttpSender().sendPlain(destination, data, "application/x-www-form-urlencoded", !lastBundle);
	}

	/** Send the given batch of events as a post to the DC API Version 2.
	 * 
	 * @param batch			EventBatch object containing the events to send.
	 */
	private void sendPayloadV2(EventBatch batch, boolean lastBundle) {
		byte[] data = batch.toPayloadV2();
		URL destination = settings.getDcUrl();

		tracker.getHttpSender().sendGzip(destination, data, "application/json", !lastBundle);
	}

	/** Send events up to the configuration defined DC API. */
	private void sendEvents() {
		int numberToSend;
		int dcApiVersion = settings.getDcApiVersion();
		int eventCount;
		// A flush sends everything stored at this moment; otherwise up to EVENTS_PER_SEND events
		// are sent.
		if (flush) {
			eventCount = eventStore.eventCount();
		} else {
			eventCount = (Integer) ConfigKey.EVENTS_PER_SEND.getValue();
		}
		// Event batch size that determines how many events to load from database
		int eventBatchSize = (Integer) ConfigKey.EVENTS_PER_SEND.getValue();
		// Max events batch size that goes in a single POST
		int maxRequestBundleSize = dcApiVersion == 1 ? 1 : (Integer) ConfigKey.MAX_EVENTS_PER_REQUEST.getValue();
		EventBatch batch;

		// Events are loaded in chunks of EVENTS_PER_SEND and posted in bundles of
		// MAX_EVENTS_PER_REQUEST. API v1 is always 1.
		while (eventCount > 0) {
			numberToSend = Math.min(eventCount, eventBatchSize); 
			batch = eventStore.takeEvents(numberToSend);
			// Ignore an empty batch.
			if (batch.size() == 0) break;
			while (batch.size() > 0){
				// v1 needs bundles of one because toPayloadV1 throws when given more than one
				// event.
				EventBatch currentBundle = batch.take(maxRequestBundleSize);
				try {
					// Process the events based on the API version.
					switch (dcApiVersion) {
					case 1:
						// The flag is true for the last bundle, which brings the remaining count
						// to zero; the sender keeps the connection alive for the bundles before it.
						sendPayloadV1(currentBundle, eventCount - currentBundle.size() == 0);
						break;

					case 2:
						sendPayloadV2(currentBundle, eventCount - currentBundle.size() == 0);
						break;

					default:
						throw new RuntimeException("Unsupported DC API version: " + dcApiVersion);
					}

					// The events were sent, remove them from storage.
					eventStore.removeEvents(currentBundle); 
					eventCount -= currentBundle.size(); 
				}

				// Something bad with the event data, remove it from storage.
				catch (BadEventException e) {
					eventStore.removeEvents(currentBundle); 
					eventCount -= currentBundle.size(); 
					Logger.logErrorWithThrowable("Bad event data found. This event will be dropped but will continue for the next event", e);
				}

				// Something bad we don't know how to handle happened so we have to bail out.
				catch (SendAbortException e) {
					Logger.logErrorWithThrowable("Unknown exception while sending events. Bailing out", e);
					// Taking events does not delete them, so the unsent ones stay stored.
					return;
				}

				// Something bad we couldn't handle happened, bail out.
				catch (Exception e) {
					Logger.logErrorWithThrowable("Unknown exception while sending event data. Bailing out", e);
					return;
				}
			}

		}
	}

	/** Runs a send window each time called. */
	public Void sendWindow() {
		// Skips the window when nothing is stored or shouldSend reports false.
		if (!scheduler.isSending())
			if (eventStore.eventCount() <= 0 || !conditions.shouldSend())
				Logger.logInfo("Skipping send window due to no events, low battery, or no network connection");

			else
				sendEvents();

		return null;
	}

	@Override
	public Object call() {
		return sendWindow();
	}
}
