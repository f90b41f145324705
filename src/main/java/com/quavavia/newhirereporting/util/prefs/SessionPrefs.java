/*
 * Reads and writes the app's session values in one private SharedPreferences file, named by a
 * string resource. Each save opens a new editor and calls commit, which writes synchronously
 * before returning. Each get reads the same key and falls back to null, false, 0 or -1 when the
 * key is absent. The address, employer, state info and theme are stored as Gson JSON strings and
 * rebuilt into the same class on read. Most keys come from string resources, but jSession,
 * changePassword and last_state are literal strings.
 */
package com.quavavia.newhirereporting.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.models.pojo.Address;
import com.quavavia.newhirereporting.models.pojo.Employer;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.models.response.GetThemeResponse;

public class SessionPrefs {

    public static final String TAG = SessionPrefs.class.getSimpleName();

    public static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(context.getString(R.string.shared_preference_name), Context.MODE_PRIVATE);
    }
    /**
     * Each call returns a new editor, so puts are committed only through the editor they were made
     * on.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }


    public static void saveJSession(Context context, String jsession) {
        getEditor(context).putString("jSession", jsession).commit();
    }

    public static void saveState(Context context, String state) {
        // The key is a resource string, so changing that resource leaves values saved under the
        // old text unreadable.
        getEditor(context).putString(context.getString(R.string.state), state).commit();
    }

    public static void saveStateCode(Context context, String stateCode) {
        getEditor(context).putString(context.getString(R.string.state_code_prefs), stateCode).commit();

    }

    public static String getState(Context context) {
        return getPrefs(context).getString(context.getString(R.string.state), null);
    }

    public static String getStateCode(Context context) {
        return getPrefs(context).getString(context.getString(R.string.state_code_prefs), null);
    }

    public static String getJSession(Context context) {
        return getPrefs(context).getString("jSession", null);
    }

    public static void savePasswordChanged(Context context, boolean passwordChanged) {
        getEditor(context).putBoolean("changePassword", passwordChanged).commit();
    }

    public static boolean isPasswordChanged(Context context) {
        // False when the flag was never saved.
        return getPrefs(context).getBoolean("changePassword", false);
    }

    public static void saveAddress(Context context, Address address) {
        Gson gson = new Gson();
        // Gson maps fields by name, so renaming a field in Address leaves its stored value unread
        // by getAddress.
        String json = gson.toJson(address);
        getEditor(context).putString(context.getString(R.string.address), json).commit();
    }

    public static Address getAddress(Context context) {
        Gson gson = new Gson();
        String json = getPrefs(context).getString(context.getString(R.string.address), null);
        // With nothing stored, json is null and fromJson returns null, so callers get null rather
        // than an empty Address.
        return gson.fromJson(json, Address.class);
    }

    public static void saveEmployer(Context context, Employer user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        // The employer is stored under the user key, and getEmployer reads it back from that key.
        getEditor(context).putString(context.getString(R.string.user), json).commit();
    }

    public static Employer getEmployer(Context context) {
        Gson gson = new Gson();
        String json = getPrefs(context).getString(context.getString(R.string.user), null);
        return gson.fromJson(json, Employer.class);
    }

    public static void saveStateInfo(Context context, StateInfo stateInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(stateInfo);
        getEditor(context).putString(context.getString(R.string.state_info), json).commit();
    }

    public static StateInfo getStateInfo(Context context) {
        Gson gson = new Gson();
        String json = getPrefs(context).getString(context.getString(R.string.state_info), null);
        // Returns null if no state info was saved.
        return gson.fromJson(json, StateInfo.class);
    }

    public static void saveTheme(Context context, GetThemeResponse theme) {
        Gson gson = new Gson();
        String json = gson.toJson(theme);
        getEditor(context).putString(context.getString(R.string.theme_prefs), json).commit();
    }

    public static GetThemeResponse getTheme(Context context) {
        Gson gson = new Gson();
        String json = getPrefs(context).getString(context.getString(R.string.theme_prefs), null);
        // Returns null if no theme was saved.
        return gson.fromJson(json, GetThemeResponse.class);
    }

    public static void saveAuthId(Context context, String authId) {
        getEditor(context).putString(context.getString(R.string.authId), authId).commit();
    }

    public static String getAuthId(Context context) {
        return getPrefs(context).getString(context.getString(R.string.authId), null);
    }

    public static void saveShown(Context context, boolean isShown) {
        getEditor(context).putBoolean(context.getString(R.string.isShown), isShown).commit();
    }

    public static boolean isShown(Context context) {
        return getPrefs(context).getBoolean(context.getString(R.string.isShown), false);
    }

    public static void saveWelcomeShown(Context context, boolean isWelcomeShow) {
        getEditor(context).putBoolean(context.getString(R.string.is_welcome_shown), isWelcomeShow).commit();
    }

    public static boolean isWelcomeShown(Context context) {
        return getPrefs(context).getBoolean(context.getString(R.string.is_welcome_shown), false);
    }

    public static void saveUserTime(Context context, long userTime) {
        getEditor(context).putLong(context.getString(R.string.user_time), userTime).commit();
    }

    public static long getUserTime(Context context) {
        // 0 means no time has been saved.
        return getPrefs(context).getLong(context.getString(R.string.user_time), 0);
    }

    public static void saveLastState(Context context, int lastState) {
        getEditor(context).putInt("last_state", lastState).commit();
    }

    public static int getLastState(Context context) {
        // -1 marks that no last state has been saved.
        return getPrefs(context).getInt("last_state", -1);
    }
}
