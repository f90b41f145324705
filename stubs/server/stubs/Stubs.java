package stubs;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Starts the three replacement servers once per JVM and points the app at them through its
 * settings: "newhire.server" (backend), "analytics.dc.url" and "analytics.rcs.url" (collector).
 * The SFTP replacement listens on the port the app uses, 22.
 */
public final class Stubs {

    public static BackendServer backend;
    public static CollectorServer collector;
    public static SftpServer sftp;
    public static Path sftpRoot;

    private Stubs() {
    }

    public static synchronized void start(int backendPort, int collectorPort) throws IOException {
        if (backend != null) {
            return;
        }
        sftpRoot = Files.createTempDirectory("sftp-stub").resolve("root");
        backend = BackendServer.start(backendPort, sftpRoot);
        JsonObject account = backend.sftpAccount();
        sftp = SftpServer.start(account.get("port").getAsInt(), sftpRoot, account);
        collector = CollectorServer.start(collectorPort);
        System.setProperty("newhire.server", backend.baseUrl());
        System.setProperty("analytics.dc.url", collector.eventsUrl());
        System.setProperty("analytics.rcs.url", collector.configUrl());
    }
}
