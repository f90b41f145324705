/*
 * Gives the forms their fixed lists of address states, ZIP prefixes and countries. A lazy,
 * synchronized loader parses app_config.json once into a cache, and every getter hands out new
 * lists so callers can't change the cache. It also names the server in use and offers hex and date
 * formatting helpers that don't touch the cache.
 */
package com.quavavia.newhirereporting.util;

import android.net.Uri;

import com.google.gson.Gson;
import com.quavavia.newhirereporting.application.AppComponent;
import com.quavavia.newhirereporting.application.NewHireApplication;
import com.quavavia.newhirereporting.models.pojo.Country;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.pojo.ZipCode;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fixed lists the forms use (address states, their ZIP prefixes, countries), read from the asset
 * app_config.json, plus small formatting helpers.
 */
public class AppConfig {

    /**
     * Shape of app_config.json: the states, each state's three-digit ZIP prefixes, the countries.
     */
    private static class ConfigData {
        /**
         * Field names must match the JSON keys, because Gson fills them by reflection.
         */
        List<StateInfo> states;
        List<ZipCode> zipCodes;
        List<Country> countries;
    }

    /**
     * Cache that stays null until the first successful parse.
     */
    private static ConfigData data;

    /**
     * Synchronized, so two threads asking at once can't parse the file twice. If reading fails,
     * data stays null, the exception propagates, and the next call tries the asset again.
     */
    private static synchronized ConfigData data() {
        if (data == null) {
            try (Reader reader = new InputStreamReader(
                    NewHireApplication.getInstance().getAssets().open("app_config.json"), "UTF-8")) {
                data = new Gson().fromJson(reader, ConfigData.class);
            } catch (Exception e) {
                // Any failure, whether the asset is missing or the JSON is malformed, surfaces as
                // an unchecked IllegalStateException that keeps the cause.
                throw new IllegalStateException("app_config.json cannot be read", e);
            }
        }
        return data;
    }

    /**
     * The server the app talks to: the server setting when given, else the host of the base URL.
     */
    public static String getUrlIdentifier() {
        // The system property set under AppComponent.SERVER_PROPERTY wins when it is non-empty;
        // otherwise the host of ApiConfig's base URL is used, which is null if that URL has no
        // host.
        String server = System.getProperty(AppComponent.SERVER_PROPERTY);
        return server != null && !server.isEmpty() ? server : Uri.parse(ApiConfig.getBaseUrl()).getHost();
    }

    /**
     * A new, modifiable list on every call.
     */
    public static List<StateInfo> getStates() {
        // Each state is rebuilt with only its code and name, and the ZIP prefix is set to an empty
        // string, so changes a caller makes never reach the cached StateInfo objects.
        List<StateInfo> states = new ArrayList<>();
        for (StateInfo state : data().states) {
            StateInfo copy = new StateInfo();
            copy.setStateCode(state.getStateCode());
            copy.setStateName(state.getStateName());
            copy.setZipCode("");
            states.add(copy);
        }
        return states;
    }

    public static List<ZipCode> getZipCodes() {
        // The list is new, but its ZipCode elements are the cached ones; they have no setters, so
        // sharing them is harmless.
        return new ArrayList<>(data().zipCodes);
    }

    public static List<Country> getCountries() {
        List<Country> countries = new ArrayList<>();
        // Each Country is copied field by field, so callers get objects that are independent of
        // the cache.
        for (Country country : data().countries) {
            Country copy = new Country();
            copy.setCountryCode(country.getCountryCode());
            copy.setCountryName(country.getCountryName());
            countries.add(copy);
        }
        return countries;
    }

    /**
     * Each pair of hex digits becomes one byte, either case: "0aFF" gives {10, -1}. With an odd
     * length the last digit is dropped, and a non-hex digit throws NumberFormatException.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Month is zero-based, as in Calendar; shown as MM/dd/yyyy.
     */
    public static String formatDisplayDate(int day, int month, int year) {
        // The zero-based month is shifted up by one and every part is zero-padded, so day 3 and
        // month 0 are shown as "01/03/" followed by the four-digit year; Locale.US keeps the
        // digits ASCII.
        return String.format(Locale.US, "%02d/%02d/%04d", month + 1, day, year);
    }

    /**
     * Month is zero-based, as in Calendar; sent as yyyy-MM-dd.
     */
    public static String formatRequestDate(int day, int month, int year) {
        // Same shift and padding as formatDisplayDate, but with the year first and dashes between
        // the parts, which is the form requests carry.
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }
}
