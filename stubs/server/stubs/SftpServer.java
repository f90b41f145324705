package stubs;

import com.google.gson.JsonObject;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

/**
 * Replacement of the state's SFTP host, for runs and tests on this machine: Apache MINA SSHD's
 * SFTP server on the given port, with the one account that stubs/data/backend.json names, keeping
 * uploads under root (the state folders, such as incoming/TX, are made on start).
 */
public class SftpServer {

    private final SshServer server;

    public static SftpServer start(int port, Path root, JsonObject account) throws IOException {
        return new SftpServer(port, root, account);
    }

    private SftpServer(int port, Path root, JsonObject account) throws IOException {
        Files.createDirectories(root.resolve("incoming/TX"));
        Files.createDirectories(root.resolve("incoming/OH"));
        final String user = account.get("user").getAsString();
        final String password = account.get("password").getAsString();
        server = SshServer.setUpDefaultServer();
        server.setHost("localhost");
        server.setPort(port);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(root.resolveSibling("sftp-host.key")));
        server.setPasswordAuthenticator((name, given, session) -> name.equals(user) && given.equals(password));
        server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();
    }

    public void stop() throws IOException {
        server.stop(true);
    }
}
