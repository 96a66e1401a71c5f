/*
 * Drives the messages tab of the main activity under Robolectric and checks that it follows the
 * local message store. Before each test the store is wiped and seeded with three messages for user
 * 201 and one for user 202, and the student session is logged in. Then the activity opens and the
 * messages tab is selected. Only the 201 rows are expected to show. Tests read rows through the
 * RecyclerView inside the pull-to-load view and delete them by tap or long press through the
 * confirmation dialog.
 */
package cn.com.belsalor.cms.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.event.dispatcher.SignInEventDispatcher;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.activity.MainActivty;
import cn.com.belsalor.cms.ui.activity.MainActivtyTest;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * As a class rule it wraps the whole class rather than each test, so every test here shares
     * one server instance.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    private MainActivty activity;
    private MessageFragment fragment;

    /**
     * The title depends only on the type: TYPE_SIGNIN gets the sign-in title and any other type
     * the test title. The course goes into the content, and the time is one fixed string.
     */
    static void save(String id, String userId, String type, String status, String course) {
        MessageModel m = new MessageModel();
        m.setId(id);
        m.setUserId(userId);
        m.setType(type);
        m.setTitle("TYPE_SIGNIN".equals(type) ? "签到消息" : "测试消息");
        m.setStatus(status);
        m.setContent(course);
        m.setTime("2026-12-16 08:00:00");
        MessageDBManager.getInstance().save(m);
    }

    @Before
    public void setUp() throws Throwable {
        // The order matters: the activity is only built after login and seeding, so the fragment's
        // first load sees exactly the four seeded messages.
        Session.login(SERVER, "student");
        MessageDBManager.getInstance().deleteAll();
        save("77", "201", "TYPE_SIGNIN", "STATUS_SUCCESS", "高等数学");
        save("55", "201", "TYPE_TEST", "STATUS_UN_DISPOSED", "大学英语");
        save("56", "201", "TYPE_TEST", "STATUS_FAIL", "线性代数");
        save("78", "202", "TYPE_SIGNIN", "STATUS_UN_DISPOSED", "别人的课");
        activity = Robolectric.setupActivity(MainActivty.class);
        MainActivtyTest.tab(activity, "消息");
        // Keeps the last MessageFragment found; if none exists, fragment stays null and every test
        // fails on getView().
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            fragment = f instanceof MessageFragment ? (MessageFragment) f : fragment;
        }
    }

    /** The message store outlives a test. */
    @After
    public void clear() {
        MessageDBManager.getInstance().deleteAll();
    }

    private RecyclerView list() {
        return ((PullLoadMoreRecyclerView) fragment.getView().findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
    }

    /**
     * Measuring and laying out the list (480 by 2000) makes the RecyclerView bind view holders;
     * without it findViewHolderForAdapterPosition returns null. The position must fall inside the
     * laid-out rows.
     */
    private String row(int position, int id) {
        RecyclerView list = list();
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThisUsersMessagesWithTheirStatus() {
        // Three, not four: user 202's message is left out. Rows keep the save order (77, 55, 56),
        // not id order.
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("签到消息 - 高等数学", row(0, R.id.titleText));
        assertEquals("高等数学, 成功", row(0, R.id.contentText));
        assertEquals("大学英语, 未处理", row(1, R.id.contentText));
        assertEquals("线性代数, 失败", row(2, R.id.contentText));
        assertEquals("2026-12-16 08:00:00", row(0, R.id.timeText));
    }

    @Test
    public void aTapAsksAndDeletes() {
        // Called only to lay out the list so that the holder at position 1 exists.
        row(1, R.id.titleText);
        list().findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With message 55 gone, message 56 moves up from position 2 to position 1.
        assertNull(MessageDBManager.getInstance().findById("55"));
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("线性代数, 失败", row(1, R.id.contentText));
    }

    @Test
    public void aLongPressAsksOnceAndTheLastDeleteShowsTheEmptyView() {
        // The store is changed behind the fragment's back, so switching to another tab and back is
        // what makes the list reload with only message 77.
        MessageDBManager.getInstance().delete(MessageDBManager.getInstance().findById("55"));
        MessageDBManager.getInstance().delete(MessageDBManager.getInstance().findById("56"));
        MainActivtyTest.tab(activity, "我的");
        MainActivtyTest.tab(activity, "消息");
        row(0, R.id.titleText);
        View item = list().findViewHolderForAdapterPosition(0).itemView;
        // The baseline count lets the check prove that a press and release shows exactly one
        // dialog, not one for the long press and another for a click.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Down at time 0, then one second of idle so the long-press timeout fires before the up
        // event at 1000 ms.
        item.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void reloadsOnASignInEventAndWhenShownAgain() {
        // A fourth message for user 201; the sign-in start event is what makes the list reload
        // from 3 to 4.
        save("79", "201", "TYPE_SIGNIN", "STATUS_UN_DISPOSED", "概率论");
        new SignInEventDispatcher(RuntimeEnvironment.getApplication()).dispatchSignInStartEvent();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, list().getAdapter().getItemCount());

        // Removing it and re-showing the tab brings the count back to 3, with the empty view
        // INVISIBLE while rows remain.
        MessageDBManager.getInstance().delete(MessageDBManager.getInstance().findById("79"));
        MainActivtyTest.tab(activity, "我的");
        MainActivtyTest.tab(activity, "消息");
        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
    }
}
