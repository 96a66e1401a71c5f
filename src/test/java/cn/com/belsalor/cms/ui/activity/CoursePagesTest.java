/*
 * Robolectric tests for the teacher's and the student's course pages, each opened with a
 * ScheduleModel built from the class-wide SERVER's Schedules rows. open waits for the student list
 * view to become visible before a test reads the page. next polls the application's queue of
 * started activities, dropping intents without a component, until a screen with a component is
 * started. Tests assert the displayed course fields and which of the expired and unexpired panels
 * shows. They then tap through the panels with CourseCreateActivityTest.tap and check the extras
 * each started screen receives. The teacher playback test inserts an extra Schedules row, which
 * remains for later tests because the server is a @ClassRule.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

/** The course pages a timetable block opens: the teacher's and the student's. */
@RunWith(RobolectricTestRunner.class)
public class CoursePagesTest {

    /**
     * One server shared by all tests here; the login differs per test, so each test calls
     * Session.login itself.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    /** A schedule as the timetable hands it on (parsed from the server's Schedule/Query row). */
    private static ScheduleModel schedule(int id) throws Exception {
        // Looks the row up by its ScheduleID.
        JsonObject row = SERVER.data().row("Schedules", "ScheduleID", id);
        // The server's Gson JSON is turned into text and reparsed with org.json, because
        // ScheduleModel.create takes an org.json object.
        return ScheduleModel.create(new JSONObject(SERVER.data().scheduleJson(row).toString()));
    }

    private static <T extends Activity> T open(Class<T> page, ScheduleModel model) throws Exception {
        // ScheduleModel travels as a Serializable extra, the same way the tests later read it back
        // out of started intents.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra("ScheduleModel", model);
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        // Tests read the page only after this view is visible, so assertions do not run against a
        // half-filled page.
        Session.idleUntil(() -> activity.findViewById(R.id.studentListView).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen started, past the location permission request the pages make. */
    private static Intent next(Class<?> screen) throws InterruptedException {
        // A one-element array lets the lambda store the intent, since a local captured by a lambda
        // must be effectively final.
        Intent[] started = new Intent[1];
        Session.idleUntil(() -> {
            // Each poll consumes one queued intent, so intents without a component are discarded
            // on the way to the next screen.
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started[0] != null && started[0].getComponent() != null;
        });
        // Fails if the first screen with a component is not the expected class.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void teacherSeesAnEndedCourseWithItsStudentsAndPlaysItBack() throws Throwable {
        Session.login(SERVER, "teacher");
        TeacherCourseActivity page = open(TeacherCourseActivity.class, schedule(1));
        String start = SERVER.data().row("Schedules", "ScheduleID", 1).get("StartTime").getAsString();
        assertEquals("数学", text(page, R.id.courseNameText));
        // The first ten characters of StartTime are its yyyy-MM-dd date part.
        assertEquals(start.substring(0, 10), text(page, R.id.courseDateText));
        assertEquals("08:00-09:30", text(page, R.id.courseTimeText));
        assertEquals("教学楼A", text(page, R.id.buildingText));
        assertEquals("A101", text(page, R.id.classRoomText));
        assertEquals("1楼", text(page, R.id.floorText));
        assertEquals("高一(1)班", text(page, R.id.classNameText));
        assertEquals("3人", text(page, R.id.studentNumberText));
        assertEquals("赵同学", text(page, R.id.student3NameText));
        // Schedule 1 shows the expired panel with playback; the live controls are hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.teacherExpiredView).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.teacherUnExpiredView).getVisibility());

        CourseCreateActivityTest.tap(page, R.id.playbackView);
        Intent player = next(PlayBackActivity.class);
        assertEquals("1", player.getStringExtra("videoID"));
        assertEquals("101", player.getStringExtra("teacherID"));
        assertEquals(SERVER.data().row("Videos", "VideoID", 1).get("FileUrl").getAsString(), player.getStringExtra("fileUrl"));
        // The document list rides inside the VideoModel extra, not as separate extras.
        assertEquals("函数讲义.pdf", ((VideoModel) player.getSerializableExtra("videoModel")).getDocumentList().get(0).getTitle());

        // A course with no recording says so.
        JsonObject copy = JsonParser.parseString(SERVER.data().row("Schedules", "ScheduleID", 1).toString()).getAsJsonObject();
        // insert gives the copy a fresh ScheduleID; the page for that id then reports that there
        // is no video to play.
        int id = SERVER.data().insert("Schedules", "ScheduleID", copy);
        TeacherCourseActivity other = open(TeacherCourseActivity.class, schedule(id));
        // Cleared so the wait below sees only a toast raised by this tap.
        ShadowToast.reset();
        CourseCreateActivityTest.tap(other, R.id.playbackView);
        Session.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("此课程没有视频可以回放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherOpensTheClassroomScreensOfAComingCourse() throws Throwable {
        Session.login(SERVER, "teacher");
        // Schedule 3 is not yet over, so the unexpired panel and its classroom actions show.
        ScheduleModel coming = schedule(3);
        TeacherCourseActivity page = open(TeacherCourseActivity.class, coming);
        assertEquals(View.VISIBLE, page.findViewById(R.id.teacherUnExpiredView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.exambanlkView).getVisibility());
        assertEquals("我要直播", text(page, R.id.liveStatusText));
        // Classes are joined with a comma and no space, and the student count covers both classes.
        assertEquals("高一(1)班,高一(2)班", text(page, R.id.classNameText));
        assertEquals("4人", text(page, R.id.studentNumberText));

        CourseCreateActivityTest.tap(page, R.id.liveView);
        assertEquals(3, ((ScheduleModel) next(LiveActivity.class).getSerializableExtra("ScheduleModel")).getScheduleID());
        CourseCreateActivityTest.tap(page, R.id.interactionView);
        // The interaction tap only opens a panel and starts nothing, so the panel's visibility is
        // asserted directly.
        assertEquals(View.VISIBLE, page.findViewById(R.id.teacherInteractPanelView).getVisibility());
        CourseCreateActivityTest.tap(page, R.id.quizView);
        assertEquals(4, ((List<?>) next(QuizActivity.class).getSerializableExtra("StudentList")).size());
        // Starting the quiz also closes the interaction panel.
        assertEquals(View.GONE, page.findViewById(R.id.teacherInteractPanelView).getVisibility());
        CourseCreateActivityTest.tap(page, R.id.startSignView);
        assertNotNull(next(TeacherSignInActivity.class).getSerializableExtra("ScheduleModel"));
        CourseCreateActivityTest.tap(page, R.id.studentListView);
        // The student list screen gets the same four students the page counted.
        assertEquals(4, ((List<?>) next(StudentListActivity.class).getSerializableExtra("StudentModelList")).size());
    }

    @Test
    public void studentWatchesTheLiveOfARunningCourseAndThePlaybackOfAnEndedOne() throws Throwable {
        Session.login(SERVER, "student");
        // Schedule 2 is running: the student gets the live entry, not playback.
        StudentCourseActivity running = open(StudentCourseActivity.class, schedule(2));
        assertEquals(View.VISIBLE, running.findViewById(R.id.studentUnExpiredView).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.studentExpiredView).getVisibility());
        CourseCreateActivityTest.tap(running, R.id.studentUnExpiredView);
        assertEquals("1", next(StudentLiveActivity.class).getStringExtra("liveID"));

        // The same page class for ended schedule 1 switches to the expired panel and opens
        // playback.
        StudentCourseActivity ended = open(StudentCourseActivity.class, schedule(1));
        assertEquals(View.VISIBLE, ended.findViewById(R.id.studentExpiredView).getVisibility());
        CourseCreateActivityTest.tap(ended, R.id.studentExpiredView);
        assertEquals("1", next(PlayBackActivity.class).getStringExtra("videoID"));
    }
}
