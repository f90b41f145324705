package com.app.analytics.events;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.SortedSet;

/**
 * Ids are consecutive. The store holds ids lastRemovedId+1 to lastEventId, so the count is their
 * difference.
 */
class EventStore extends Observable {

	// Database connection object.
	private final EventDatabase database;

	// Maximum number of persisted events.
	private int maxEvents;

	// Tracks the last event added to the event store.
	private long lastEventId = 0;

	// Tracks the last event removed from the event store. (usually after an event is sent, removing it from the db).
	private long lastRemovedId = 0;

	protected EventStore(Context context, Settings settings) {
		// Get the database object.
		database = new EventDatabase(context);

		// Get the range of stored event ids from the database.
		List<Long> range = database.eventIdRange();
		maxEvents = (Integer) ConfigKey.MAX_PERSISTED_EVENTS.getValue();

		// For example, a database holding ids 5 to 9 gives lastRemovedId 4 and lastEventId 9,
		// which is a count of 5.
		if (range != null) {
			// The -1 offset allows the eventCount() call to work properly in all cases.
			lastRemovedId = range.get(0) - 1;
			lastEventId = range.get(1);
		}

		settings.addObserver(new Observer() {
			public void update(Observable updatedSettings, Object key) {
				// Enum constants are compared by identity.
				if (key == ConfigKey.MAX_PERSISTED_EVENTS)
					maxEvents = (Integer) ConfigKey.MAX_PERSISTED_EVENTS.getValue();
			}
		});
	}

	/** Notify all observers that an event has been added to the event store.
	 * 
	 * @param events		The event data that has been added.
	 */
	private void notifyEventAdded(QueryParams events) {
		// Observable only notifies after setChanged.
		setChanged();
		notifyObservers(events);
		clearChanged();
	}

	/** Get the total count of events at rest. */
	protected synchronized int eventCount() {
		int result;

		// No event has ever been added, or none survived a restart.
		if (lastEventId == 0)
			result = 0;

		else {
			Log.i("getEventCount", String.valueOf(lastEventId
					- lastRemovedId));

			result = (int) (lastEventId - lastRemovedId);
		}

		return result;
	}

	/** Take a specified number of events from the oldest first in the store.
	 * Although this is a destructive operation, the delete will not happen until the events are later removed.
	 * 
	 * @param numberToTake			Number of events to take from the store.
	 * @return						Batch of the taken events, empty if none are available.
	 */
	protected synchronized EventBatch takeEvents(int numberToTake) {
		// Nothing is deleted here, so repeated calls without removeEvents return the same events.
		// For example, lastRemovedId 4 and a take of 3 load ids 5 to 7.
		int eventCount = Math.min(numberToTake, eventCount());
		EventBatch events;

		// If nothing available to take, return an empty set.
		if (eventCount == 0)
			events = new EventBatch();

		else {
			long startingEventId = lastRemovedId + 1;
			long endingEventId = (startingEventId + eventCount) - 1;

			events = database.loadEvents(startingEventId, endingEventId);
		}

		return events;
	}

	/**
	 * Remove all of the given events from the database.
	 * 
	 * @param eventBatch	The batch of events to delete.
	 */
	protected synchronized void removeEvents(EventBatch eventBatch) {
		// Ignore invalid removals.
		if (eventBatch != null && eventBatch.size() != 0) {
			SortedSet<Long> removeIds = eventBatch.eventIds();
			// Ids already removed are skipped, so the removal starts at the front of the store.
			long startingEventId = Math.max(removeIds.first(), lastRemovedId + 1);

			// The events being removed are not from the front of the event store. This is obviously an invalid state.
			if (startingEventId > lastRemovedId + 1)
				throw new IllegalStateException("Events can only be removed from the back of the event store");

			// Ids beyond the last added event are ignored.
			long endingEventId = Math.min(removeIds.last(), lastEventId);

			// If at least one event was deleted, update the lastRemovedId to change the size of the store.
			if (database.deleteEvents(startingEventId, endingEventId))
				lastRemovedId = (endingEventId - startingEventId) + lastRemovedId + 1;
		}
	}

	/** Add an event to the store.
	 * 
	 * @param params		The query params associated with the event.
	 */
	protected synchronized void addEvent(QueryParams params) {
		// Ensure the store isn't full.  If it is, then discard the oldest events until it's not.
		if (eventCount() >= maxEvents)
			discardOldest(maxEvents - 1);

		// For example, with maxEvents 1000 and 1000 stored, one oldest event is dropped before
		// saving.
		try {
			// The id only advances on a successful save, so after a failure the next add reuses
			// the same id.
			if (database.saveEvent(params, lastEventId + 1)) {
				lastEventId += 1;

				// Notify all listeners that a single event has been added.
				notifyEventAdded(params);
			}}
		catch (Exception e) {
			//if the database insertion fails we log it and do not increment the id to avoid crashing
			Logger.logErrorWithThrowable(e.getMessage(), e);
		}
	}

	/** Remove the oldest events from the event store.
	 * 
	 * @param eventsToKeep		Number of events remaining.
	 * @return					True if events were removed, false if not.
	 */
	protected synchronized boolean discardOldest(int eventsToKeep) {
		try{

			// If the store holds no more than eventsToKeep, the count is zero or negative. The end
			// then falls before the start, nothing matches, and false is returned.
			int eventCount = eventCount() - eventsToKeep;
			long startingEventId = lastRemovedId + 1;
			long endingEventId = (startingEventId + eventCount) - 1;

			// Remove the oldest events. If at least one event was deleted, update the lastRemovedId.
			if (database.deleteEvents(startingEventId, endingEventId)) {
				// All events up to endingEventId are treated as removed.
				lastRemovedId = endingEventId;
				return true;
			}
			return false;
		}
		catch (Exception e){
			Logger.logErrorWithThrowable(e.getMessage(), e);
		}
		return false;
	}
}
