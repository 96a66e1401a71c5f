/*
 * Tests the main screen's 课表 tab, a week grid of course blocks and empty cells, against one server
 * shared by the class. open logs in, switches to the tab and waits until the school year and the
 * period column are filled. cells sorts the grid's children by whether they have a titleView, and
 * block finds a course by title. teachersWeek and weekIndex compute the expected values from the
 * server's Schedules and Weeks rows. chooseWeek works through the week popup. The tests cover the
 * teacher's week, a student's course, creating a course from an empty cell and refusing a past
 * week.
 */
package cn.com.belsalor.cms.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.testutil.Main;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.activity.ChooseClassRoomActivity;
import cn.com.belsalor.cms.ui.activity.CourseCreateActivity;
import cn.com.belsalor.cms.ui.activity.CourseCreateActivityTest;
import cn.com.belsalor.cms.ui.activity.MainActivty;
import cn.com.belsalor.cms.ui.activity.MainActivtyTest;
import cn.com.belsalor.cms.ui.activity.StudentCourseActivity;
import cn.com.belsalor.cms.ui.activity.TeacherCourseActivity;

/** The 课表 tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseTableFragmentTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    private MainActivty host;

    /**
     * Main.open's activity is kept in host; text, cells and block all read from it.
     */
    private void open(String account) throws Throwable {
        host = Main.open(SERVER, account).get();
        MainActivtyTest.tab(host, "课表");
        Session.idleUntil(() -> text(R.id.schoolYearText).length() > 0
                && ((ViewGroup) host.findViewById(R.id.nodeLayout)).getChildCount() > 0);
    }

    /** Lets the posted layouts and the removal of the grid's previous blocks (after 1 s) run. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** The grid's children: course blocks (kind 1, with their title) or empty cells (kind 0). */
    private List<View> cells(int kind) {
        // Any kind other than 1 is treated as 0, so the result holds the children without a
        // titleView.
        ViewGroup grid = host.findViewById(R.id.scheduleLayout);
        List<View> found = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View v = grid.getChildAt(i);
            if ((v.findViewById(R.id.titleView) != null) == (kind == 1)) {
                found.add(v);
            }
        }
        return found;
    }

    /**
     * Returns the first block with that title, or null. The waits use null to mean the block is
     * not drawn yet.
     */
    private View block(String title) {
        for (View v : cells(1)) {
            if (title.equals(((TextView) v.findViewById(R.id.titleView)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Expects a schedule to be shown only if it starts on Monday through Sunday of that week, has
     * TeacherID 101 in its JSON and stops on the day it starts. A course starting at 22:00 and
     * stopping after midnight is left out.
     */
    private List<JsonObject> teachersWeek(LocalDate monday) {
        List<JsonObject> week = new ArrayList<>();
        for (JsonObject s : SERVER.data().rows("Schedules")) {
            // The first ten characters of "yyyy-MM-dd HH:mm:ss" are the date.
            LocalDate day = LocalDate.parse(s.get("StartTime").getAsString().substring(0, 10));
            if (!day.isBefore(monday) && day.isBefore(monday.plusDays(7)) && s.toString().contains("\"TeacherID\":101")
                    && s.get("StopTime").getAsString().startsWith(day.toString())) {
                week.add(s);
            }
        }
        return week;
    }

    /** Chooses a week in the popup of the week view. */
    private void chooseWeek(int index) throws InterruptedException {
        CourseCreateActivityTest.tap(host, R.id.selectWeekView);
        // The popup's content view is the ListView itself, and it lists one entry for each Weeks
        // row.
        ListView weeks = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(SERVER.data().rows("Weeks").size(), weeks.getAdapter().getCount());
        weeks.performItemClick(null, index, index);
    }

    private int weekIndex(LocalDate day) {
        // The position of the week holding that day within the Weeks rows; -1 if weekAt's row is
        // not among them.
        return SERVER.data().rows("Weeks").indexOf(SERVER.data().weekAt(day.toString()));
    }

    @Test
    public void showsTheTeachersWeekAndOpensACourse() throws Throwable {
        open("teacher");
        // Empty cells appear once the week's courses are in; settle then lets the older blocks be
        // removed.
        Session.idleUntil(() -> cells(0).size() > 0); // the week's courses are in
        settle();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertEquals(SERVER.data().weekAt(LocalDate.now().toString()).get("WeekName").getAsString(), text(R.id.targetWeekText));
        assertEquals("2026-2027学年 第一学期", text(R.id.schoolYearText));
        ViewGroup dates = host.findViewById(R.id.dateLayout);
        // Eight date children: a leading header cell and then seven days. Child 1 is Monday, shown
        // as MM-dd, which is substring(5) of the ISO date.
        assertEquals(8, dates.getChildCount());
        assertEquals(monday.toString().substring(5), ((TextView) dates.getChildAt(1).findViewById(R.id.dateText)).getText().toString());
        assertEquals(12, ((ViewGroup) host.findViewById(R.id.nodeLayout)).getChildCount());
        assertEquals(teachersWeek(monday).size(), cells(1).size());
        // Seven empty cells a period, Monday to Sunday.
        assertEquals(12 * 7, cells(0).size());

        // Shown again (back from another tab): the week is asked for anew.
        LocalDate day = LocalDate.now();
        // Reparsing makes a copy, so schedule 3 itself is not changed. The copy moves to today at
        // 22:00–22:45 with course 5 and class 3.
        JsonObject added = JsonParser.parseString(SERVER.data().row("Schedules", "ScheduleID", 3).toString()).getAsJsonObject();
        added.addProperty("StartTime", day + " 22:00:00");
        added.addProperty("StopTime", day + " 22:45:00");
        added.addProperty("CourseID", 5);
        added.add("ClassIDs", JsonParser.parseString("[3]"));
        SERVER.data().insert("Schedules", "ScheduleID", added);
        // Leaving the tab and coming back must load the week again, and the new 英语 block shows
        // that it did.
        MainActivtyTest.tab(host, "我的");
        MainActivtyTest.tab(host, "课表");
        Session.idleUntil(() -> block("英语") != null);

        View running = block("数学");
        running.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TeacherCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("数学", ((ScheduleModel) next.getSerializableExtra("ScheduleModel")).getCourseName());
    }

    @Test
    public void aStudentsCourseOpensTheStudentPage() throws Throwable {
        open("student4");
        // 高一(2)班 has only 牛顿定律 (tomorrow); its week may be the next one.
        int week = weekIndex(LocalDate.now().plusDays(1));
        if (week != weekIndex(LocalDate.now())) {
            chooseWeek(week);
        }
        Session.idleUntil(() -> block("物理") != null);
        settle();
        // One course block and no empty cells, since a student's grid has no creation cells.
        assertEquals(1, cells(1).size());
        assertEquals(0, cells(0).size()); // no course creation for students
        block("物理").performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(StudentCourseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((ScheduleModel) next.getSerializableExtra("ScheduleModel")).getScheduleID());
    }

    @Test
    public void aCourseCreatedInAnEmptyCellShowsInTheGrid() throws Throwable {
        open("teacher");
        // Monday of next week, so every slot in that week is still ahead.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1);
        chooseWeek(weekIndex(monday));
        Session.idleUntil(() -> text(R.id.targetWeekText).equals(SERVER.data().weekAt(monday.toString()).get("WeekName").getAsString()));
        settle();
        assertEquals(monday.toString().substring(5),
                ((TextView) ((ViewGroup) host.findViewById(R.id.dateLayout)).getChildAt(1).findViewById(R.id.dateText)).getText().toString());

        // Period 5 (08:00-09:59) on Tuesday: the first tap marks the cell, the second opens the form.
        View cell = host.findViewById(R.id.scheduleLayout).findViewWithTag("4:1");
        cell.performClick();
        assertEquals(View.VISIBLE, cell.findViewById(R.id.emptyCourseImage).getVisibility());
        assertNull(shadowOf(host).getNextStartedActivity());
        cell.performClick();
        Intent form = shadowOf(host).getNextStartedActivity();
        assertEquals(CourseCreateActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(monday.plusDays(1).toString(), form.getStringExtra("dateTime"));
        assertEquals("08:00", form.getStringExtra("startTime"));
        assertEquals("09:59", form.getStringExtra("stopTime"));
        // Back from the form without creating: the same cell opens it again.
        cell.performClick();
        cell.performClick();
        assertEquals(CourseCreateActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // The form is built from the grid's own intent, so it carries the Tuesday date and the
        // 08:00–09:59 slot. The start is then moved to 08:30.
        CourseCreateActivity create = Robolectric.buildActivity(CourseCreateActivity.class, form).setup().get();
        ((EditText) create.findViewById(R.id.courseNameText)).setText("地理");
        ((TextView) create.findViewById(R.id.startTimeText)).setText("08:30");
        CourseCreateActivityTest.pick(create, R.id.selectClassRoomView, ChooseClassRoomActivity.class, 0, 0);
        CourseCreateActivityTest.tap(create, R.id.addClassBtn);
        // Returns class 1 as if chosen in the class picker; updataPosition -1 adds it instead of
        // replacing a row.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("title", "高一(1)班").putExtra("classID", "1").putExtra("updataPosition", -1));
        shadowOf(Looper.getMainLooper()).idle();
        CourseCreateActivityTest.tap(create, R.id.submitBtn);
        Session.idleUntil(create::isFinishing);
        assertEquals("创建课程成功!", ShadowToast.getTextOfLatestToast());

        // Handing the form's result code back makes the grid reload and show the new block.
        shadowOf(host).receiveResult(form, shadowOf(create).getResultCode(), null);
        Session.idleUntil(() -> block("地理") != null);
        settle();
        assertEquals(1, cells(1).size());
        // Tuesday's column; from a quarter of period 5 (index 4, 150 px a period) for 89 of its 119 minutes.
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) block("地理").getLayoutParams();
        // The grid's columns are one eighth of the screen wide, and Tuesday starts one column in.
        int column = host.getResources().getDisplayMetrics().widthPixels / 8;
        assertEquals(column, at.leftMargin);
        // 08:30 is 30 minutes into the 119-minute period at index 4, so the top is (4 + 30/119) ×
        // 150 = 637.8, cut to 637. 08:30–09:59 is 89 minutes, so the height is 89/119 × 150 = 112.
        assertEquals((int) ((4 + 30 / 119.0) * 150), at.topMargin);
        assertEquals((int) (89 / 119.0 * 150), at.height);
    }

    @Test
    public void refusesToCreateInAPastSlot() throws Throwable {
        open("teacher");
        // Week 0 is 第1周, and the last assertion checks that it has already ended.
        chooseWeek(0);
        Session.idleUntil(() -> text(R.id.targetWeekText).equals("第1周"));
        settle();
        // Clears earlier toasts so the one asserted comes from these taps.
        ShadowToast.reset();
        View cell = host.findViewById(R.id.scheduleLayout).findViewWithTag("4:0");
        cell.performClick();
        cell.performClick();
        assertEquals("过期课表无法添加课表", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(LocalDateTime.now().isAfter(LocalDateTime.parse(SERVER.data().rows("Weeks").get(0).get("StopTime").getAsString().replace(' ', 'T'))));
    }
}
