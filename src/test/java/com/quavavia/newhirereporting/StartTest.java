/*
 * Robolectric tests of app start through the splash. On a first launch the splash clears leftover
 * photos and Login lists the server's states with the placeholder selected. A stored sign-in
 * stamped now goes straight to the Dashboard, while one stamped more than five minutes ago goes to
 * Login with the auth id cleared and the cookie kept.
 */
package com.quavavia.newhirereporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.quavavia.newhirereporting.fragments.DashboardFragment;
import com.quavavia.newhirereporting.fragments.LoginFragment;
import com.quavavia.newhirereporting.models.pojo.StateInfo;
import com.quavavia.newhirereporting.util.prefs.SessionPrefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** JOBS.md jobs 1 (start) and 2 (idle timeout). */
public class StartTest extends AppTest {

    @Test
    public void firstLaunchEndsOnLoginWithTheServersStates() throws Exception {
        // The leftover file is created before launch so the splash's cleanup can be seen.
        File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");
        images.mkdirs();
        File leftOver = new File(images, "left-over.jpg");
        assertTrue(leftOver.createNewFile());
        LoginFragment login = launchPastSplash(LoginFragment.class);
        assertFalse("the splash empties files/images", leftOver.exists());
        Spinner states = login.getView().findViewById(R.id.state_spinner);
        // The spinner's adapter is set only after the states arrive, so the assertions wait for
        // it.
        waitFor("states", () -> states.getAdapter() != null);
        assertEquals("Texas", ((StateInfo) states.getAdapter().getItem(0)).getStateName());
        assertEquals("Ohio", ((StateInfo) states.getAdapter().getItem(1)).getStateName());
        // The placeholder is last and is selected.
        assertEquals("00", ((StateInfo) states.getSelectedItem()).getStateCode());
    }

    @Test
    public void storedSessionStampedNowEndsOnDashboard() {
        signIn("123456789", "Passw0rd!", "Texas");
        launchPastSplash(DashboardFragment.class);
    }

    @Test
    public void stampOlderThanFiveMinutesEndsOnLoginWithAuthIdCleared() {
        signIn("123456789", "Passw0rd!", "Texas");
        // Six minutes is 360000 ms before now, past the five-minute limit, so the splash treats
        // the sign-in as idle.
        SessionPrefs.saveUserTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 6 * 60 * 1000);
        launchPastSplash(LoginFragment.class);
        assertNull(SessionPrefs.getAuthId(activity));
        // Only the auth id is cleared; the stored cookie survives the idle timeout.
        assertTrue(SessionPrefs.getJSession(activity) != null);
    }
}
