package stubs;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner, with the stub servers (and the libraries they share with the tests) left to
 * the JVM's own class loader, so that one set of servers serves every sandbox. The servers start
 * (on free ports, unless started already) before any application is created, so that the app reads
 * their addresses from its settings.
 */
public class StubsRunner extends RobolectricTestRunner {

    public StubsRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            // Unlike a plain RobolectricTestRunner, creating this runner starts the servers; later
            // runners reuse them, since Stubs.start returns once backend is set.
            Stubs.start(0, 0);
        } catch (java.io.IOException e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.")
                .doNotAcquirePackage("org.apache.sshd.")
                .doNotAcquirePackage("com.google.gson.")
                .build();
    }
}
