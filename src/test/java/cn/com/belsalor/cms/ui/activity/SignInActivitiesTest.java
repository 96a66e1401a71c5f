/*
 * Robolectric tests drive the sign-in screens against the test server and check both what the
 * screens show and the server's SignIns rows afterwards. Most tests first set up server state
 * through raw posts to the sign-in endpoints: teacher start, student sign-in and teacher end. They
 * then log in as a role and start an activity with the extras it reads. Each step waits on a text
 * or a toast, so the asynchronous loads can finish before the assertions run. startSignIn,
 * signInRow and list are shared by the tests; the other helpers come from InteractTestBase.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.event.LiveMessageEvent;
import cn.com.belsalor.cms.model.QuerySignInModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.ui.fragment.StudentListFragment;

import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-ins: the teacher's running sign-in, the student's sign-in, proxy sign-in, history and details. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivitiesTest extends InteractTestBase {

    /**
     * Posts the teacher start for the schedule and returns the answer's integer "Value" as a
     * string. That string is the sign-in ID that later posts, message IDs and signInRow use.
     */
    private String startSignIn(int scheduleId) throws Exception {
        return String.valueOf(post("/Interface/App/Active/TeacherStartSign", "ScheduleID=" + scheduleId).getInt("Value"));
    }

    /**
     * Finds the SignIns row whose ID matches; a non-numeric id fails in Integer.parseInt before
     * any lookup.
     */
    private JsonObject signInRow(String id) {
        return server.data().row("SignIns", "ID", Integer.parseInt(id));
    }

    /**
     * PullLoadMoreRecyclerView wraps a RecyclerView, and the tests need the inner one to reach its
     * view holders.
     */
    private static RecyclerView list(Activity a, int id) {
        return ((PullLoadMoreRecyclerView) a.findViewById(id)).getRecyclerView();
    }

    @Test
    public void teacherRunsSignInWatchesStudentsAndStopsIt() throws Throwable {
        Session.login(server, "teacher");
        TeacherSignInActivity a = start(TeacherSignInActivity.class,
                intent(TeacherSignInActivity.class).putExtra("ScheduleModel", schedule(2)));
        // Waiting for three unsigned students also means the activity has started its sign-in on
        // the server, so the row read next exists. get(0) assumes it is the only SignIns row.
        waitText(a, R.id.unSignedInNumberText, "3");
        String id = String.valueOf(server.data().rows("SignIns").get(0).get("ID").getAsInt());

        post("/Interface/App/Active/StudentSignIn.ashx", "StudentID=201&ScheduleID=2&SignInID=" + id);
        // Moves the clock two seconds so the screen polls and the duration reads 00:00:02.
        advance(2000);
        waitText(a, R.id.signedInNumberText, "1");
        assertEquals("00:00:02", text(a, R.id.durationTimeText));
        assertEquals("刘同学", text(a, R.id.signedStudent1NameText));
        // The counts agree: 3 expected = 1 signed + 2 unsigned.
        assertEquals("2", text(a, R.id.unSignedInNumberText));
        assertEquals("3", text(a, R.id.shouldSignedInNumberText));

        click(a, R.id.signedStudentListView);
        Intent signed = shadowOf(a).getNextStartedActivity();
        assertEquals("STUDENT_TYPE_SIGNED_IN", signed.getStringExtra("STUDENT_TYPE"));
        assertEquals(1, ((List<?>) signed.getSerializableExtra("StudentModelList")).size());
        assertEquals("已签到", text(start(StudentListActivity.class, signed), R.id.titleText));
        // a poll that fails on the network leaves the lists as the screen shows them
        Session.networkDown(() -> {
            // Idles 300 ms first, then runs one 2000 ms poll while the network is down, then gives
            // its failure 500 ms to be handled.
            Session.idleFor(300);
            advance(2000);
            Session.idleFor(500);
        });
        // The signed list handed to the next screen still holds the one student from before the
        // failed poll.
        click(a, R.id.signedStudentListView);
        assertEquals(1, ((List<?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("StudentModelList")).size());

        // Stopping finishes the screen and sets the row's Stopped flag; both are checked after the
        // toast.
        click(a, R.id.stopBtn);
        waitToast("停止签到成功");
        assertTrue(a.isFinishing());
        assertTrue(signInRow(id).get("Stopped").getAsBoolean());
    }

    @Test
    public void studentSignsInAfterThePushAndTheMessageIsMarked() throws Throwable {
        // The sign-in is started before the student logs in, as the teacher's raw post would do.
        String id = startSignIn(2);
        Session.login(server, "student");
        // A pushed message saved under the sign-in ID with status STATUS_UN_DISPOSED; a successful
        // sign-in must turn it into STATUS_SUCCESS.
        MessageModel message = new MessageModel();
        message.setId(id);
        message.setUserId("201");
        message.setStatus("STATUS_UN_DISPOSED");
        MessageDBManager.getInstance().save(message);

        StudentSignInActivity a = start(StudentSignInActivity.class, intent(StudentSignInActivity.class)
                .putExtra("ScheduleID", "2").putExtra("SignInID", id));
        waitText(a, R.id.courseNameText, "数学");
        assertEquals("张老师", text(a, R.id.teacherNameText));
        assertEquals("城南实验中学  教学楼A  A101", text(a, R.id.addressText));
        click(a, R.id.signInBtn);
        waitToast("签到成功");
        assertTrue(a.isFinishing());
        assertEquals("STATUS_SUCCESS", MessageDBManager.getInstance().findById(id).getStatus());
        // Student 201 is the first and only entry of the row's Signed array.
        assertEquals(201, signInRow(id).getAsJsonArray("Signed").get(0).getAsJsonObject().get("StudentID").getAsInt());
    }

    /** Each refusal of the server has its toast, and marks the pushed message failed. */
    @Test
    public void signInCodesAndWrongParameters() throws Throwable {
        // The running sign-in already has student 201, so a second try by the same student gets
        // the already-signed answer.
        String running = startSignIn(2);
        post("/Interface/App/Active/StudentSignIn.ashx", "StudentID=201&ScheduleID=2&SignInID=" + running);
        // The sign-in on schedule 3 is ended at once, so it answers with the teacher-stopped
        // toast.
        String stopped = startSignIn(3);
        post("/Interface/App/Active/TeacherEndSign", "SignID=" + stopped);
        String over = startSignIn(1);
        // Only the stopped sign-in has a message, so only its status can be checked for
        // STATUS_FAIL.
        MessageModel message = new MessageModel();
        message.setId(stopped);
        message.setStatus("STATUS_UN_DISPOSED");
        MessageDBManager.getInstance().save(message);

        // Each case is: account, ScheduleID, SignInID, expected toast. student4 trying the running
        // sign-in on schedule 2 gets the general failure.
        String[][] cases = {{"student", "2", running, "您已经签到"}, {"student", "3", stopped, "教师停止签到"},
                {"student", "1", over, "时间已到"}, {"student4", "2", running, "签到失败"}};
        for (String[] c : cases) {
            Session.login(server, c[0]);
            StudentSignInActivity a = start(StudentSignInActivity.class, intent(StudentSignInActivity.class)
                    .putExtra("ScheduleID", c[1]).putExtra("SignInID", c[2]));
            // Gives the screen 300 ms to load before the tap.
            Session.idleFor(300);
            click(a, R.id.signInBtn);
            waitToast(c[3]);
        }
        assertEquals("STATUS_FAIL", MessageDBManager.getInstance().findById(stopped).getStatus());

        // Without a ScheduleID the screen toasts at once and finishes. This is why the toast is
        // read directly instead of awaited.
        StudentSignInActivity noSchedule = start(StudentSignInActivity.class,
                intent(StudentSignInActivity.class).putExtra("SignInID", running));
        assertEquals("签到参数错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(noSchedule.isFinishing());

        // ID 999 has no SignIns row, so the detail screen's load fails.
        QuerySignInModel unknown = new QuerySignInModel();
        unknown.setId(999);
        start(SignInDetailActivity.class, intent(SignInDetailActivity.class)
                .putExtra("ScheduleModel", schedule(2)).putExtra("QuerySignInModel", unknown));
        waitToast("数据加载失败");
    }

    @Test
    public void teacherSignsStudentsInFromTheDetails() throws Throwable {
        // Student 201 signs in first, leaving two of the three students unsigned.
        String id = startSignIn(2);
        post("/Interface/App/Active/StudentSignIn.ashx", "StudentID=201&ScheduleID=2&SignInID=" + id);
        Session.login(server, "teacher");
        QuerySignInModel signIn = new QuerySignInModel();
        signIn.setId(Integer.parseInt(id));
        SignInDetailActivity d = start(SignInDetailActivity.class, intent(SignInDetailActivity.class)
                .putExtra("ScheduleModel", schedule(2)).putExtra("QuerySignInModel", signIn));
        waitText(d, R.id.unSignedInNumberText, "2");
        // 1 of 3 signed shows as 33%; after the proxy sign-in, 2 of 3 shows as 66%, so the
        // percentage is cut, not rounded.
        assertEquals("33%", text(d, R.id.percentText));
        assertTrue(shown(d.findViewById(R.id.noSignInStudent2View)));

        click(d, R.id.noSignInStudentListView);
        // The details screen opens the list for a result, so the intent is taken from the
        // for-result queue. The same intent is handed back later.
        Intent unsigned = shadowOf(d).getNextStartedActivityForResult().intent;
        StudentListActivity l = start(StudentListActivity.class, unsigned);
        assertEquals("未签到", text(l, R.id.titleText));
        // choiceText lets rows be chosen; the first row is then picked once its holder is bound.
        click(l, R.id.choiceText);
        RecyclerView rows = list(l, R.id.pullLoadMoreRecyclerView);
        Session.idleUntil(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        click(l, R.id.signInText);
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Submitting with no reason chosen is refused with a toast and sends nothing.
        reasons.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("请选择代签原因", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        reasons.getContentView().findViewById(R.id.noPhoneView).performClick();
        reasons.getContentView().findViewById(R.id.btnSubmit).performClick();
        waitToast("签到成功");
        assertEquals(Activity.RESULT_OK, shadowOf(l).getResultCode());
        // Index 1 of Signed is the proxy entry after student 201's own. Its StudentID 202 shows
        // that the first unsigned row was student 202.
        JsonObject proxy = signInRow(id).getAsJsonArray("Signed").get(1).getAsJsonObject();
        assertEquals(202, proxy.get("StudentID").getAsInt());
        assertEquals("未带手机", proxy.get("Reason").getAsString());

        // Passing RESULT_OK back makes the details reload: one unsigned student is left and the
        // second unsigned slot hides.
        shadowOf(d).receiveResult(unsigned, Activity.RESULT_OK, null);
        waitText(d, R.id.unSignedInNumberText, "1");
        assertEquals("66%", text(d, R.id.percentText));
        assertEquals("赵同学", text(d, R.id.noSignInStudent1NameText));
        assertFalse(shown(d.findViewById(R.id.noSignInStudent2View)));
    }

    @Test
    public void signInHistoryOpensADetailAndRefreshesToEmpty() throws Throwable {
        // The first sign-in is ended and a second one is started, so the history holds two
        // entries.
        post("/Interface/App/Active/TeacherEndSign", "SignID=" + startSignIn(2));
        String second = startSignIn(2);
        Session.login(server, "teacher");
        SignInStasticsActivity s = start(SignInStasticsActivity.class,
                intent(SignInStasticsActivity.class).putExtra("ScheduleModel", schedule(2)));
        RecyclerView rows = list(s, R.id.pullLoadMoreRecyclerView);
        // Waits until both rows are bound. The row at position 1 carries the second sign-in's ID.
        Session.idleUntil(() -> rows.getAdapter().getItemCount() == 2 && rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(Integer.parseInt(second), ((QuerySignInModel) detail.getSerializableExtra("QuerySignInModel")).getId());

        // With the server's table emptied, a refresh must show zero rows and the empty view.
        server.data().rows("SignIns").clear();
        SwipeRefreshLayout spinner = (SwipeRefreshLayout) ((PullLoadMoreRecyclerView) s.findViewById(R.id.pullLoadMoreRecyclerView)).getChildAt(0);
        // The spinner is turned on by hand so that waiting for it to turn off marks the end of the
        // refresh.
        spinner.setRefreshing(true);
        s.onRefresh();
        Session.idleUntil(() -> !spinner.isRefreshing());
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(shown(s.findViewById(R.id.emptyView)));
    }

    @Test
    public void studentQuestionPageAndStudentListFragmentShowTheSchedule() throws Throwable {
        Session.login(server, "student");
        StudentQuestionActivity q = start(StudentQuestionActivity.class,
                intent(StudentQuestionActivity.class).putExtra("ScheduleID", "2"));
        waitText(q, R.id.tv_courseNameText, "数学");
        assertEquals("张老师", text(q, R.id.tv_teacherNameText));

        // StudentListFragment is placed in a bare FragmentActivity. It loads only when a
        // LiveMessageEvent naming it and carrying a schedule is posted on the default EventBus.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StudentListFragment fragment = new StudentListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LiveMessageEvent event = new LiveMessageEvent();
        event.setTargetName("StudentListFragment");
        event.setScheduleModel(schedule(2));
        EventBus.getDefault().post(event);
        RecyclerView rows = ((PullLoadMoreRecyclerView) fragment.getView().findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        // Schedule 2 has three students; the adapter's first is 刘同学.
        Session.idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("刘同学", ((StudentModel) ((cn.com.belsalor.cms.ui.adapter.StudentAdapter) rows.getAdapter()).getIndex(0)).getStudentName());
    }
}
