/*
 * Checks the classroom preview screen as an admin against the school server replacement: the
 * header and stream buttons for a room, a room missing a stream, a missing room extra, the
 * embedded room list with its drop-down filters, switching rooms through a new intent, and a
 * refresh after the screen returns. Each test logs in again because FreshProcess resets the app's
 * static state between tests. The class shares one server, so a test that changes its data puts it
 * back in finally.
 */
package cn.com.belsalor.cms.ui.activity;

import static cn.com.belsalor.cms.testutil.Lists.menu;
import static cn.com.belsalor.cms.testutil.Lists.pick;
import static cn.com.belsalor.cms.testutil.Lists.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.ClassRoomModel;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.testutil.Views;

import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.time.LocalDateTime;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.Json;
import schoolserver.SchoolData;
import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * The classroom preview and the classroom check tab embedded in it (admin): the room list with
 * its filters, the streams, and a row switching the room in place.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassRoomSeekActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "admin");
    }

    @Test
    public void playsTheRoomAndShowsItsCourseClassesAndTeachers() throws Exception {
        ClassRoomSeekActivity activity = open(1).get();
        // The header fills as the server answers; the class text is waited on before the other
        // fields are read.
        Session.idleUntil(() -> text(activity, R.id.classText).length() > 0);
        assertEquals("A101", text(activity, R.id.classRoomNameText));
        assertEquals("数学", text(activity, R.id.courseText));
        assertEquals("张老师", text(activity, R.id.classspeakernametext));
        assertEquals("高一(1)班", text(activity, R.id.classText));
        assertEquals(url(1, "teacher"), player(activity).getUrl());

        // The stream buttons switch the player's URL at once, so no idling is needed between click
        // and check.
        activity.findViewById(R.id.studentRadioBtn).performClick();
        assertEquals(url(1, "student"), player(activity).getUrl());
        activity.findViewById(R.id.computerRadioBtn).performClick();
        assertEquals(url(1, "vga"), player(activity).getUrl());
    }

    @Test
    public void withoutVgaTheComputerButtonPlaysTheThirdStreamAndAMissingStreamIsSaid() throws Exception {
        // row hands back the object held in the server's data, so Video2Url is set to JSON null
        // there until finally puts the student stream URL back.
        JsonObject room = SERVER.data().row("ClassRooms", "ClassRoomID", 2);
        room.add("Video2Url", null);
        try {
            ClassRoomSeekActivity activity = open(2).get();
            Session.idleUntil(() -> player(activity).getUrl() != null);
            activity.findViewById(R.id.computerRadioBtn).performClick();
            assertEquals(url(2, "third"), player(activity).getUrl());
            activity.findViewById(R.id.studentRadioBtn).performClick();
            // The student button shows a toast and leaves the player on the stream it already had.
            assertEquals("没有学生视频", ShadowToast.getTextOfLatestToast());
            assertEquals(url(2, "third"), player(activity).getUrl());
        } finally {
            room.addProperty("Video2Url", url(2, "student"));
        }
    }

    @Test
    public void aMissingRoomEndsTheScreen() {
        // Without the ClassRoomModel extra the screen toasts and finishes during setup.
        ClassRoomSeekActivity activity = Robolectric.buildActivity(ClassRoomSeekActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(ShadowToast.showedToast("参数错误！"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTabListsRoomsFiltersThemAndARowSwitchesTheRoom() throws Exception {
        ActivityController<ClassRoomSeekActivity> controller = open(1);
        ClassRoomSeekActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        RecyclerView list = rows(activity);
        // The rows, the first tab's counts and the first row's class names can arrive at different
        // times, so all three are waited on together.
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 3 && menu(root, 0).getCount() == 3
                && "高一(1)班".equals(rowText(root, 0, R.id.tv_item_classroom_classid)));
        assertEquals("老师： 张老师", rowText(root, 0, R.id.tv_item_classroom_major));
        assertEquals("无课", rowText(root, 1, R.id.stateText));
        assertEquals("所有(3)", menu(root, 0).getItemAtPosition(0));
        assertEquals("有课(1)", menu(root, 0).getItemAtPosition(1));

        pick(root, 0, 1); // 有课
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("A101", rowText(root, 0, R.id.nameText));
        pick(root, 0, 0); // 所有
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        pick(root, 1, 1); // 教学楼A
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        // The filters combine: after the building is chosen, the floor narrows its two rows to
        // A201.
        pick(root, 2, 2); // 2层
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 1 && "A201".equals(rowText(root, 0, R.id.nameText)));

        // The last tab's item opens the teacher picker; getNextStartedActivity takes that intent
        // off the queue, so the one read below is the row's.
        pick(root, 3, 0); // 选老师
        assertEquals(ChooseTeacherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Session.idleUntil(() -> text(activity, R.id.classText).length() > 0);
        // The student button is checked first so that the switch can be seen to check the
        // teacher's button again.
        activity.findViewById(R.id.studentRadioBtn).performClick();
        Views.rows(root).get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClassRoomSeekActivity.class.getName(), next.getComponent().getClassName());
        // newIntent hands the intent to the same activity, so the room changes in place and the
        // same activity object is read afterwards.
        controller.newIntent(next);
        Session.idleUntil(() -> url(2, "teacher").equals(player(activity).getUrl()));
        // The new room's header, with the teacher's button checked for the stream played.
        assertEquals("A201", text(activity, R.id.classRoomNameText));
        assertEquals("无", text(activity, R.id.courseText));
        assertEquals("", text(activity, R.id.classspeakernametext) + text(activity, R.id.classText));
        assertTrue(((RadioButton) activity.findViewById(R.id.teacherRadioBtn)).isChecked());
        // Going back to room 1 brings its lesson back into the header and shows the time view;
        // isShown is true only when the view and all its ancestors are visible.
        controller.newIntent(intent(1));
        Session.idleUntil(() -> text(activity, R.id.classText).length() > 0);
        assertEquals("数学", text(activity, R.id.courseText));
        assertTrue(activity.findViewById(R.id.timeView).isShown());
    }

    @Test
    public void afterTheScreenReturnsPullToRefreshStillLoadsClassNames() throws Exception {
        ActivityController<ClassRoomSeekActivity> controller = open(1);
        RecyclerView list = rows(controller.get());
        View root = controller.get().getWindow().getDecorView();
        Session.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        // Pausing through to resuming takes the screen through leaving and coming back.
        controller.pause().stop().restart().start().resume();

        LocalDateTime now = LocalDateTime.now();
        // Schedule 99 puts a lesson in room 3 from five minutes ago to forty minutes ahead,
        // reusing schedule 4's teachers, so a refresh can show its class name and teacher in the
        // third row.
        JsonObject schedule = Json.object("ScheduleID", 99, "Title", "阅读", "CourseID", 2, "ClassRoomID", 3,
                "Teachers", SERVER.data().row("Schedules", "ScheduleID", 4).get("Teachers"),
                "ClassIDs", Json.GSON.toJsonTree(new int[] {3}), "StudentIDs", Json.GSON.toJsonTree(new int[0]),
                "StartTime", now.minusMinutes(5).format(SchoolData.TIME),
                "StopTime", now.plusMinutes(40).format(SchoolData.TIME), "CreatorID", 102);
        SERVER.data().rows("Schedules").add(schedule);
        try {
            ((PullLoadMoreRecyclerView.PullLoadMoreListener) controller.get().getSupportFragmentManager()
                    .findFragmentById(R.id.fragment)).onRefresh();
            Session.idleUntil(() -> list.getAdapter().getItemCount() == 3
                    && "高二(1)班".equals(rowText(root, 2, R.id.tv_item_classroom_classid)));
            assertEquals("老师： 李老师", rowText(root, 2, R.id.tv_item_classroom_major));
        } finally {
            // The schedule is removed even if the checks fail, so later tests see the seeded
            // schedules.
            SERVER.data().rows("Schedules").remove(schedule);
        }
    }

    /** Opens the preview with the room as the classroom check list hands it on. */
    private static ActivityController<ClassRoomSeekActivity> open(int roomId) throws Exception {
        // setup runs the screen through create, start and resume and makes it visible.
        return Robolectric.buildActivity(ClassRoomSeekActivity.class, intent(roomId)).setup();
    }

    private static Intent intent(int roomId) throws Exception {
        // The room JSON comes from the server data and goes through its text into org.json, then
        // into ClassRoomModel.create, the model the list hands on as the extra.
        JsonObject room = SERVER.data().classRoomJson(SERVER.data().row("ClassRooms", "ClassRoomID", roomId));
        return new Intent().putExtra("ClassRoomModel", ClassRoomModel.create(new JSONObject(room.toString())));
    }

    /**
     * For room 1, named A101, and stream teacher, the path after the platform is
     * /live/A101/teacher.flv.
     */
    private static String url(int roomId, String stream) {
        return "http://" + SERVER.platform() + "/live/" + SERVER.data().row("ClassRooms", "ClassRoomID", roomId)
                .get("ClassRoomName").getAsString() + "/" + stream + ".flv";
    }

    /**
     * The player is a private field read by reflection. Failures become an unchecked
     * AssertionError, so the method works inside idleUntil's BooleanSupplier lambdas.
     */
    private static GiraffePlayer player(ClassRoomSeekActivity activity) {
        try {
            Field f = ClassRoomSeekActivity.class.getDeclaredField("giraffePlayer");
            f.setAccessible(true);
            return (GiraffePlayer) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(ClassRoomSeekActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View root(ClassRoomSeekActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The list is the RecyclerView inside PullLoadMoreRecyclerView, whose adapter count the tests
     * wait on.
     */
    private static RecyclerView rows(ClassRoomSeekActivity activity) {
        return ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
    }
}
