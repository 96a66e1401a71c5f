/*
 * Exercises the change-password screen under Robolectric for a second teacher account, whose
 * server password is reset to a known value before each test. The submit helper fills the old, new
 * and confirm fields and taps submit. The tests then read the toast, the password stored on the
 * server and the one saved locally.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassWordUpdateActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    private PassWordUpdateActivity activity;

    @Before
    public void setUp() throws Throwable {
        // Resetting the password before logging in makes every test start from the same old
        // password, whatever an earlier test in the class changed it to.
        SERVER.data().userByAccount("teacher2").addProperty("PassWord", "teacher123");
        Session.login(SERVER, "teacher2");
        activity = Robolectric.setupActivity(PassWordUpdateActivity.class);
    }

    /** xUtils drops a click that follows another within 300 ms. */
    private void submit(String old, String fresh, String affirm) throws InterruptedException {
        Session.idleFor(350);
        ((EditText) activity.findViewById(R.id.oldPassEditText)).setText(old);
        ((EditText) activity.findViewById(R.id.newPassEditText)).setText(fresh);
        ((EditText) activity.findViewById(R.id.affirmPassEditText)).setText(affirm);
        activity.findViewById(R.id.submitBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String serverPassword() {
        return SERVER.data().userByAccount("teacher2").get("PassWord").getAsString();
    }

    @Test
    public void changesTheStoredPassword() throws Exception {
        submit("teacher123", "new456", "new456");
        // On success the screen finishes itself after the server replies, so once it is finishing
        // both the server and preferences hold the new password.
        Session.idleUntil(activity::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("new456", serverPassword());
        assertEquals("new456", Session.prefs().getString("SP_USER_PASSWORD"));
    }

    @Test
    public void checksTheFieldsBeforeSending() throws Exception {
        // Each bad entry is rejected locally with its own toast: a new password equal to the old
        // one, an empty one, and a confirmation that differs.
        submit("teacher123", "teacher123", "teacher123");
        assertEquals("新密码不能与原密码一样", ShadowToast.getTextOfLatestToast());
        submit("teacher123", "", "");
        assertEquals("新密码不能为空", ShadowToast.getTextOfLatestToast());
        submit("teacher123", "new456", "new457");
        assertEquals("确认密码与新密码不一致", ShadowToast.getTextOfLatestToast());
        // After a short wait the server password is still unchanged, showing that none of the
        // three attempts reached the server.
        Session.idleFor(300);
        assertEquals("teacher123", serverPassword());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsTheServersMessageOnAWrongOldPassword() throws Exception {
        submit("wrong", "new456", "new456");
        // This message comes back from the server, so the test waits for the toast instead of
        // reading it right after the tap.
        Session.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("teacher123", serverPassword());
        assertTrue(!activity.isFinishing());
    }
}
