/*
 * Opens the record-control screen for seeded schedules against one test server shared by the
 * class, logging in as teacher before each test. It checks the preview stream, the running clock,
 * and the start, pause and resume requests. open builds the screen with a ScheduleModel made from
 * the server's schedule row, or with no extra at all. Assertions read RecordState from the same
 * row object the server holds, so a change made by a request shows there.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/** Record control: TeacherCourseActivity's record view opens this screen with the schedule. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "teacher");
    }

    /**
     * A null schedule leaves the extra out, and the screen answers that with a toast and finishes.
     */
    static RecordActivity open(JsonObject schedule) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class);
        if (schedule != null) {
            intent.putExtra("ScheduleModel",
                    ScheduleModel.create(new JSONObject(SERVER.data().scheduleJson(schedule).toString())));
        }
        return Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
    }

    /**
     * Moves the main looper's clock on by one second so the recording time can refresh.
     */
    static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Idles 310 ms before each click, so clicks made through this helper are always more than 300
     * ms apart.
     */
    static void click(View v) throws InterruptedException {
        Session.idleFor(310);
        v.performClick();
    }

    @Test
    public void previewsTheRoomAndPausesAndResumesTheRunningRecording() throws Throwable {
        JsonObject s = SERVER.data().row("Schedules", "ScheduleID", 2);
        RecordActivity a = open(s);
        // The player is a private field, read by reflection to check which stream it was given.
        Field f = RecordActivity.class.getDeclaredField("giraffe_player");
        f.setAccessible(true);
        GiraffePlayer player = (GiraffePlayer) f.get(a);
        // Preview starts on its own, before any click.
        Session.idleUntil(() -> player.getUrl() != null);
        assertTrue(player.getUrl().endsWith("/live/A101/teacher.flv"));
        assertEquals("录制预览", player.getTitle());

        TextView time = a.findViewById(R.id.record_time);
        // Ticks one second per try until the clock text appears.
        Session.idleUntil(() -> {
            tick();
            return time.getText().length() > 0;
        });
        // the seeded recording started with the schedule, 20 minutes ago
        assertTrue(time.getText().toString(), time.getText().toString().matches("录制时间: 00:(19|2\\d):\\d\\d"));

        // On a running recording the button pauses it and sets RecordState to 6; the next click
        // resumes it back to 2.
        click(a.findViewById(R.id.iv_record_player));
        Session.idleUntil(() -> ShadowToast.showedToast("录制开启、、暂停成功"));
        assertEquals(6, s.get("RecordState").getAsInt());
        click(a.findViewById(R.id.iv_record_player));
        Session.idleUntil(() -> ShadowToast.showedToast("录制恢复成功"));
        assertEquals(2, s.get("RecordState").getAsInt());
    }

    @Test
    public void startsARecording() throws Throwable {
        // Schedule 3 is not recording yet, so the button starts it, sets RecordState to 2 and
        // swaps in the stop drawable; a second click then pauses it.
        JsonObject s = SERVER.data().row("Schedules", "ScheduleID", 3);
        RecordActivity a = open(s);
        click(a.findViewById(R.id.iv_record_player));
        Session.idleUntil(() -> ShadowToast.showedToast("录制开启成功"));
        assertEquals(2, s.get("RecordState").getAsInt());
        assertEquals(R.drawable.record_stop_select,
                shadowOf(a.findViewById(R.id.iv_record_player).getBackground()).getCreatedFromResId());
        click(a.findViewById(R.id.iv_record_player));
        Session.idleUntil(() -> ShadowToast.showedToast("录制开启、、暂停成功"));
    }

    @Test
    public void refusesAMissingSchedule() throws Exception {
        // The screen refuses to run without a schedule and finishes at once.
        RecordActivity a = open(null);
        assertEquals("参数错误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
