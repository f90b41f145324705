package com.app.analytics.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Stores one row per parameter in the Param table, and rows sharing an EventId make up one event.
 */
class EventDatabase extends SQLiteOpenHelper {

	private SQLiteDatabase database;

	protected EventDatabase(Context context) {
		// This is schema version 1, and onUpgrade does nothing.
		super(context, "Webtrends.db", null, 1);
		// Opening the database here runs onCreate on first use.
		database = getWritableDatabase();
	}

	/** Load a range of events from the database.
	 * 
	 * @param startEventId			Starting event id (inclusive).
	 * @param endEventId			Ending event id (inclusive).
	 * @return						Event batch loaded from database with the event range requested.
	 */
	protected EventBatch loadEvents(long startEventId, long endEventId) {
		Cursor rows = null;
		QueryParams currentEvent = null;
		// Id 0 marks "no event yet"; EventStore assigns ids starting at 1.
		long currentEventId = 0;
		EventBatch eventBatch = new EventBatch();

		try {
			String[] bindArgs = new String[2];

			bindArgs[0] = String.valueOf(startEventId);
			bindArgs[1] = String.valueOf(endEventId);

			// Rows are ordered by EventId so each event's params are contiguous, which the
			// grouping below relies on. Both bounds are inclusive.
			rows = database.query("Param", null, "EventId BETWEEN ? AND ?", bindArgs, null, null, "EventId", null);

			int nameIndex = rows.getColumnIndex("Name");
			int valueIndex = rows.getColumnIndex("Value");
			int eventIdIndex = rows.getColumnIndex("EventId");

			while (rows.moveToNext()) {
				// A new id closes the previous event and starts a new one.
				if (currentEventId != rows.getLong(eventIdIndex)) {
					if (currentEvent != null)
						eventBatch.addEvent(currentEventId, currentEvent);

					currentEventId = rows.getLong(eventIdIndex);
					currentEvent = new QueryParams();
				}

				if (currentEvent != null)
					currentEvent.putParam(rows.getString(nameIndex), rows.getString(valueIndex));
			}

			// The loop never adds the last event, so it is added here.
			if (currentEvent != null)
				eventBatch.addEvent(currentEventId, currentEvent);
		}

		finally {
			if (rows != null)
				rows.close();
		}

		return eventBatch;
	}

	/** Get the range of current events stored in the database.
	 * 
	 * @return			The first and last come as a single pair (list) of long values, [ min, max ], or null if no events are in the database.
	 */
	protected List<Long> eventIdRange() {
		Cursor rows = null;
		List<Long> range = null;

		try {
			// On an empty table, MIN and MAX return one row of NULLs, which the null check below
			// detects.
			String sqlQuery = "SELECT MIN(EventId) AS minValue, MAX(EventId) AS maxValue FROM Param;";

			rows = database.rawQuery(sqlQuery, null);

			int minIndex = rows.getColumnIndex("minValue");
			int maxIndex = rows.getColumnIndex("maxValue");

			if (rows.getCount() > 0) {
				rows.moveToFirst();

				if (rows.getString(minIndex) != null) {
					range = new LinkedList<Long>();
					range.add(rows.getLong(minIndex));
					range.add(rows.getLong(maxIndex));
				}
			}
		}

		finally {
			if (rows != null)
				rows.close();
		}

		return range;
	}

	/** Save a single event to the database.
	 * 
	 * @param eventData		Data to save to the database.
	 * @param eventId			Id that should be attached to the event.
	 * @return				True if the event is saved, false if not.
	 */
	protected boolean saveEvent(QueryParams eventData, long eventId) {
		ContentValues values = new ContentValues();

		// All params of an event are committed together, only once setTransactionSuccessful has
		// run.
		database.beginTransaction();
		try {
			// An event with no params writes no rows but still returns true.
			for (Map.Entry<String, String> entry : eventData.entrySet()) {
				values.put("EventId", eventId);
				values.put("Name", entry.getKey());
				values.put("Value", entry.getValue());

				// The same ContentValues is reused; all three columns are overwritten on each pass.
				if (database.insert("Param", null, values) == -1)
					throw new IllegalStateException("Unable to insert parameter into database.");
			}

			database.setTransactionSuccessful();
		} finally {
			// A failed insert rolls the event back and still ends the transaction.
			database.endTransaction();
		}

		// Failure is signalled by the exception above, never by returning false.
		return true;
	}

	/** Remove a range of events from the database with the passed in event ids.
	 * 
	 * @param startEventId		Starting event id (inclusive) of the range to remove.
	 * @param endEventId			Ending event id (inclusive) of the range to remove.
	 * @return					True if one or more events is removed, false if not.
	 */
	protected boolean deleteEvents(long startEventId, long endEventId) {
		String[] bindArgs = new String[2];

		bindArgs[0] = String.valueOf(startEventId);
		bindArgs[1] = String.valueOf(endEventId);

		// Returns true only if at least one row was deleted.
		return database.delete("Param", "EventId BETWEEN ? AND ?", bindArgs) > 0;
	}

	/** Method called during creation of the database. */
	public void onCreate(SQLiteDatabase db) {
		String createTable = "CREATE TABLE IF NOT EXISTS Param (EventId BIGINT,Name VARCHAR,Value VARCHAR);";
		db.execSQL(createTable);

		String createIndex = "CREATE INDEX IF NOT EXISTS EventIdIndex ON Param (EventId);";
		db.execSQL(createIndex);
	}

	/** Method called during an upgrade of the database. */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
