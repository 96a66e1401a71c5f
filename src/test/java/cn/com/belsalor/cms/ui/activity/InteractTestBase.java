package cn.com.belsalor.cms.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared by the interaction screens' tests: a fresh school server per test, the schedule model the
 * course pages hand on, and the other side of a job (a teacher or student elsewhere) posted
 * straight to the server.
 */
public abstract class InteractTestBase {

    @Rule
    public final TestServer server = new TestServer();

    /** The schedule as the course pages pass it on ("ScheduleModel"), from the server's /Schedule/Get shape. */
    protected ScheduleModel schedule(int id) throws Exception {
        JsonObject row = server.data().row("Schedules", "ScheduleID", id);
        return ScheduleModel.create(new JSONObject(server.data().scheduleJson(row).toString()));
    }

    /** Posts a form to the server as another party would; returns the reply. */
    protected JSONObject post(String path, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + server.platform() + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(conn.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks a view as a user does, not quicker than xUtils' @Event takes clicks (300 ms apart). */
    protected static void click(Activity a, int id) throws Exception {
        ReflectionHelpers.setStaticField(Class.forName("org.xutils.view.EventListenerManager$DynamicHandler"),
                "lastClickTime", 0L);
        a.findViewById(id).performClick();
    }

    protected static void waitToast(String text) throws InterruptedException {
        Session.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static void waitText(Activity a, int id, String text) throws InterruptedException {
        Session.idleUntil(() -> text.equals(text(a, id)));
    }

    /** Lets the screen's timers (polls, clocks) run for that long. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
