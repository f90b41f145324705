/*
 * Checks for null or zero-length text; a string of spaces counts as not empty.
 */
package com.app.analytics.events;

class StringUtils {

    static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
