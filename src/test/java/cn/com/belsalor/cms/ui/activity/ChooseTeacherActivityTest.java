/*
 * Checks the admin's teacher picker against the school server replacement. The organizations fill
 * the first drop-down tab, and picking one lists its teachers. Tapping a teacher with a lesson
 * starts the classroom preview for that teacher and sets the teacher stream URL in
 * ContextPrivoter; tapping one without a lesson only gives a toast.
 */
package cn.com.belsalor.cms.ui.activity;

import static cn.com.belsalor.cms.testutil.Lists.menu;
import static cn.com.belsalor.cms.testutil.Lists.pick;
import static cn.com.belsalor.cms.testutil.Lists.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.home.SeekRoomCurrentActivity;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.testutil.Views;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Picking a teacher (admin): organizations, their teachers, and the teacher's classroom. */
@RunWith(RobolectricTestRunner.class)
public class ChooseTeacherActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void opensTheClassroomOfTheTeacherPickedAndOnlyOfATeacherWithOne() throws Throwable {
        Session.login(SERVER, "admin");
        ChooseTeacherActivity activity = Robolectric.setupActivity(ChooseTeacherActivity.class);
        View root = activity.getWindow().getDecorView();
        // menu() hands back an empty list until the drop-down is built, so the count stays 0 until
        // the organizations arrive.
        Session.idleUntil(() -> menu(root, 0).getCount() == 2);
        assertEquals("语文组", menu(root, 0).getItemAtPosition(1));

        pick(root, 0, 0); // 数学组
        RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // Waiting on after two rows appear, then counting again, catches a later answer that would
        // change the list.
        Session.idleFor(500);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("张老师", rowText(root, 0, R.id.nameText));
        assertEquals("有课", rowText(root, 0, R.id.stateText));

        // Views.rows lays the RecyclerView out first, so its row views exist to be clicked.
        Views.rows(root).get(0).performClick();
        // peek leaves the started intent in place for getNextStartedActivity, which takes it off,
        // so the null check below sees only starts after this one.
        Session.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SeekRoomCurrentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("teacher", next.getStringExtra("type"));
        assertEquals("101", next.getStringExtra("TeacherID"));
        assertEquals("http://" + SERVER.platform() + "/live/A101/teacher.flv", ContextPrivoter.SeekRoomCurrentVideo1);

        // 王主任 teaches nothing now: no room opens, not even the last teacher's.
        Views.rows(root).get(1).performClick();
        Session.idleUntil(() -> "该老师当前没有课".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
