/*
 * Tests StudentLiveActivity, the student's live page, against one TestServer shared by the whole
 * class, with a student logged in before each test. watch builds the activity with or without
 * "liveID". url reads the private player field by reflection to see which stream is chosen. click
 * waits past xUtils' 300 ms click filter, and icon reports which resource a background was made
 * from. Because the server's data outlives each test, the tests put back what they change: the
 * collect test re-collects, and the password is reset in finally.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/** A student watches his course's live (StudentCourseActivity's live view starts this screen with "liveID"). */
@RunWith(RobolectricTestRunner.class)
public class StudentLiveActivityTest {

    /**
     * As a ClassRule, one server serves every test here, so comments, view counts and collectors
     * changed by one test are seen by the next.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "student");
    }

    /**
     * A null liveId leaves the extra out entirely rather than putting a null. setup() runs the
     * activity through create, start and resume.
     */
    static StudentLiveActivity watch(String liveId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentLiveActivity.class);
        if (liveId != null) {
            intent.putExtra("liveID", liveId);
        }
        return Robolectric.buildActivity(StudentLiveActivity.class, intent).setup().get();
    }

    /**
     * Reads the private "player" field; renaming that field makes this throw NoSuchFieldException.
     */
    static String url(StudentLiveActivity a) throws Exception {
        Field f = StudentLiveActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return ((GiraffePlayer) f.get(a)).getUrl();
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** xUtils' @Event drops a click that comes within 300 ms of the one before. */
    static void click(View v) throws InterruptedException {
        Session.idleFor(310);
        v.performClick();
    }

    /**
     * getCreatedFromResId gives the resource the background drawable was inflated from, which is
     * compared with R.mipmap ids.
     */
    static int icon(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void refusesAMissingLiveId() {
        StudentLiveActivity a = watch(null);
        assertEquals("liveID 不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void showsPlaysSwitchesAndCollectsTheLive() throws Throwable {
        JsonObject live = SERVER.data().row("Lives", "LiveID", 1);
        // The view count is read before opening, because playing the live raises it by one.
        int views = live.get("ViewTimes").getAsInt();
        StudentLiveActivity a = watch("1");
        TextView title = a.findViewById(R.id.titleText);
        Session.idleUntil(() -> "导数初步".equals(title.getText().toString()));
        assertEquals(views + "人观看", ((TextView) a.findViewById(R.id.viewTimesText)).getText().toString());
        // Live 1 starts collected by this student, so the collect view shows 已收藏 with the pressed
        // icon.
        assertEquals("已收藏", ((TextView) a.findViewById(R.id.collectText)).getText().toString());
        ImageView collect = a.findViewById(R.id.collectImage);
        assertEquals(R.mipmap.collect_down, icon(collect));

        // After the tap, one second is advanced so the player has its URL; the teacher stream is
        // the default.
        click(a.findViewById(R.id.playbackImage));
        advance(1000);
        assertTrue(url(a).endsWith("/live/A101/teacher.flv"));
        Session.idleUntil(() -> live.get("ViewTimes").getAsInt() == views + 1);

        // Each radio button swaps the stream: student.flv and vga.flv in place of teacher.flv.
        a.findViewById(R.id.studentRB).performClick();
        assertTrue(url(a).endsWith("/live/A101/student.flv"));
        a.findViewById(R.id.vgaRB).performClick();
        assertTrue(url(a).endsWith("/live/A101/vga.flv"));

        // The first tap removes student 201 from Collectors. The second puts it back, which leaves
        // the shared data as it was.
        click(a.findViewById(R.id.collectView));
        Session.idleUntil(() -> "收藏".equals(((TextView) a.findViewById(R.id.collectText)).getText().toString()));
        assertEquals(R.mipmap.collect, icon(collect));
        assertFalse(live.getAsJsonArray("Collectors").toString().contains("201"));
        click(a.findViewById(R.id.collectView));
        Session.idleUntil(() -> live.getAsJsonArray("Collectors").toString().contains("201"));
    }

    @Test
    public void commentTabListsAndPostsTheLiveComments() throws Throwable {
        StudentLiveActivity a = watch("1");
        // Advances 500 ms on each check until the comment tab has bound its adapter and shown
        // rows.
        Session.idleUntil(() -> {
            advance(500);
            return comments(a).getAdapter() != null && comments(a).getAdapter().getItemCount() > 0;
        });
        click(a.findViewById(R.id.commentView));
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        findEditText(input.getWindow().getDecorView()).setText("老师讲得好");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list is the server's own, so rows added by the post are seen through this same
        // reference.
        List<JsonObject> rows = SERVER.data().rows("Comments");
        Session.idleUntil(() -> "老师讲得好".equals(rows.get(rows.size() - 1).get("Content").getAsString()));
        assertEquals(1, rows.get(rows.size() - 1).get("LiveID").getAsInt());
        // Waits until the adapter holds exactly the server's count of live 1 comments, including
        // the new one.
        Session.idleUntil(() -> comments(a).getAdapter().getItemCount() == countComments(1));
        // Each comment once, also once the list has been scrolled to its end (load-more).
        comments(a).scrollToPosition(countComments(1) - 1);
        // Idling after the scroll lets any load-more run; the count must not grow past the
        // server's.
        Session.idleFor(1000);
        assertEquals(countComments(1), comments(a).getAdapter().getItemCount());
    }

    @Test
    public void livesTabOpensALiveWithItsPassword() throws Throwable {
        JsonObject live = SERVER.data().row("Lives", "LiveID", 1);
        // The password is set on the shared row and reset in finally, so other tests see no
        // password.
        live.addProperty("LivePassword", "abc");
        try {
            StudentLiveActivity a = watch("1");
            // Switches to the related-lives page. Its fragment's view may not exist yet, which is
            // why lives() can return null inside the wait.
            a.findViewById(R.id.relatedLiveRB).performClick();
            Session.idleUntil(() -> {
                advance(100);
                RecyclerView r = lives(a);
                return r != null && r.findViewHolderForAdapterPosition(0) != null;
            });
            lives(a).findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
            // The opened LiveActivity gets the live's ID as "liveTeacherID", "other" as the caller
            // and the row's password.
            assertEquals("1", next.getStringExtra("liveTeacherID"));
            assertEquals("other", next.getStringExtra("Activity"));
            assertEquals("abc", next.getStringExtra("livePassword"));
        } finally {
            live.addProperty("LivePassword", "");
        }
    }

    /**
     * Counts comment rows for the live; rows without a LiveID are skipped.
     */
    private static int countComments(int liveId) {
        int n = 0;
        for (JsonObject c : SERVER.data().rows("Comments")) {
            n += c.has("LiveID") && c.get("LiveID").getAsInt() == liveId ? 1 : 0;
        }
        return n;
    }

    /**
     * Takes the page's fragment by its index in the fragment manager and returns null while that
     * fragment has no view.
     */
    private static RecyclerView recycler(StudentLiveActivity a, int page) {
        android.support.v4.app.Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return f.getView() == null ? null
                : ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView)
                f.getView().findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
    }

    private static RecyclerView comments(StudentLiveActivity a) {
        return recycler(a, 0);
    }

    private static RecyclerView lives(StudentLiveActivity a) {
        return recycler(a, 1);
    }

    /**
     * Depth-first search of the view tree; returns the first EditText found, or null if there is
     * none.
     */
    private static EditText findEditText(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText e = findEditText(g.getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
