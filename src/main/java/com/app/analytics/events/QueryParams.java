/*
 * A HashMap of query parameters whose keys are lowercased on the way in, so get, put, containsKey
 * and remove all ignore case. Putting a key that is already present keeps the existing value
 * instead of overwriting it, and putAll follows the same rule. parseQueryString fills the map from
 * a URL or a bare query string, and toQueryString turns it back into URL-encoded text.
 */
package com.app.analytics.events;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class QueryParams extends HashMap<String, String> {
    /**
     * Returns the map as a URL-encoded query string.
     *
     * @return the query string.
     */
    protected String toQueryString() {
        StringBuilder buf = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            // Pairs with an empty key or an empty value are left out; for example {"a":"1","b":""}
            // becomes "a=1".
            if (!(StringUtils.isEmpty(entry.getKey()) || StringUtils.isEmpty(entry.getValue()))) {
                try {
                    buf.append("&");
                    buf.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    buf.append("=");
                    buf.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                } catch (Exception ex) {
                    Logger.logErrorWithThrowable("Error when URLEncoder.encode in toQueryString param:" + entry.toString(), ex);
                }
            }
        }
        // Each pair starts with "&", so the leading one is removed; the pairs come out in HashMap
        // order.
        return buf.length() > 0 ? buf.deleteCharAt(0).toString() : "";
    }

    public String getParam(Object key) {
        // Lookups lowercase the key, so getParam("Foo") finds a value stored under "foo".
        return key == null ? null : super.get(key.toString().toLowerCase());
    }

    public String putParam(String key, String value) {
        // The first value stored for a key wins: putting "A"="1" and then "a"="2" leaves "a"="1"
        // and returns "1".
        return key == null ? null : this.containsKey(key) ? getParam(key) : super.put(key.toLowerCase(), value);
    }

    protected void parseQueryString(String queryString) {
        try {
            // The string is split while still encoded, so encoded "&", "=" and "?" stay inside
            // their values; each key and value is decoded on its own.
            String raw = queryString == null ? "" : queryString;
            // Everything up to and including the first "?" is dropped, so a full URL and a bare
            // query string both work.
            raw = raw.indexOf("?") >= 0 ? raw.substring(raw.indexOf("?") + 1) : raw;
            String[] pairs = raw.split("&");

            for (String nxt : pairs) {
                if (nxt != null && !StringUtils.isEmpty(nxt)) {
                    String[] pair = nxt.split("=");
                    // A pair splitting into anything other than two non-empty parts is skipped;
                    // for example "a=b=c", "a=" and "a" all add nothing.
                    if ((pair.length == 2) && (pair[0].length() > 0) && (pair[1].length() > 0)) {
                        putParam(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
                    }
                }
            }
        } catch (Exception ex) {
            Logger.logErrorWithThrowable("Unable to parse query string: " + queryString, ex);
        }
    }

    public String removeParam(Object key) {
        return super.remove(key.toString().toLowerCase());
    }

    @Override
    public boolean containsKey(Object key) {
        // A null key gives false instead of an exception.
        return key != null && super.containsKey(key.toString().toLowerCase());
    }

    @Override
    public String get(Object key) {
        return getParam(key);
    }

    @Override
    public String put(String key, String value) {
        return putParam(key, value);
    }

    @Override
    public void putAll(Map<? extends String, ? extends String> t) {
        // Entries go through putParam one by one, so keys are lowercased and existing keys are
        // kept.
        if (t != null) {
            for (Map.Entry<? extends String, ? extends String> entry : t.entrySet()) {
                putParam(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String remove(Object key) {
        return removeParam(key);
    }
}
