package com.app.analytics.events;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds events keyed by id in ascending order, so the first key is always the oldest event in the
 * batch.
 */
class EventBatch {

	protected EventBatch() {
	}

	// Local instance of the events being held in this batch. The long type is the event id.
	private final SortedMap<Long, QueryParams> events = new TreeMap<Long, QueryParams>();


	/** Convert the keys and values in a key/value map to a JSON object.
	 * 
	 * @param map		Map containing the key/values to convert.
	 * @return			Formatted JSON object.
	 */
	private static JSONObject mapToJson(Map<String, String> map) {
		JSONObject json = new JSONObject();

		try {
			for (Entry<String, String> entry : map.entrySet())
				json.put(entry.getKey(), entry.getValue());
		}

		catch (Exception e) {
			Logger.logErrorWithThrowable("Unable to convert events to JSON", e);
		}

		return json;
	}

	/** Return the number of events stored in this event batch. */
	protected int size() {
		return events.size();
	}

	/** Take (and remove) a number of events from this event batch.
	 * 
	 * @param numberToTake		Number of events to take from this event batch.
	 * @return					A new event batch containing the taken events.  If no events are removed then the event batch will be empty.
	 */
	protected EventBatch take(int numberToTake) {
		// A request larger than the batch is capped, and zero or a negative number returns an
		// empty batch.
		int numberRemoved = Math.min(numberToTake, events.size());
		EventBatch batch = new EventBatch();

		if (numberRemoved > 0) {
			// The id set is a copy, so removing from events inside the loop below does not disturb
			// the iteration.
			SortedSet<Long> eventIds = eventIds();
			long firstEventId = eventIds.first();
			// The headSet bound is exclusive and assumes consecutive ids. For example, first id 5
			// and numberToTake 3 give ids 5, 6 and 7.
			SortedSet<Long> eventsToTake = eventIds.headSet(firstEventId + numberToTake);

			for (long id : eventsToTake) {
				batch.addEvent(id, events.get(id));
				events.remove(id);
			}
		}

		return batch;
	}

	/**
	 * Return a list of Query Params objects with specific params removed.
	 * @param elementsToRemove the elements to remove.
	 */
	protected List<QueryParams> withParams(QueryParams elementsToRemove) {
		List<QueryParams> result = new ArrayList<QueryParams>();
		for (Entry<Long, QueryParams> entry : events.entrySet()) {
			// Params are removed from the clone rather than from the stored value.
			QueryParams newParam = (QueryParams) entry.getValue().clone();
			// Only the keys of elementsToRemove are used. Their values are ignored.
			for (Entry<String, String> elem : elementsToRemove.entrySet())
				newParam.removeParam(elem.getKey());
			result.add(newParam);
		}
		return result;
	}

	/** Add an event to this event batch.
	 * 
	 * @param eventId		Id of the event.
	 * @param eventData		QueryParams of the event.
	 */
	protected void addEvent(long eventId, QueryParams eventData) {
		events.put(eventId, eventData);
	}

	/** Get the sorted set of event Ids in this event batch.
	 * 
	 * @return		Sorted set of event ids in the event batch.
	 */
	protected SortedSet<Long> eventIds() {
		return new TreeSet<Long>(events.keySet());
	}

	/** Convert this event batch into a v1 payload.
	 * 
	 * @return			Byte array of the event data.
	 */
	protected byte[] toPayloadV1() {
		// A v1 payload holds one event at most. An empty batch gives an empty array, and a null
		// event value gives null.
		if (events.size() > 1)
			throw new RuntimeException("Only a single event can be represented in the DC API v1 payload");

		byte[] payload;

		if (events.size() == 0)
			payload = new byte[0];

		else {
			QueryParams eventData = events.get(events.firstKey());
			payload = eventData != null ? eventData.toQueryString().getBytes(Charset.forName("UTF-8")) : null;
		}

		return payload;
	}

	/** Convert this event batch into a v2 payload.
	 * 
	 * @return			Byte array of the event data as JSON.
	 */
	protected byte[] toPayloadV2() {
		// Params shared by every event go once into "static", and each event keeps only its
		// remaining params.
		QueryParams commonParams = commonParams();
		List<QueryParams> filteredEvents = withParams(commonParams);
		JSONObject json = new JSONObject();

		try {
			// Move all common parameters to the "static" JSON object that applies to all events in the batch.
			JSONObject staticMap = new JSONObject();
			for (Entry<String, String> p : commonParams.entrySet())
				staticMap.put(p.getKey(), p.getValue());
			json.put("static", staticMap);

			// Build the "events" list which contains all of the events in this batch.
			JSONArray eventsList = new JSONArray();
			for (Map<String, String> event : filteredEvents)
				eventsList.put(EventBatch.mapToJson(event));

			json.put("events", eventsList);
		}

		catch (Exception e) {
			Logger.logErrorWithThrowable("Unable to convert events to JSON", e);
		}

		// If building the JSON fails, whatever was added before the failure is still returned.
		return json.toString().getBytes(Charset.forName("UTF-8"));
	}

	/**
	 * Gets the common params for all events in this batch
	 */
	protected QueryParams commonParams() {
		// A key is common only if every event has it with one single value. For example, {a=1,b=2}
		// and {a=1,b=3} give {a=1}. One event gives all its params, and an empty batch gives none.
		Map<String, Set<String>> commons = new HashMap<String, Set<String>>();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		QueryParams result = new QueryParams();
		for (QueryParams eventParams : events.values()) {
			for (final Entry<String, String> eventParam : eventParams.entrySet()) {
				String key = eventParam.getKey();
				String value = eventParam.getValue();
				if (commons.containsKey(key)) {
					commons.get(key).add(value);
					counts.put(key, counts.get(key) + 1);
				} else {
					// This creates an anonymous HashSet subclass seeded with the first value seen
					// for the key.
					commons.put(key, new HashSet<String>() {{ add(eventParam.getValue());}});
					counts.put(key, 1);
				}
			}
		}

		for (Entry<String, Set<String>> entry : commons.entrySet()) {
			Set<String> values = commons.get(entry.getKey());
			String key = entry.getKey();
			// A count equal to the batch size means every event had the key, since a key occurs at
			// most once per event.
			if (values.size() == 1 && counts.get(key) == this.events.size())
				result.putParam(key, (String) values.toArray()[0]);
		}

		return result;
	}
}
