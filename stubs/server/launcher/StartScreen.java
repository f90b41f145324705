/*
 * Launches NewHireActivity from the package's launch intent under Robolectric, advances the main
 * looper 2100 ms, then idles it every 50 ms for five seconds. It fails if the container holds no
 * fragment or a SplashFragment; otherwise it prints that fragment's class, the action bar title
 * and its shown texts.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavavia.newhirereporting.R;
import com.quavavia.newhirereporting.activity.NewHireActivity;
import com.quavavia.newhirereporting.fragments.SplashFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.StubsRunner;

/**
 * Does the host's part of a start, as Android would: the launcher intent starts NewHireActivity
 * (through NewHireApplication). It lets the splash finish, waits for the next screen's server
 * answers, and prints that screen: its title and its visible texts.
 */
@RunWith(StubsRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        NewHireActivity activity = Robolectric.buildActivity(NewHireActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        long end = System.currentTimeMillis() + 5000;
        Fragment shown;
        do {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        } while (System.currentTimeMillis() < end);
        if (shown == null || shown instanceof SplashFragment) {
            throw new AssertionError("The splash did not finish");
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        print(shown.getView(), "  ");
    }

    private static void print(View view, String indent) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            StringBuilder items = new StringBuilder();
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View item = list.getAdapter().getView(i, null, list);
                items.append(i == 0 ? "" : ", ").append(((TextView) item.findViewById(R.id.spinner_item)).getText());
            }
            System.out.println(indent + "[list] " + items);
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            if (!shown.equals("(null)")) {
                System.out.println(indent + shown);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
