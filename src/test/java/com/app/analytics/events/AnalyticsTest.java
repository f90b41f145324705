/*
 * Runs the analytics tracker against the stub collector: events that are logged are sent and then
 * removed from the store, a bundle the collector refuses is dropped, a failed connection keeps
 * events, and remote config takes effect. Each test changes shared config through setConfigValue,
 * and restoreSettings puts the collector address and bundle size back afterwards.
 */
package com.app.analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavavia.newhirereporting.AppTest;

import org.junit.After;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.Map;

import stubs.Stubs;

/** JOBS.md job 18: events are stored, sent to the collector, and removed once sent. */
public class AnalyticsTest extends AppTest {

    /**
     * Tracker singleton under test; it must be set before restoreSettings runs.
     */
    private AnalyticsTracker tracker;

    /**
     * Launches the app before getting the tracker; the caller passes a title made unique with
     * nanoTime, so events left by earlier runs can't match.
     */
    private String logEvent(String title) {
        launch();
        tracker = AnalyticsTracker.getInstance();
        tracker.logEvent(".Test", title, "test_event", null, null);
        return title;
    }

    /** A changed send interval reschedules the send task, which starts a window at once. */
    private void sendWindow() {
        tracker.setConfigValue("wt_send_interval_millis", "60000", false);
    }

    /**
     * An event counts as received when the stub collector holds one whose wt.ti equals the title.
     */
    private boolean received(String title) {
        for (Map<String, String> event : Stubs.collector.events()) {
            if (title.equals(event.get("wt.ti"))) {
                return true;
            }
        }
        return false;
    }

    @After
    public void restoreSettings() {
        tracker.setConfigValue("wt_dc_url", Stubs.collector.eventsUrl(), false);
        tracker.setConfigValue("wt_max_events_per_request", "50", false);
    }

    @Test
    public void loggedEventReachesTheCollectorAndLeavesTheStore() {
        String title = logEvent("sent-" + System.nanoTime());
        sendWindow();
        waitFor("the event at the collector", () -> received(title));
        waitFor("an empty store", () -> tracker.getEventStore().eventCount() == 0);
    }

    @Test
    public void refusedBundleIsDroppedAndSendingGoesOn() {
        tracker = AnalyticsTracker.getInstance();
        launch();
        // One event per request puts the unreadable event in a bundle of its own, so when that
        // bundle is refused the good event is still sent.
        tracker.setConfigValue("wt_max_events_per_request", "1", false);
        // An event that holds only a title is added straight to the store, skipping logEvent.
        QueryParams unreadable = new QueryParams();
        unreadable.putParam("wt.ti", "no address");
        tracker.getEventStore().addEvent(unreadable);
        String title = "after-" + System.nanoTime();
        tracker.logEvent(".Test", title, "test_event", null, null);
        sendWindow();
        waitFor("the good event at the collector", () -> received(title));
        waitFor("an empty store", () -> tracker.getEventStore().eventCount() == 0);
    }

    @Test
    public void failedConnectionKeepsTheEventsForTheNextWindow() throws Exception {
        tracker = AnalyticsTracker.getInstance();
        int closedPort;
        // Binding port 0 and closing the socket at once yields a local port on which nothing
        // listens, so the send fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        launch();
        tracker.setConfigValue("wt_dc_url", "http://localhost:" + closedPort + "/v1/events", false);
        String title = "kept-" + System.nanoTime();
        tracker.logEvent(".Test", title, "test_event", null, null);
        sendWindow();
        // Waits 1.5 s of real time for the failed window, then checks that the event stayed in the
        // store and never reached the collector.
        Thread.sleep(1500);
        assertTrue(tracker.getEventStore().eventCount() > 0);
        assertFalse(received(title));

        // Pointing back at the stub and starting a new window must deliver the same kept event.
        tracker.setConfigValue("wt_dc_url", Stubs.collector.eventsUrl(), false);
        sendWindow();
        waitFor("the kept event at the collector", () -> received(title));
    }

    @Test
    public void remoteConfigChangesAValueAndItsVersionIsKept() {
        tracker = AnalyticsTracker.getInstance();
        launch();
        // Sets 100 locally, so reaching 50 can only come from the stub's remote config; the stub
        // is expected to serve version "7" and leave the send interval at 30000.
        tracker.setConfigValue("wt_events_per_send", "100", false);
        // A changed poll interval reschedules the poll, which runs at once.
        tracker.setConfigValue("wt_rcs_poll_interval_millis", "3600000", false);
        waitFor("the remote value", () -> ConfigKey.EVENTS_PER_SEND.getValue().equals(50));
        // The version is read from the WTRcs preferences, where "0" stands for no stored version.
        waitFor("the stored version", () -> "7".equals(new PrefsStore("WTRcs", tracker.getContext())
                .getStringOrDefault("remoteConfigVersion", "0")));
        assertEquals(30000, ConfigKey.SEND_INTERVAL_MILLIS.getValue());
    }
}
