/*
 * Drives a teacher's live starting from the course page. A schedule row is cloned with times
 * relative to now, TeacherCourseActivity is opened with it, and the intent its live view starts is
 * built into LiveActivity. The tests check the info dialog's validation and saving, starting with
 * or without recording, pausing, resuming and a failed pause, stopping, and the time window in
 * which a start is accepted. Server rows are live objects, so assertions read the schedule and
 * live JsonObjects directly after waiting on toasts or flags.
 */
package cn.com.belsalor.cms.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.ui.activity.TeacherCourseActivity;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import java.time.LocalDateTime;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolData;

/** The teacher runs a scheduled live: TeacherCourseActivity's live view starts LiveActivity in mode "teacher". */
@RunWith(RobolectricTestRunner.class)
public class LiveTeacherTest {

    /**
     * Each test inserts its own schedule copies, so the server that the tests share does not make
     * them clash.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "teacher");
    }

    /** A schedule of the teacher in room A201 starting and stopping the given minutes from now. */
    static JsonObject schedule(int start, int stop) {
        // deepCopy leaves the seed schedule 3 untouched. Times are minutes from now, negative for
        // the past; for example, (-10, 30) is a class that began ten minutes ago and ends in half
        // an hour.
        JsonObject s = SERVER.data().row("Schedules", "ScheduleID", 3).deepCopy();
        LocalDateTime now = LocalDateTime.now();
        s.addProperty("StartTime", now.plusMinutes(start).format(SchoolData.TIME));
        s.addProperty("StopTime", now.plusMinutes(stop).format(SchoolData.TIME));
        // IsNeedRecord starts true so that the info dialog's record toggle can be seen turning it
        // off.
        s.addProperty("IsNeedRecord", true);
        SERVER.data().insert("Schedules", "ScheduleID", s);
        return s;
    }

    /** The teacher's course page, then its live view: the LiveActivity that it starts. */
    static LiveActivity teach(JsonObject row) throws Exception {
        // The row goes through the server's schedule JSON and back into a ScheduleModel, the form
        // the course page takes as its extra.
        ScheduleModel m = ScheduleModel.create(new JSONObject(SERVER.data().scheduleJson(row).toString()));
        TeacherCourseActivity page = Robolectric.buildActivity(TeacherCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeacherCourseActivity.class).putExtra("ScheduleModel", m))
                .setup().get();
        Session.idleFor(310); // xUtils' @Event drops a click within 300 ms of the one before
        page.findViewById(R.id.liveView).performClick();
        // The started intent is taken from the shadow and built separately, so LiveActivity gets
        // exactly the extras the course page gave it.
        Intent liveIntent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(LiveActivity.class, liveIntent).setup().get();
    }

    static void toast(String text) throws InterruptedException {
        // Waits until a toast with this text has been shown at any point, not only as the latest
        // one.
        Session.idleUntil(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void setsTheInfoStartsPausesResumesAndStopsTheLive() throws Throwable {
        // Starts three minutes ahead, inside the five-minute early window, so the info dialog
        // opens on its own and starting is allowed.
        JsonObject s = schedule(3, 50);
        LiveActivity a = teach(s);

        // the info dialog opens by itself for a live not yet started
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        EditText title = info.findViewById(R.id.title_ed);
        assertEquals("牛顿定律", title.getText().toString());
        // An empty title is refused with a toast and the dialog stays open for correction.
        title.setText("");
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        title.setText("牛顿第二定律");
        // record_iv turns recording off and encrypt_iv turns encryption on. Saving then requires a
        // password before it goes through.
        info.findViewById(R.id.record_iv).performClick();
        info.findViewById(R.id.encrypt_iv).performClick();
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("您已加密，请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.passwod_ed)).setText("8848");
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("课表修改成功");
        // Saving writes into the schedule row itself: the new title, the password, and
        // IsNeedRecord false.
        assertEquals("牛顿第二定律", s.get("Title").getAsString());
        assertEquals("8848", s.get("LivePassword").getAsString());
        assertFalse(s.get("IsNeedRecord").getAsBoolean());

        a.findViewById(R.id.start_live).performClick();
        // The start confirm dialog is accepted. The live row then gets IsLiving and the schedule's
        // password, and the schedule later reports IsRecording.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("开启直播成功");
        JsonObject live = SERVER.data().row("Lives", "LiveID", s.get("LiveID").getAsInt());
        assertTrue(live.get("IsLiving").getAsBoolean());
        assertEquals("8848", live.get("LivePassword").getAsString());
        Session.idleUntil(() -> s.get("IsRecording").getAsBoolean());
        Session.idleUntil(() -> {
            try {
                return LiveActivityTest.player(a).getUrl() != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The teacher's own player plays room A201's teacher stream.
        assertTrue(LiveActivityTest.player(a).getUrl().endsWith("/live/A201/teacher.flv"));

        TextView suspend = a.findViewById(R.id.suspend_live);
        // The button toggles: its label becomes the resume text and IsPaused follows on the live
        // row, and the next tap reverses both.
        suspend.performClick();
        toast("直播暂停成功");
        assertEquals("恢复直播", suspend.getText().toString());
        assertTrue(live.get("IsPaused").getAsBoolean());
        suspend.performClick();
        toast("恢复直播成功");
        assertFalse(live.get("IsPaused").getAsBoolean());
        // a pause that fails on the network says so and leaves the live running
        Session.networkDown(() -> {
            suspend.performClick();
            Session.idleUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The label still reads pause, so a failed request leaves the button as it was.
        assertEquals("暂停直播", suspend.getText().toString());

        // Stopping marks the live completed and not living, and sets the schedule's RecordState to
        // 0.
        a.findViewById(R.id.cancel_live).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("直播已停止");
        assertTrue(live.get("IsLiveCompleted").getAsBoolean());
        assertFalse(live.get("IsLiving").getAsBoolean());
        assertEquals(0, s.get("RecordState").getAsInt());
    }

    /** Opens the live of a schedule and starts it, answering no to the info dialog. */
    static LiveActivity start(JsonObject s) throws Throwable {
        LiveActivity a = teach(s);
        // The info dialog that opens on its own is closed first, so the start tap's confirm dialog
        // becomes the latest.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        a.findViewById(R.id.start_live).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Session.idleUntil(() -> s.get("IsLiving").getAsBoolean());
        return a;
    }

    @Test
    public void aLiveOpenedAfterAPausedOneIsPausedByItsButton() throws Throwable {
        // Both schedules are already running, so starting is allowed; the first live is left
        // paused.
        JsonObject first = schedule(-10, 30);
        start(first).findViewById(R.id.suspend_live).performClick();
        Session.idleUntil(() -> SERVER.data().row("Lives", "LiveID", first.get("LiveID").getAsInt())
                .get("IsPaused").getAsBoolean());

        JsonObject next = schedule(-5, 40);
        TextView suspend = start(next).findViewById(R.id.suspend_live);
        // The second screen starts with the pause label even though another live is paused, and
        // its tap pauses its own live.
        assertEquals("暂停直播", suspend.getText().toString());
        suspend.performClick();
        Session.idleUntil(() -> "恢复直播".equals(suspend.getText().toString()));
        assertTrue(SERVER.data().row("Lives", "LiveID", next.get("LiveID").getAsInt()).get("IsPaused").getAsBoolean());
    }

    @Test
    public void startsWithoutRecordingWhenTheTeacherSaysNo() throws Throwable {
        JsonObject s = schedule(-10, 30);
        LiveActivity a = teach(s);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        a.findViewById(R.id.start_live).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((android.widget.RadioGroup) ask.findViewById(R.id.rg_record_definition)).check(R.id.rb_1_video_record);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast("开启直播成功");
        Session.idleFor(300);
        assertTrue(s.get("IsLiving").getAsBoolean());
        assertFalse(s.get("IsRecording").getAsBoolean());
    }

    @Test
    public void startIsAllowedOnlyFromFiveMinutesBeforeTheStartToTheStop() throws Throwable {
        // Twenty minutes ahead is outside the five-minute early window.
        JsonObject early = schedule(20, 60);
        teach(early).findViewById(R.id.start_live).performClick();
        assertEquals("只允许在设置时间前五分钟内开启", ShadowToast.getTextOfLatestToast());

        // A class that ended two minutes ago falls outside its time range.
        JsonObject over = schedule(-60, -2);
        teach(over).findViewById(R.id.start_live).performClick();
        assertEquals("当前时间不在课表设置的时间段内", ShadowToast.getTextOfLatestToast());

        // 24 * 60 + 2 minutes is this time tomorrow plus two minutes, so the date check refuses it
        // even though the time of day alone would pass.
        JsonObject tomorrow = schedule(24 * 60 + 2, 24 * 60 + 40);
        teach(tomorrow).findViewById(R.id.start_live).performClick();
        assertEquals("您选择的课程与当前日期不符", ShadowToast.getTextOfLatestToast());
        Session.idleFor(300);
        // None of the three refused starts may have marked its schedule living.
        assertFalse(early.get("IsLiving").getAsBoolean() || over.get("IsLiving").getAsBoolean()
                || tomorrow.get("IsLiving").getAsBoolean());
    }
}
