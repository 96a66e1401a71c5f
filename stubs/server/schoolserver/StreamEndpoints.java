/*
 * Part of the school server replacement (see SchoolServer): the interactive-session request
 * (互动连麦) that InteractivePresenter.add(url) posts, answered with the address and ports of the
 * relay replacement (Relay), which starts with the first request.
 */
package schoolserver;

import java.util.concurrent.atomic.AtomicInteger;

final class StreamEndpoints {

    private StreamEndpoints() {
    }

    static void register(SchoolServer s) {
        Relay relay = new Relay();
        AtomicInteger joined = new AtomicInteger();
        // Value in the InteractiveModel shape. Joiners are paired in order of arrival: each pushes
        // its own stream and pulls (TV1) its partner's.
        s.on("/Interface/App/Interactive/Add", req -> {
            int n;
            synchronized (relay) {
                if (joined.get() == 0) {
                    relay.start();
                }
                n = joined.incrementAndGet();
            }
            int partner = n % 2 == 1 ? n + 1 : n - 1;
            return Json.ok(Json.object("Success", 0, "Msg", "",
                    "DeliveryServerIP", relay.getHost(), "DeliveryServerPort", String.valueOf(relay.getPullPort()),
                    "TransIP", relay.getHost(), "PushPort", relay.getPushPort(), "PullPort", relay.getPullPort(),
                    "PushStreamName", "interactive" + n, "TV1", "interactive" + partner));
        });
    }
}
