/*
 * Unit checks of the QueryParams and EventBatch rules that the sends use: keys ignore case,
 * decoding happens after splitting, parameters shared by all events go to "static", and a v1
 * payload holds exactly one event.
 */
package com.app.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

/** The QueryParams and EventBatch rules that the sends rest on. */
public class EventBatchTest {

    /**
     * Takes alternating keys and values; an odd count runs past the array end and throws.
     */
    private static QueryParams event(String... pairs) {
        QueryParams params = new QueryParams();
        for (int i = 0; i < pairs.length; i += 2) {
            params.putParam(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void keysIgnoreCaseAndTheFirstValueStays() {
        // The second put uses the same key in a different case, so the first value stays and the
        // size remains 1.
        QueryParams params = event("WT.ti", "first", "wt.TI", "second");
        assertEquals("first", params.getParam("Wt.Ti"));
        assertEquals(1, params.size());
        params.removeParam("WT.TI");
        assertFalse(params.containsKey("wt.ti"));
    }

    @Test
    public void encodedSeparatorsStayInsideTheirValues() {
        QueryParams params = new QueryParams();
        // The string is split on raw & and = before percent-decoding, so %26, %3D and %3F end up
        // inside the values.
        params.parseQueryString("a=1%262&b=x%3Dy&c=why%3F");
        assertEquals("1&2", params.getParam("a"));
        assertEquals("x=y", params.getParam("b"));
        assertEquals("why?", params.getParam("c"));
        assertEquals(3, params.size());
    }

    @Test
    public void paramsCommonToAllEventsGoToStatic() throws Exception {
        EventBatch batch = new EventBatch();
        // a=1 appears in both events and moves to "static"; b differs, so each event keeps only
        // its own b.
        batch.addEvent(1, event("a", "1", "b", "2"));
        batch.addEvent(2, event("a", "1", "b", "3"));
        JSONObject json = new JSONObject(new String(batch.toPayloadV2(), StandardCharsets.UTF_8));
        assertEquals("{\"a\":\"1\"}", json.getJSONObject("static").toString());
        assertEquals("{\"b\":\"2\"}", json.getJSONArray("events").getJSONObject(0).toString());
        assertEquals("{\"b\":\"3\"}", json.getJSONArray("events").getJSONObject(1).toString());
    }

    @Test
    public void v1TakesASingleEvent() {
        EventBatch batch = new EventBatch();
        batch.addEvent(1, event("dcsuri", "/a b"));
        // Form encoding: "/" becomes %2F and the space becomes "+".
        assertEquals("dcsuri=%2Fa+b", new String(batch.toPayloadV1(), StandardCharsets.UTF_8));
        // A second event makes the v1 payload throw, since v1 holds only one event.
        batch.addEvent(2, event("dcsuri", "/c"));
        try {
            batch.toPayloadV1();
            fail("two events in a v1 payload");
        } catch (RuntimeException expected) {
        }
    }
}
