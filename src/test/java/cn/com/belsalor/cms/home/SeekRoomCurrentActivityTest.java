/*
 * Robolectric tests that log in through Session against one TestServer shared by the class. Each
 * test opens SeekRoomCurrentActivity with the intent and static stream URLs that the teacher
 * picker would set. The tests then check the shown texts, the player's URL, and camera moves
 * written into the server's ClassRooms rows, where up adds 10 to Tilt and left takes 10 from Pan.
 * Each step waits through Session.idleUntil for a condition on the screen or the data. The third
 * test adds a schedule row and removes it in finally, because the server data outlives each test.
 */
package cn.com.belsalor.cms.home;

import static cn.com.belsalor.cms.testutil.Lists.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Json;
import schoolserver.SchoolData;

/**
 * The teacher's classroom (admin), as the teacher picker opens it: the teacher's course and
 * streams, another teacher or classroom from the pager, and the camera control.
 */
@RunWith(RobolectricTestRunner.class)
public class SeekRoomCurrentActivityTest {

    /**
     * A class rule gives one server to every test here, so camera moves made in one test are still
     * there in the next.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void showsTheTeachersCourseSwitchesStreamsAndTurnsTheWatchedCamera() throws Throwable {
        Session.login(SERVER, "admin");
        // Teacher 101 currently teaches in A101, per the seed data.
        SeekRoomCurrentActivity activity = open("101", "A101");
        Session.idleUntil(() -> "数学".equals(text(activity, R.id.course_current)));
        for (int i = 0; i < 30; i++) { // no room lookup without a room: no "教室不存在" 2 s later
            // Thirty steps of 100 ms move the clock 3 s, past the 2 s mark. The short sleep gives
            // background replies time to land.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // No toast at all means neither the room lookup error nor any other message was shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Schedule 2 is read from the seed, so the expected times follow the data the server
        // serves.
        JsonObject schedule = SERVER.data().row("Schedules", "ScheduleID", 2);
        assertEquals(hm(schedule, "StartTime") + "-" + hm(schedule, "StopTime"), text(activity, R.id.time_current));
        assertEquals("张老师", text(activity, R.id.teaherName_current));
        assertEquals("A101", text(activity, R.id.seekroom_name));
        // The teacher stream plays first. The radio buttons below switch to the same room's
        // student and VGA streams.
        assertEquals(url("A101", "teacher"), SeekRoomCurrentActivity.playerCurrent.getUrl());

        activity.findViewById(R.id.student_video_seekRoomCurrent).performClick();
        assertEquals(url("A101", "student"), SeekRoomCurrentActivity.playerCurrent.getUrl());
        activity.findViewById(R.id.vga_video_seekRoomCurrent).performClick();
        assertEquals(url("A101", "vga"), SeekRoomCurrentActivity.playerCurrent.getUrl());

        activity.findViewById(R.id.iv_Control_seek).performClick();
        Session.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Up, then left: the check below expects Tilt 10 and Pan -10 on camera 2.
        pop.getContentView().findViewById(R.id.upBtn).performClick();
        pop.getContentView().findViewById(R.id.leftBtn).performClick();
        // The student camera, the last one watched, of the teacher's room.
        JsonObject room = SERVER.data().row("ClassRooms", "ClassRoomID", 1);
        // The camera's JSON is compared as exact text, so it must hold only Pan and Tilt, in that
        // order.
        Session.idleUntil(() -> room.has("Cameras") && room.getAsJsonObject("Cameras").has("2")
                && room.getAsJsonObject("Cameras").getAsJsonObject("2").toString().equals("{\"Pan\":-10,\"Tilt\":10}"));
    }

    @Test
    public void aTeacherMayNotTurnCameras() throws Throwable {
        // A teacher login gets a toast instead of the control popup.
        Session.login(SERVER, "teacher");
        SeekRoomCurrentActivity activity = open("101", "A101");
        activity.findViewById(R.id.iv_Control_seek).performClick();
        Session.idleUntil(() -> "没有控制摄像头的方法".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePagerPicksAnotherTeacherOrAClassroom() throws Throwable {
        Session.login(SERVER, "admin");
        LocalDateTime now = LocalDateTime.now();
        // Schedule 98 puts course 2 in classroom 3 right now, started 5 minutes ago and ending in
        // 40. It uses schedule 4's teachers and class 3, so teacher 102 has a current course in
        // B101.
        JsonObject schedule = Json.object("ScheduleID", 98, "Title", "阅读", "CourseID", 2, "ClassRoomID", 3,
                "Teachers", SERVER.data().row("Schedules", "ScheduleID", 4).get("Teachers"),
                "ClassIDs", Json.GSON.toJsonTree(new int[] {3}), "StudentIDs", Json.GSON.toJsonTree(new int[0]),
                "StartTime", now.minusMinutes(5).format(SchoolData.TIME),
                "StopTime", now.plusMinutes(40).format(SchoolData.TIME), "CreatorID", 102);
        SERVER.data().rows("Schedules").add(schedule);
        try {
            SeekRoomCurrentActivity activity = open("102", "B101");
            Session.idleUntil(() -> "语文".equals(text(activity, R.id.course_current)));
            assertEquals("李老师", text(activity, R.id.teaherName_current));
            assertEquals("B101", text(activity, R.id.seekroom_name));
            assertEquals("B101", text(activity, R.id.classRoom_current));
            turnCamera(activity, 3); // the control is first opened on B101

            // Picking a teacher goes through the college list first, which loads two groups.
            // Choosing one group lists its two teachers.
            activity.findViewById(R.id.Current_select_teacher).performClick();
            AdapterView<?> colleges = activity.findViewById(R.id.college_lv);
            Session.idleUntil(() -> colleges.getAdapter() != null && colleges.getAdapter().getCount() == 2);
            click(colleges, 0); // 数学组
            AdapterView<?> teachers = activity.findViewById(R.id.teacherName_Fragment_seek_GV);
            Session.idleUntil(() -> teachers.getAdapter() != null && teachers.getAdapter().getCount() == 2);
            // The student stream is picked first, so the check below proves that choosing a
            // teacher switches back to the teacher's button.
            activity.findViewById(R.id.student_video_seekRoomCurrent).performClick();
            click(teachers, 0); // 张老师
            Session.idleUntil(() -> "张老师".equals(text(activity, R.id.teaherName_current)));
            assertTrue(((RadioButton) activity.findViewById(R.id.teacher_video_seekRoomCurrent)).isChecked());
            assertEquals("数学", text(activity, R.id.course_current));
            assertEquals("A101", text(activity, R.id.seekroom_name));
            assertEquals("A101", text(activity, R.id.classRoom_current));
            assertEquals(url("A101", "teacher"), SeekRoomCurrentActivity.playerCurrent.getUrl());
            // Room 1 is A101, now on display, so its camera turns and B101's does not.
            turnCamera(activity, 1);

            // Picking a room goes building, then floor, then classroom. Floor index 1 is the
            // second floor, which holds one room.
            activity.findViewById(R.id.Current_select_room).performClick();
            AdapterView<?> buildings = activity.findViewById(R.id.build_Fragment_seek_GV);
            Session.idleUntil(() -> buildings.getAdapter() != null && buildings.getAdapter().getCount() == 2);
            click(buildings, 0); // 教学楼A
            AdapterView<?> floors = activity.findViewById(R.id.floor_lv);
            click(floors, 1); // 2层
            AdapterView<?> rooms = activity.findViewById(R.id.classRoom_Fragment_seek_GV);
            Session.idleUntil(() -> rooms.getAdapter() != null && rooms.getAdapter().getCount() == 1);
            activity.findViewById(R.id.student_video_seekRoomCurrent).performClick();
            click(rooms, 0); // A201
            // The streams are played 2 s after the reply, the teacher's button checked.
            Session.idleUntil(() -> {
                // Each poll also moves the clock 200 ms, so the delay passes while the test waits.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                return url("A201", "teacher").equals(SeekRoomCurrentActivity.playerCurrent.getUrl());
            });
            assertTrue(((RadioButton) activity.findViewById(R.id.teacher_video_seekRoomCurrent)).isChecked());
            assertEquals("A201", text(activity, R.id.seekroom_name));
            assertEquals("A201", text(activity, R.id.classRoom_current));
            // Room 2 is A201, the room on display after the pick.
            turnCamera(activity, 2);
        } finally {
            // Removed even on failure, so the added schedule does not stay on the shared server.
            SERVER.data().rows("Schedules").remove(schedule);
        }
    }

    /** Turns the teacher camera up through the control: the camera of the room on display turns. */
    private static void turnCamera(SeekRoomCurrentActivity activity, int roomId) throws Throwable {
        activity.findViewById(R.id.iv_Control_seek).performClick();
        Session.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The tilt is read before the press, because earlier tests may already have moved this
        // camera.
        int tilt = tilt(roomId);
        pop.getContentView().findViewById(R.id.upBtn).performClick();
        // Waits until the camera's Tilt on the server is 10 more than it was before the press.
        Session.idleUntil(() -> tilt(roomId) == tilt + 10);
        // Dismissed, so the next turnCamera call waits for its own popup to show.
        pop.dismiss();
    }

    private static int tilt(int roomId) {
        JsonObject cameras = SERVER.data().row("ClassRooms", "ClassRoomID", roomId).getAsJsonObject("Cameras");
        // Camera "1" is read. A room with no Cameras object, or no entry for that camera, counts
        // as tilt 0.
        return cameras == null || !cameras.has("1") ? 0 : cameras.getAsJsonObject("1").get("Tilt").getAsInt();
    }

    /** Opens the screen as the teacher picker does after picking the teacher, who teaches in the room. */
    private static SeekRoomCurrentActivity open(String teacherId, String room) {
        // These statics are set before the activity is built, as the picker sets them before
        // opening the screen.
        ContextPrivoter.SeekRoomCurrentVideo1 = url(room, "teacher");
        ContextPrivoter.SeekRoomCurrentVideo2 = url(room, "student");
        ContextPrivoter.SeekRoomCurrentVGA = url(room, "vga");
        Intent intent = new Intent().putExtra("type", "teacher").putExtra("TeacherID", teacherId);
        return Robolectric.buildActivity(SeekRoomCurrentActivity.class, intent).setup().get();
    }

    private static String url(String room, String stream) {
        // Room A101 with stream teacher gives the path /live/A101/teacher.flv on the test server.
        return "http://" + SERVER.platform() + "/live/" + room + "/" + stream + ".flv";
    }

    private static String hm(JsonObject schedule, String key) {
        // Characters 11 to 15 of a "yyyy-MM-dd HH:mm:ss" value are its HH:mm part, which is what
        // the screen shows.
        return schedule.get(key).getAsString().substring(11, 16);
    }

    private static String text(SeekRoomCurrentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
