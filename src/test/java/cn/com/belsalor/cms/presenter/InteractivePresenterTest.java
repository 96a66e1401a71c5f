/*
 * Runs InteractivePresenter against the class-wide TestServer. Each add call builds a fresh
 * presenter whose view appends either the returned model or the failure message to one shared
 * list, waits until that list has an entry, then takes it. The first test checks that two
 * successive requests share a push port and are each given the other's stream name through TV1.
 * The second test checks that an unknown path comes back through the failure callback as a String.
 */
package cn.com.belsalor.cms.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.com.belsalor.cms.interfaces.IInteractiveView;
import cn.com.belsalor.cms.model.InteractiveModel;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The interactive-session request (互动连麦) against the school server replacement. */
@RunWith(RobolectricTestRunner.class)
public class InteractivePresenterTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    /**
     * The list holds callback results in arrival order. It is thread-safe so the waiting test can
     * poll it while the view callbacks add to it.
     */
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final IInteractiveView view = new IInteractiveView() {
        @Override
        public void onInteractiveAddSuccess(InteractiveModel model) {
            results.add(model);
        }

        @Override
        public void onInteractiveAddFail(String message) {
            results.add(message);
        }
    };

    /**
     * Returns an InteractiveModel on success or the failure String, so callers cast it or check
     * its type. Removing index 0 empties the list again, so the next call waits for its own
     * result.
     */
    private Object add(String path) throws InterruptedException {
        new InteractivePresenter(view).add("http://" + SERVER.platform() + path);
        Session.idleUntil(() -> !results.isEmpty());
        return results.remove(0);
    }

    @Test
    public void twoRequestsGetTheRelayAndEachOthersStream() throws Exception {
        InteractiveModel first = (InteractiveModel) add("/Interface/App/Interactive/Add");
        InteractiveModel second = (InteractiveModel) add("/Interface/App/Interactive/Add");
        assertEquals("127.0.0.1", first.getDeliveryServerIP());
        assertEquals("127.0.0.1", first.getTransIP());
        assertTrue(first.getPushPort() > 0 && first.getPullPort() > 0);
        assertNotEquals(first.getPushPort(), first.getPullPort());
        // Both clients push to the same relay port, and each pulls the other's stream: first's TV1
        // is second's push name, and second's TV1 is first's.
        assertEquals(first.getPushPort(), second.getPushPort());
        assertEquals(first.getPushStreamName(), second.getTv1());
        assertEquals(second.getPushStreamName(), first.getTv1());
    }

    @Test
    public void aRequestThatFailsIsReportedAsAFailure() throws Exception {
        assertTrue(add("/Interface/App/Interactive/None") instanceof String);
    }
}
