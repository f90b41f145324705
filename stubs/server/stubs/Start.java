package stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: starts the replacement servers on this machine (backend on port
 * 8089, collector on 8090, SFTP on 22; -Dbackend.port and -Dcollector.port change the first two)
 * and runs the app in Robolectric, the host, through launcher.StartScreen.
 */
public class Start {

    public static void main(String[] args) throws Exception {
        Stubs.start(Integer.getInteger("backend.port", 8089), Integer.getInteger("collector.port", 8090));
        System.out.println("Backend " + Stubs.backend.baseUrl() + ", collector " + Stubs.collector.eventsUrl()
                + ", SFTP localhost:22");
        Result result = new JUnitCore().run(Class.forName("launcher.StartScreen"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
