/*
 * Robolectric tests for the course-creation screen, run as the teacher account against the
 * class-wide SERVER, whose Schedules rows the assertions read back. Each test opens the screen
 * with the date and time extras a timetable cell passes, then fills the form. Classroom and
 * classes come either from pick, which runs the picker activity the tap started and feeds its
 * result back, or from addClass, which skips the picker and returns a hand-built result. The tests
 * then submit and check the toast, the result code and the stored row. Because SERVER is a
 * @ClassRule, a row stored by one test stays visible to the others, so scheduleAt looks rows up by
 * exact start time.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

@RunWith(RobolectricTestRunner.class)
public class CourseCreateActivityTest {

    /**
     * One server for every test in the class, so Schedules rows created by one test remain when
     * the next runs.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        // Runs before every test, so each screen is opened with the teacher session already in
        // place.
        Session.login(SERVER, "teacher");
    }

    /** A tap on an xUtils @Event view: xUtils drops a click that follows another within 300 ms. */
    public static void tap(Activity activity, int id) throws InterruptedException {
        // A real sleep, not a looper advance; 310 ms clears the 300 ms window by 10 ms, at a cost
        // of about a third of a second per tap.
        Thread.sleep(310);
        activity.findViewById(id).performClick();
    }

    /** The screen as the timetable starts it for an empty cell. */
    static CourseCreateActivity open(LocalDate date, String start, String stop) {
        // The date goes in ISO form (yyyy-MM-dd, from LocalDate.toString) and the times as HH:mm,
        // all as string extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseCreateActivity.class)
                .putExtra("dateTime", date.toString()).putExtra("startTime", start).putExtra("stopTime", stop);
        // setup() drives the activity through create, start and resume, so the form is populated
        // before the test touches it.
        return Robolectric.buildActivity(CourseCreateActivity.class, intent).setup().get();
    }

    /** Runs the picker screen the click started, chooses by wheel positions, and hands its result back. */
    public static <T extends Activity> void pick(CourseCreateActivity create, int clickId, Class<T> picker, int... wheels)
            throws InterruptedException {
        tap(create, clickId);
        // Pops the intent the tap queued; it is null if the tap did nothing, and the next line
        // then fails with a NullPointerException.
        Intent started = shadowOf(create).getNextStartedActivity();
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // Both pickers are expected to receive the school id as a string extra.
        assertEquals("1", started.getStringExtra("schoolID"));
        // The picker is built from the very intent the screen started, so it sees the same extras.
        T activity = Robolectric.buildActivity(picker, started).setup().get();
        View pickerView = activity.findViewById(R.id.pickerView);
        List<NumberPicker> tiers = new ArrayList<>();
        List<Button> buttons = new ArrayList<>();
        // Depth-first order puts the wheels in layout order, so tiers.get(0) is the top tier the
        // wheel positions start from.
        collect(pickerView, tiers, buttons);
        // The first wheel's first label is empty until its data has arrived, so the wheels are not
        // set before they are filled.
        Session.idleUntil(() -> tiers.get(0).getDisplayedValues()[0].length() > 0);
        for (int i = 0; i < wheels.length; i++) {
            NumberPicker wheel = tiers.get(i);
            // setValue does not notify the listener, so the listener is called by hand with an old
            // value of 0. Wheels are set in order because a change on one tier can repopulate the
            // tiers after it.
            wheel.setValue(wheels[i]);
            shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, 0, wheels[i]);
        }
        buttons.get(1).performClick(); // 确定
        assertTrue(activity.isFinishing());
        // Delivers the picker's result code and intent to the creation screen's onActivityResult,
        // as the framework would after finish.
        shadowOf(create).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Runs whatever the result handler posted to the main looper before the caller asserts on
        // the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * NumberPicker is itself a ViewGroup, so it is tested first to keep its inner views out of the
     * lists. A button is likewise collected without descending into it.
     */
    private static void collect(View v, List<NumberPicker> tiers, List<Button> buttons) {
        if (v instanceof NumberPicker) {
            tiers.add((NumberPicker) v);
        } else if (v instanceof Button) {
            buttons.add((Button) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), tiers, buttons);
            }
        }
    }

    /**
     * Linear search by exact StartTime text (yyyy-MM-dd HH:mm:ss); returns the first match, or
     * null when no row has that start.
     */
    private static JsonObject scheduleAt(String start) {
        for (JsonObject s : SERVER.data().rows("Schedules")) {
            if (s.get("StartTime").getAsString().equals(start)) {
                return s;
            }
        }
        return null;
    }

    @Test
    public void createsTheCourseWithTheTimeRoomAndClassesChosen() throws Exception {
        // A day in the future, so the chosen slot is not in the past.
        LocalDate day = LocalDate.now().plusDays(3);
        CourseCreateActivity create = open(day, "08:00", "09:59");
        assertEquals("张老师", ((TextView) create.findViewById(R.id.speakerNameText)).getText().toString());

        // The start time is chosen in a popup with hour and minute wheels rather than in a picker
        // activity.
        tap(create, R.id.startTimeText);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View wheels = popup.getContentView();
        assertEquals("选择开始时间", ((TextView) wheels.findViewById(R.id.tv_pop_title)).getText().toString());
        ((NumberPicker) wheels.findViewById(R.id.hour)).setValue(8);
        ((NumberPicker) wheels.findViewById(R.id.min)).setValue(15);
        // The ensure button reads the wheels as they stand: hour 8 and minute 15 give the
        // zero-padded "08:15" asserted next.
        wheels.findViewById(R.id.tv_ensure).performClick();
        assertEquals("08:15", ((TextView) create.findViewById(R.id.startTimeText)).getText().toString());

        ((EditText) create.findViewById(R.id.courseNameText)).setText("化学");
        // Wheel positions 1 then 0 pick the second building and its first room.
        pick(create, R.id.selectClassRoomView, ChooseClassRoomActivity.class, 1, 0); // 教学楼B → B101
        assertEquals("B101", ((TextView) create.findViewById(R.id.classRoomText)).getText().toString());
        pick(create, R.id.addClassBtn, ChooseClassActivity.class, 0, 1, 0); // 城南实验中学 → 高二 → 高二(1)班
        pick(create, R.id.addClassBtn, ChooseClassActivity.class, 0, 0, 1); // → 高一 → 高一(2)班
        ListView classes = create.findViewById(R.id.classListView);
        // The two picks add two distinct classes, so the list holds two rows.
        assertEquals(2, classes.getAdapter().getCount());

        tap(create, R.id.submitBtn);
        // The screen finishes only after the server accepts the course, so this wait spans the
        // request.
        Session.idleUntil(create::isFinishing);
        assertEquals("创建课程成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // The stored start joins the date and the picked time and appends seconds, e.g. "08:15"
        // becomes "… 08:15:00".
        JsonObject s = scheduleAt(day + " 08:15:00");
        // The stop time is still the 09:59 from the intent, because the end time was never
        // changed.
        assertEquals(day + " 09:59:00", s.get("StopTime").getAsString());
        assertEquals(4, s.get("CourseID").getAsInt()); // 化学
        assertEquals(3, s.get("ClassRoomID").getAsInt());
        // ClassIDs is compared as JSON text, so element order and spacing both count.
        assertEquals("[2,3]", s.get("ClassIDs").toString());
        assertEquals(101, s.getAsJsonArray("Teachers").get(0).getAsJsonObject().get("TeacherID").getAsInt());
    }

    /** A class as ChooseClassActivity returns it. */
    private static void addClass(CourseCreateActivity create, String classId, String title) throws InterruptedException {
        // The tap still starts the picker; its intent is only taken off the queue and answered
        // directly.
        tap(create, R.id.addClassBtn);
        Intent started = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("title", title)
                .putExtra("classID", classId).putExtra("updataPosition", -1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submitExpecting(CourseCreateActivity create, String toast) throws InterruptedException {
        // After a reset, "no toast" reads as null. The toast is read straight after the tap with
        // no idling, so these checks must happen before any request is made.
        ShadowToast.reset();
        tap(create, R.id.submitBtn);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checksTheFormBeforeAsking() throws Exception {
        CourseCreateActivity create = open(LocalDate.now().plusDays(2), "14:00", "15:59");
        submitExpecting(create, null); // no class yet: the button is off
        addClass(create, "1", "高一(1)班");
        // Once a class is present, the course name is the first field checked.
        submitExpecting(create, "请先输入课名!");
        ((EditText) create.findViewById(R.id.courseNameText)).setText("英语");
        ((TextView) create.findViewById(R.id.endTimeText)).setText("13:30");
        // An end of 13:30 precedes the 14:00 start, so the time check fails before the classroom
        // is looked at.
        submitExpecting(create, "时间不合法，请重新选择!");
        ((TextView) create.findViewById(R.id.endTimeText)).setText("15:59");
        // Restoring a valid end moves the failure on to the missing classroom.
        submitExpecting(create, "请先选择教室!");
        // None of the refusals finished the screen.
        assertFalse(create.isFinishing());
    }

    @Test
    public void refusesAnOccupiedRoom() throws Exception {
        // 牛顿定律 holds A201 tomorrow 10:00-11:30.
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The slot 11:00-11:59 overlaps the existing 10:00-11:30 booking of the same room by 30
        // minutes.
        CourseCreateActivity create = open(tomorrow, "11:00", "11:59");
        // Row count taken before submitting, to prove the refusal stored nothing.
        int before = SERVER.data().rows("Schedules").size();
        ((EditText) create.findViewById(R.id.courseNameText)).setText("英语");
        pick(create, R.id.selectClassRoomView, ChooseClassRoomActivity.class, 0, 1); // 教学楼A → A201
        addClass(create, "2", "高一(2)班");
        ShadowToast.reset();
        tap(create, R.id.submitBtn);
        // Unlike the form checks, this refusal arrives only after a server round trip, so the
        // toast is waited for.
        Session.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("当前教室被占用，请重新选择教室!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, SERVER.data().rows("Schedules").size());
        assertNull(scheduleAt(tomorrow + " 11:00:00"));
        assertFalse(create.isFinishing());
    }
}
