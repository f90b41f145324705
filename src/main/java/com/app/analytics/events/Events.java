/*
 * Logs tracker notices at debug level; publish records only the type and the payload size, with a
 * null payload counted as zero bytes.
 */
package com.app.analytics.events;

/**
 * Notices of what the tracker does; each one is written to the debug log.
 */
class Events {

    enum EventType {
        HTTP_POST
    }

    private static final Events instance = new Events();

    static Events getInstance() {
        return instance;
    }

    void publish(EventType type, byte[] data) {
        Logger.logDebug(type + ": " + (data == null ? 0 : data.length) + " bytes");
    }
}
