/*
 * Logs in as a student and starts PushService through a ServiceController. It checks that a
 * sign-in and a test each open their screen once and each store one message in MessageDBManager.
 * Items come either from rows added to the TestServer data, which the service finds by polling, or
 * from a JPush broadcast that starts the service with a push intent. Tear-down destroys the
 * service, waits for the poll thread to end, marks every sign-in stopped, clears the tests and
 * deletes stored messages, so no item stays running into the next test.
 */
package cn.com.belsalor.cms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.model.PushMessageModel;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.activity.StudentSignInActivity;
import cn.com.belsalor.cms.ui.activity.StudentTestActivity;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import schoolserver.Json;
import schoolserver.SchoolData;

/** A student's service: new sign-ins and tests, from the poll or a push, open their screens once. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    private ServiceController<PushService> service;
    private Application app;

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "student");
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() throws InterruptedException {
        service.destroy();
        Session.idleFor(1100); // the poll thread ends after its last pause
        // Sign-ins are marked stopped rather than removed, while tests are simply cleared.
        for (JsonObject s : SERVER.data().rows("SignIns")) {
            s.addProperty("Stopped", true);
        }
        SERVER.data().rows("Tests").clear();
        MessageDBManager.getInstance().deleteAll();
    }

    private void start(Intent intent) {
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        service = Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
    }

    private String store(String id) {
        MessageModel m = MessageDBManager.getInstance().findById(id);
        // Returns type, title, content and status joined by spaces, or null while no message with
        // that id is stored. The tests use this as their wait condition.
        return m == null ? null : m.getType() + " " + m.getTitle() + " " + m.getContent() + " " + m.getStatus();
    }

    /** One poll answers a running sign-in (77) and a running test (55) of the running class (2). */
    @Test
    public void thePollOpensEachNewItemOnceAndStoresItsMessage() throws Exception {
        SchoolData d = SERVER.data();
        // ScheduleID 2 ties both rows to the running class named in the test's description.
        d.rows("SignIns").add(Json.object("ID", 77, "ScheduleID", 2, "CreateTime", SchoolData.now(),
                "ErrorRange", 0, "Stopped", false, "Signed", new JsonArray()));
        JsonArray answers = new JsonArray();
        answers.add(Json.object("Content", "A", "IsCorret", true));
        answers.add(Json.object("Content", "B", "IsCorret", false));
        d.rows("Tests").add(Json.object("ID", 55, "ScheduleID", 2, "QuestionID", 1, "CreateTime", SchoolData.now(),
                "Answers", new JsonArray(), "Question", Json.object("Title", "1+1=?", "QuestionType", "单选题",
                        "Duration", 120, "AnswerList", answers)));
        start(new Intent().putExtra("INTENT_TYPE", "INTENT_TYPE_CREATE"));
        // Both messages are stored by this point, but the two activities may have started in
        // either order, so the intents are swapped below when needed.
        Session.idleUntil(() -> store("77") != null && store("55") != null);

        Intent test = shadowOf(app).getNextStartedActivity();
        Intent sign = shadowOf(app).getNextStartedActivity();
        if (test.getComponent().getClassName().equals(StudentSignInActivity.class.getName())) {
            Intent first = test;
            test = sign;
            sign = first;
        }
        assertEquals(StudentTestActivity.class.getName(), test.getComponent().getClassName());
        PushMessageModel model = (PushMessageModel) test.getSerializableExtra("PushMessageModel");
        // The test screen gets the pushed model with type test, id 55, schedule 2 and the question
        // title.
        assertEquals("test 55 2 1+1=?", model.getPushType() + " " + model.getTestId() + " "
                + model.getScheduleId() + " " + model.getQuestionTitle());
        assertEquals(StudentSignInActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("77", sign.getStringExtra("SignInID"));
        assertEquals("2", sign.getStringExtra("ScheduleID"));
        assertEquals("TYPE_SIGNIN 签到消息 数学 STATUS_UN_DISPOSED", store("77"));
        assertEquals("TYPE_TEST 测试消息 数学 STATUS_UN_DISPOSED", store("55"));
        // Both stored messages are filed under 201.
        List<MessageModel> mine = MessageDBManager.getInstance().findAll("201");
        assertEquals(2, mine.size());

        Session.idleFor(2500); // two more polls answer the same items
        // A null here means the later polls saw the same two items and started no further
        // activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushMessageReachesTheSameBranch() throws Exception {
        // The receiver is matched by the app's package as the category. The JSON payload names a
        // sign-in 91 for schedule 2.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"pushType\":\"signIn\",\"ScheduleId\":\"2\",\"SignInID\":\"91\"}"));
        // The receiver does not open a screen itself. It starts PushService with a push-type
        // intent.
        Session.idleFor(100);
        Intent push = shadowOf(app).getNextStartedService();
        assertEquals(PushService.INTENT_TYPE_PUSH, push.getStringExtra("INTENT_TYPE"));
        // Robolectric only records started services, so the recorded intent is passed to start to
        // run the same path a poll takes.
        start(push);
        Session.idleUntil(() -> store("91") != null);
        Intent sign = shadowOf(app).getNextStartedActivity();
        assertEquals(StudentSignInActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("91", sign.getStringExtra("SignInID"));
    }
}
