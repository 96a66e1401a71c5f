package cn.com.belsalor.cms.testutil;

import org.junit.rules.ExternalResource;

import schoolserver.SchoolData;
import schoolserver.SchoolServer;

/**
 * Starts the school server replacement (stubs/server) on a free port for one test class:
 * {@code @ClassRule public static final TestServer SERVER = new TestServer();}
 * then type {@link #platform()} into the login screen's platform field.
 */
public class TestServer extends ExternalResource {

    private SchoolServer server;

    @Override
    protected void before() throws Throwable {
        server = SchoolServer.start(0);
    }

    @Override
    protected void after() {
        server.stop();
    }

    public SchoolServer server() {
        return server;
    }

    public SchoolData data() {
        return server.getData();
    }

    /** "127.0.0.1:<port>", what the login screen's platform field takes. */
    public String platform() {
        return server.getPlatform();
    }
}
