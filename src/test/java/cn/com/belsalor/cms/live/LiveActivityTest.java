/*
 * Drives LiveActivity under Robolectric against an in-process TestServer, logged in as a student,
 * and checks what a viewer of a live can do: load the title and stream, play, switch channel and
 * definition, enter a password, collect, like, share, comment, and switch lives from the list tab.
 * Each test builds the screen through watch, which sets the same intent extras and ContextPrivoter
 * statics that a live-list tap sets. The tests then wait on server rows or view text rather than
 * on fixed delays, because replies arrive asynchronously. The helpers player and streamLoaded read
 * private fields of LiveActivity by reflection, so renaming those fields breaks these tests. Tests
 * that flip a live's IsLiving or IsEnableComment flag restore it in a finally block.
 */
package cn.com.belsalor.cms.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.ShareAction;

import schoolserver.Json;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/** Watching a live (mode "other"): the viewer's jobs and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {

    /**
     * One server serves the whole class, so rows that one test inserts, such as view records and
     * comments, stay visible to later tests. This is why counts are taken relative to a value read
     * first.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        // Runs before every test, so each test starts logged in as student2. The like, collect and
        // viewer assertions read this account's stored SP_USER_ID and SP_USER_NAME back.
        Session.login(SERVER, "student2");
    }

    /** The intent the live list builds for a live-now row (LiveFragment.onItemClick). */
    static LiveActivity watch(int liveId, String password) {
        // The row is the server's own live object, so tests that call addProperty on it change
        // what the server answers, and reading Title here matches what the screen later shows.
        JsonObject live = SERVER.data().row("Lives", "LiveID", liveId);
        // liveTeacherID carries the live id as a string, and the Activity extra "other" selects
        // viewer mode. An empty password opens the live directly; a non-empty one makes setup ask
        // for it, as the password test shows.
        Intent intent = new Intent().putExtra("liveTeacherID", String.valueOf(liveId))
                .putExtra("title", live.get("Title").getAsString()).putExtra("Activity", "other")
                .putExtra("isPublicLive", true).putExtra("livePassword", password);
        // These statics are set before the activity is built, as the list does, so they are
        // already in place when setup() runs.
        ContextPrivoter.setLiveback(live.get("Title").getAsString());
        ContextPrivoter.LiveState = 1;
        // setClass gives the intent its component. setup() runs create, start and resume, so the
        // views exist and the first requests are under way when it returns.
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), LiveActivity.class));
        return c.setup().get();
    }

    static GiraffePlayer player(LiveActivity a) throws Exception {
        // The field name must match the private field in LiveActivity; a rename shows up here as a
        // NoSuchFieldException.
        java.lang.reflect.Field f = LiveActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (GiraffePlayer) f.get(a);
    }

    /** Waits until the screen holds its live's stream addresses (GetLiveStream), as a user waits before tapping play. */
    static void streamLoaded(LiveActivity a) throws Exception {
        // livePath stays null until the stream-address reply has been handled, so a non-null value
        // is the ready signal. IllegalAccessException is rethrown unchecked because the lambda
        // cannot throw a checked exception.
        java.lang.reflect.Field f = LiveActivity.class.getDeclaredField("livePath");
        f.setAccessible(true);
        Session.idleUntil(() -> {
            try {
                return f.get(a) != null;
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

    static void advance(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due within that
        // time. This is how delayed posts and polling timers in the screen fire without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Whether the viewer grid shows the name. */
    static boolean lists(GridView grid, String name) {
        // Builds each cell with a null convertView and compares its whole text, so every cell must
        // be a TextView, and a name shown with extra text does not match.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only the rows for the given live. Callers compare the result with a count taken
     * earlier, because the shared server keeps rows from earlier tests.
     */
    static int viewRecords(int liveId) {
        int n = 0;
        for (JsonObject r : SERVER.data().rows("ViewRecords")) {
            n += r.get("LiveID").getAsInt() == liveId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void watchesTheTeacherStreamAndTheViewerCount() throws Throwable {
        // Opening the screen must add exactly one view record for live 1. For example, 3 records
        // before means 4 after.
        int before = viewRecords(1);
        LiveActivity a = watch(1, "");
        TextView title = a.findViewById(R.id.courseName_liveplay);
        Session.idleUntil(() -> "导数初步".equals(title.getText().toString()));
        assertEquals(before + 1, viewRecords(1));

        streamLoaded(a);
        // The 2000 ms of looper time lets any delayed player start run before the URL is read.
        a.findViewById(R.id.play_image_live).performClick();
        advance(2000);
        // The default choice is the teacher channel at full definition, whose address ends in
        // teacher.flv.
        assertTrue(player(a).getUrl().endsWith("/live/A101/teacher.flv"));
        assertEquals("导数初步", player(a).getTitle());

        TextView count = a.findViewById(R.id.watchNum_live);
        // Each pass advances one second so the periodic viewer-count refresh can run. Only the
        // suffix is matched first; the number in front of it is then parsed and must be at least
        // 1, since this viewer counts.
        Session.idleUntil(() -> {
            advance(1000);
            return count.getText().toString().endsWith("人观看");
        });
        assertTrue(Integer.parseInt(count.getText().toString().replace("人观看", "")) >= 1);
    }

    @Test
    public void asksForThePasswordOfAnEncryptedLiveAndRefusesAWrongOne() throws Throwable {
        int before = viewRecords(1);
        LiveActivity a = watch(1, "abc");
        // An encrypted live shows the password dialog during setup, so it is already the latest
        // dialog when watch returns.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText field = dialog.findViewById(R.id.live_paly_passw_ed);
        field.setText("xyz");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 300 ms give a wrongly accepted password time to show up as a new view record. The
        // dialog stays open and the count stays at before.
        Session.idleFor(300);
        assertTrue(dialog.isShowing());
        assertEquals(before, viewRecords(1));

        // With the right password the dialog closes at once, while the view record and the title
        // follow asynchronously.
        field.setText("abc");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        Session.idleUntil(() -> viewRecords(1) == before + 1);
        TextView title = a.findViewById(R.id.courseName_liveplay);
        Session.idleUntil(() -> "导数初步".equals(title.getText().toString()));
    }

    @Test
    public void switchesChannelAndDefinitionAndKeepsTheTab() throws Throwable {
        LiveActivity a = watch(1, "");
        streamLoaded(a);
        a.findViewById(R.id.play_image_live).performClick();
        // Advances 500 ms per pass until the player holds a URL, so the switches below start from
        // a stream that is playing.
        Session.idleUntil(() -> {
            advance(500);
            try {
                return player(a).getUrl() != null;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        RadioGroup tabs = a.findViewById(R.id.rg_live);
        RadioGroup channel = a.findViewById(R.id.rg_video);
        RadioGroup definition = a.findViewById(R.id.rg_live_definition);

        // Channel and definition changes replace the URL without any wait. The channel picks the
        // name (teacher, student or vga), and the first definition button adds _sd. For example,
        // student followed by rb_0_video_live gives student_sd.flv. The bottom tab stays on rb_0
        // throughout.
        channel.check(R.id.student_video_live);
        assertTrue(player(a).getUrl().endsWith("/live/A101/student.flv"));
        assertEquals(R.id.rb_0, tabs.getCheckedRadioButtonId());
        definition.check(R.id.rb_0_video_live);
        assertTrue(player(a).getUrl().endsWith("/live/A101/student_sd.flv"));
        // The _sd choice survives a channel change, giving vga_sd and then teacher_sd.
        // rb_1_video_live then removes the suffix again.
        channel.check(R.id.vga_video_live);
        assertTrue(player(a).getUrl().endsWith("/live/A101/vga_sd.flv"));
        channel.check(R.id.teacher_video_live);
        assertTrue(player(a).getUrl().endsWith("/live/A101/teacher_sd.flv"));
        definition.check(R.id.rb_1_video_live);
        assertTrue(player(a).getUrl().endsWith("/live/A101/teacher.flv"));
        assertEquals(R.id.rb_0, tabs.getCheckedRadioButtonId());
    }

    @Test
    public void aLiveOpenedLaterPlaysItsOwnAddressAndDefinition() throws Throwable {
        // The first screen is left on the _sd definition, so the later screens can show that this
        // choice does not carry over.
        LiveActivity first = watch(1, "");
        streamLoaded(first);
        first.findViewById(R.id.play_image_live).performClick();
        advance(2000);
        ((RadioGroup) first.findViewById(R.id.rg_live_definition)).check(R.id.rb_0_video_live);
        assertTrue(player(first).getUrl().endsWith("/live/A101/teacher_sd.flv"));

        // live 2 is not on, so no address comes for it
        LiveActivity notOn = watch(2, "");
        // With no address, tapping play leaves the player's URL null and shows the path-error
        // toast instead.
        notOn.findViewById(R.id.play_image_live).performClick();
        advance(2000);
        assertNull(player(notOn).getUrl());
        assertTrue(ShadowToast.showedToast("获取直播路径有误，请重新获取"));

        // Turning live 2 on in its server row lets a new screen load an address for it. The
        // finally turns it off again, so later tests still see live 2 off.
        JsonObject other = SERVER.data().row("Lives", "LiveID", 2);
        other.addProperty("IsLiving", true);
        try {
            LiveActivity second = watch(2, "");
            streamLoaded(second);
            second.findViewById(R.id.play_image_live).performClick();
            advance(2000);
            // The new screen starts at full definition although the earlier one was left on _sd.
            // Both lives play from room A101.
            assertTrue(player(second).getUrl().endsWith("/live/A101/teacher.flv"));
            ((RadioGroup) second.findViewById(R.id.rg_live_definition)).check(R.id.rb_0_video_live);
            assertTrue(player(second).getUrl().endsWith("/live/A101/teacher_sd.flv"));
        } finally {
            other.addProperty("IsLiving", false);
        }
    }

    @Test
    public void collectsLikesAndSharesTheLive() throws Throwable {
        LiveActivity a = watch(1, "");
        TextView title = a.findViewById(R.id.courseName_liveplay);
        Session.idleUntil(() -> "导数初步".equals(title.getText().toString()));
        JsonObject live = SERVER.data().row("Lives", "LiveID", 1);
        // The logged-in user's id is what the server adds to the live's Collectors and Likers
        // arrays.
        int me = Integer.parseInt(Session.prefs().getString("SP_USER_ID"));

        // The first tap collects and the second undoes it. Each step is checked both by its toast
        // and by the live row's Collectors array.
        a.findViewById(R.id.ll_live_collect).performClick();
        Session.idleUntil(() -> live.getAsJsonArray("Collectors").toString().contains(String.valueOf(me)));
        Session.idleUntil(() -> ShadowToast.showedToast("视频收藏成功"));
        a.findViewById(R.id.ll_live_collect).performClick();
        Session.idleUntil(() -> ShadowToast.showedToast("取消收藏视频成功"));
        assertFalse(live.getAsJsonArray("Collectors").toString().contains(String.valueOf(me)));

        a.findViewById(R.id.ll_live_liked).performClick();
        Session.idleUntil(() -> ShadowToast.showedToast("视频点赞成功"));
        assertTrue(live.getAsJsonArray("Likers").toString().contains(String.valueOf(me)));

        // Item 0 of the share board is clicked, and ShareAction's last shared media must link to
        // the phone play page with liveID=1.
        a.findViewById(R.id.share_iv_live_stu).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        ShareAction shared = ShareAction.getLastShared();
        assertNotNull(shared);
        assertTrue(shared.getMedia().getUrl().endsWith("/PlayPages/Phonevideo.aspx?liveID=1"));
    }

    @Test
    public void commentTabListsAndPostsComments() throws Throwable {
        LiveActivity a = watch(1, "");
        // The comment list is filled from the server after setup; each pass advances a second so
        // that load can run.
        ListView list = a.findViewById(R.id.fragment_commont_listview);
        Session.idleUntil(() -> {
            advance(1000);
            return list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // The icon is tapped once before and once after typing. The second tap sends the text, as
        // the toast and the new last Comments row show.
        a.findViewById(R.id.comm_iv_live).performClick();
        ((EditText) a.findViewById(R.id.comm_ed_live)).setText("听懂了");
        a.findViewById(R.id.comm_iv_live).performClick();
        Session.idleUntil(() -> ShadowToast.showedToast("评论提交成功"));
        List<JsonObject> comments = SERVER.data().rows("Comments");
        // The newest comment is the last row of the shared Comments table, and it must belong to
        // live 1.
        JsonObject last = comments.get(comments.size() - 1);
        assertEquals("听懂了", last.get("Content").getAsString());
        assertEquals(1, last.get("LiveID").getAsInt());
        // The list shows the newest comment first, so the posted text must reach position 0 once
        // the list refreshes.
        Session.idleUntil(() -> {
            advance(100);
            return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.contentText))
                    .getText().toString().equals("听懂了");
        });
    }

    @Test
    public void commentsAreRefusedWhenTheLiveDisablesThem() throws Throwable {
        JsonObject live = SERVER.data().row("Lives", "LiveID", 1);
        // Comments are disabled in the row before the screen opens. The finally restores both the
        // row and the ContextPrivoter setting, so later tests can comment again.
        live.addProperty("IsEnableComment", false);
        try {
            LiveActivity a = watch(1, "");
            TextView title = a.findViewById(R.id.courseName_liveplay);
            Session.idleUntil(() -> "导数初步".equals(title.getText().toString()));
            a.findViewById(R.id.comm_iv_live).performClick();
            // The refusal toast is read right after the click, with no waiting.
            assertEquals("当前不能评论", ShadowToast.getTextOfLatestToast());
        } finally {
            live.addProperty("IsEnableComment", true);
            ContextPrivoter.setIsEnableComment(true);
        }
    }

    @Test
    public void viewerTabListsTheViewersAndLiveTabSwitchesTheLive() throws Throwable {
        LiveActivity a = watch(1, "");
        TextView title = a.findViewById(R.id.courseName_liveplay);
        Session.idleUntil(() -> "导数初步".equals(title.getText().toString()));
        // rb_1 is the viewer tab; its grid is filled by polling, so each pass advances a second.
        a.findViewById(R.id.rb_1).performClick();
        GridView grid = a.findViewById(R.id.fragment_student_listView);
        Session.idleUntil(() -> {
            advance(1000);
            return grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
        });
        // The logged-in student must appear under the name stored in preferences.
        assertTrue(lists(grid, Session.prefs().getString("SP_USER_NAME")));

        // a poll that fails on the network is sent again, so a viewer who comes later still shows
        Session.networkDown(() -> {
            // While the network is down, the looper is moved 5 seconds ahead so that due polls run
            // and fail. The record inserted below can then appear only if polling goes on.
            Session.idleFor(500);
            advance(5000);
            Session.idleFor(1000);
        });
        // LastSeen is set to now, so the new viewer is current when the next poll reads the
        // records.
        SERVER.data().insert("ViewRecords", "RecordID", Json.object("LiveID", 1, "UserID", 0, "Name", "新同学",
                "LastSeen", System.currentTimeMillis()));
        Session.idleUntil(() -> {
            advance(1000);
            return lists(grid, "新同学");
        });

        // a second live on now: the list tab switches the screen to it
        JsonObject other = SERVER.data().row("Lives", "LiveID", 2);
        other.addProperty("IsLiving", true);
        try {
            a.findViewById(R.id.rb_2).performClick();
            ListView lives = a.findViewById(R.id.live_fragment_listView);
            // The list tab must show both lives that are now on.
            Session.idleUntil(() -> lives.getAdapter() != null && lives.getAdapter().getCount() == 2);
            int before = viewRecords(2);
            shadowOf(lives).performItemClick(1); // the newest first: live 1, then live 2
            Session.idleUntil(() -> viewRecords(2) == before + 1);
            Session.idleUntil(() -> "函数的性质".equals(title.getText().toString()));
            // The screen's current live id switches to live 2 as well.
            assertEquals("2", ContextPrivoter.getLivingVideoID());
        } finally {
            other.addProperty("IsLiving", false);
        }
    }
}
