/*
 * Base class for Robolectric app tests that drive the real screens against local stub servers.
 * launch starts NewHireActivity through the launcher intent; waitFor advances the main looper and
 * the clock while it polls, because server answers arrive on other threads. Helpers for typing,
 * clicking, picking states, alerts, the drawer and date pickers all act on the fragment in
 * R.id.container, and every change they make is followed by idling the looper. newEmployer and
 * post reach the backend stub directly over HTTP.
 */
package com.quavavia.newhirereporting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.fragments.DashboardFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import stubs.Stubs;
import stubs.StubsRunner;

/**
 * Base of the app tests: the stub servers run on this machine (StubsRunner starts them), and each
 * test starts the app the way Android does, through NewHireApplication and the launcher intent of
 * NewHireActivity.
 */
@RunWith(StubsRunner.class)
public abstract class AppTest {

    protected NewHireActivity activity;
    protected org.robolectric.android.controller.ActivityController<NewHireActivity> controller;

    @Before
    public void resetFlags() {
        NewHireActivity.hasPendingPhotos = false;
        NewHireActivity.hasUnsavedEdits = false;
    }

    protected NewHireActivity launch() {
        // Starting from the launcher intent goes through the same entry activity and application
        // setup that a tap on the home screen would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        controller = Robolectric.buildActivity(NewHireActivity.class, launcher).setup();
        activity = controller.get();
        return activity;
    }

    /** Runs the body with the backend's address pointing at a port where nothing answers. */
    protected static void withNoServer(Runnable body) throws java.io.IOException {
        // Saves the current server property so it can be restored later.
        String server = System.getProperty(com.quavavia.newhirereporting.application.AppComponent.SERVER_PROPERTY);
        // Binding port 0 and closing the socket right away leaves a port with nothing listening,
        // so calls made by body fail to connect.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            System.setProperty(com.quavavia.newhirereporting.application.AppComponent.SERVER_PROPERTY,
                    "http://localhost:" + socket.getLocalPort());
        }
        // The finally block restores the server property even when body fails an assertion.
        try {
            body.run();
        } finally {
            System.setProperty(com.quavavia.newhirereporting.application.AppComponent.SERVER_PROPERTY, server);
        }
    }

    /** Starts the app and lets the splash finish. */
    protected <T extends Fragment> T launchPastSplash(Class<T> expected) {
        launch();
        // Moves simulated time forward 2.1 s so the splash's delayed step runs, then waits until
        // the expected screen has a view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        return waitForScreen(expected);
    }

    /** Runs the main looper until the condition holds; server answers arrive on other threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(() -> what, condition);
    }

    protected static void waitFor(java.util.function.Supplier<String> what, BooleanSupplier condition) {
        // The deadline is 20 s of real time, not looper time; each round advances the looper 20
        // ms, checks the condition and then sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // The clock moves too, so that frames run and lift the barriers that layouts put up.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The description is built only when the wait times out, so a costly description
                // costs nothing while polling.
                fail("Timed out waiting for " + what.get());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure instead of being ignored.
                throw new AssertionError(e);
            }
        }
    }

    protected Fragment shown() {
        // The screen currently on show is whatever fragment sits in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        // The fragment must be both of the right type and past onCreateView, so the helpers that
        // use its view don't get null.
        waitFor(type.getSimpleName(), () -> type.isInstance(shown()) && shown().getView() != null);
        return (T) shown();
    }

    protected void type(int id, String text) {
        EditText field = shown().getView().findViewById(id);
        // A missing id fails with the id in the message instead of a NullPointerException.
        assertNotNull("no field " + id, field);
        field.setText(text);
    }

    protected void click(int id) {
        View view = shown().getView().findViewById(id);
        view.performClick();
        // Idling runs the work the click posted, such as fragment transactions, before the test
        // goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the entry of the spinner whose state name is given. */
    protected void selectState(int spinnerId, String stateName) {
        Spinner spinner = shown().getView().findViewById(spinnerId);
        // The states arrive asynchronously, so the helper waits for a non-empty adapter; its items
        // are cast to StateInfo and matched by name.
        waitFor("states in the spinner", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (stateName.equals(((com.quavavia.newhirereporting.models.pojo.StateInfo) spinner.getAdapter().getItem(i)).getStateName())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no entry has that state name.
        fail("no state " + stateName);
    }

    /** Signs in through the Login screen and waits for the Dashboard. */
    protected DashboardFragment signIn(String fein, String password, String stateName) {
        launchPastSplash(LoginFragment.class);
        type(R.id.fein, fein);
        type(R.id.password, password);
        selectState(R.id.state_spinner, stateName);
        click(R.id.sign_in_button);
        DashboardFragment dashboard = waitForScreen(DashboardFragment.class);
        // Sign-in counts as finished only once SessionPrefs also holds a theme, which comes after
        // the Dashboard appears.
        waitFor("the theme", () -> SessionPrefs.getTheme(activity) != null);
        return dashboard;
    }

    /**
     * Seeded from nanoTime modulo 100000000, so different runs start at different numbers;
     * AtomicLong keeps the numbers unique across threads.
     */
    private static final AtomicLong nextFein = new AtomicLong(System.nanoTime() % 100000000L);

    /** Registers a new employer on the backend for a test that changes it; returns its FEIN. */
    protected static String newEmployer(String stateCode, String email) {
        // Builds a nine-digit FEIN that starts with 7: counter value 12345 gives "700012345", and
        // the modulo keeps it at eight digits after the 7.
        String fein = String.format("7%08d", nextFein.incrementAndGet() % 100000000L);
        // Registers through the backend stub without a cookie, using fixed address data and the
        // password Passw0rd!, which passes isValidPassword.
        post("employer/register", "{\"employer\":{\"name\":\"Test Co " + fein + "\",\"fedId\":\"" + fein
                + "\",\"email\":\"" + email + "\",\"loginPwd\":\"Passw0rd!\",\"stateCode\":\"" + stateCode
                + "\",\"logonName\":\"Sam Lee\"},\"address\":{\"addrType\":\"P\",\"street1\":\"1 High St\","
                + "\"city\":\"Columbus\",\"state\":\"OH\",\"postalCode\":\"43004\",\"phoneNumber\":\"6145550100\","
                + "\"contact\":\"Sam Lee\"}}", null);
        return fein;
    }

    /** Posts to the backend as another client would; returns the answer. */
    protected static String post(String endpoint, String json, String cookie) {
        try {
            // Every endpoint sits under /new-hire-webapp/app/ on the stub backend.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    Stubs.backend.baseUrl() + "/new-hire-webapp/app/" + endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The cookie header is sent only when a session cookie is given.
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an error status, and that also ends in the AssertionError
            // below.
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for a showing alert whose message contains the text, and returns it. */
    protected static AlertDialog waitForAlert(String text) {
        // The description lists the alerts on show, so a timeout tells which messages appeared
        // instead.
        waitFor(() -> "an alert with \"" + text + "\" (showing: " + alertTexts() + ")", () -> alert(text) != null);
        return alert(text);
    }

    private static AlertDialog alert(String text) {
        java.util.List<android.app.Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, so the latest matching alert that is still showing
        // wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && dialogs.get(i).isShowing() && message(dialogs.get(i)).contains(text)) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    private static String message(android.app.Dialog dialog) {
        // String.valueOf turns a null text into "null", so contains never meets a null.
        return String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    private static String alertTexts() {
        StringBuilder texts = new StringBuilder();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                texts.append('"').append(message(dialog)).append("\" ");
            }
        }
        return texts.toString();
    }

    protected static void press(AlertDialog dialog, int which) {
        // The looper is idled after the click, so the dialog's listener has run before the test
        // goes on.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void pressOk(String text) {
        press(waitForAlert(text), DialogInterface.BUTTON_POSITIVE);
    }

    protected static String toast() {
        // Idles first so a toast that has been posted but not yet shown counts as the latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks an item of the drawer menu, as a tap on it does. */
    protected void drawer(int itemId) {
        android.support.design.widget.NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Calls the activity's listener directly with the menu item, as a tap would, without
        // opening the drawer.
        activity.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field and picks the date in the picker it opens (month zero-based). */
    protected void pickDate(int fieldId, int year, int month, int day) {
        click(fieldId);
        // Running the pending transactions makes the picker, which the click added under the tag
        // "date Picker", findable at once.
        activity.getFragmentManager().executePendingTransactions();
        com.quavavia.newhirereporting.util.DatePickerFragment picker =
                (com.quavavia.newhirereporting.util.DatePickerFragment) activity.getFragmentManager().findFragmentByTag("date Picker");
        // The picker view is passed as null; the month is zero-based, as in Calendar, and then the
        // picker is dismissed and its removal is run.
        picker.onDateSet(null, year, month, day);
        picker.dismiss();
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
