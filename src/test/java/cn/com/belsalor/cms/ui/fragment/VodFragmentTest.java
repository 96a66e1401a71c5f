/*
 * Tests the VOD list on the home tab as the teacher, against a per-test server whose Videos rows
 * the tests edit to change what the next request returns. Setup opens the activity, selects the
 * VOD tab by its view id and waits until titles appear. Helpers read the row titles and pick
 * drop-down entries, waiting a fixed time for the reload. Tests cover opening the player,
 * server-side filtering and ordering, paging past thirty rows, toggling like and collect, and
 * reloading on an EventBus message.
 */
package cn.com.belsalor.cms.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.event.APPMessage;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.testutil.Main;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.testutil.Views;
import cn.com.belsalor.cms.ui.activity.MainActivty;
import schoolserver.SchoolData;

/** The VOD tab of the home tab, chosen in the main screen. */
@RunWith(RobolectricTestRunner.class)
public class VodFragmentTest {

    @Rule
    public final TestServer server = new TestServer();

    /**
     * Kept so tearDown can destroy the activity.
     */
    private ActivityController<MainActivty> controller;
    private MainActivty activity;
    private VodFragment fragment;

    @Before
    public void setUp() throws Throwable {
        controller = Main.open(server, "teacher");
        activity = controller.get();
        fragment = Main.homeTab(activity, R.id.vod_view, VodFragment.class);
        // Waits for the first server answer; no test starts before rows exist.
        Session.idleUntil(() -> titles().size() > 0);
    }

    @After
    public void tearDown() {
        controller.destroy(); // the fragment leaves EventBus
    }

    private List<View> rows() {
        return Views.rows(fragment.getView());
    }

    /**
     * Titles in row order; an empty list when there are no rows.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (View row : rows()) {
            titles.add(((TextView) row.findViewById(R.id.courseTitleText)).getText().toString());
        }
        return titles;
    }

    /** Picks a choice of one of the drop-down menus (0 category, 1 order, 2 time, 3 status) and waits for the list. */
    private List<String> pick(int menu, int choice) throws Exception {
        // The drop-down ListViews are indexed in the order they are found under the menu. Position
        // and id are both the choice, and the fixed 300 ms idle is the time allowed for the new
        // request to come back.
        ListView lv = Views.all(fragment.getView().findViewById(R.id.dropDownMenu), ListView.class).get(menu);
        lv.performItemClick(null, choice, choice);
        Session.idleFor(300);
        return titles();
    }

    /**
     * The tests change fields on this object and expect the next server answer to reflect them, as
     * the filter and reload checks rely on.
     */
    private JsonObject video(int id) {
        return server.data().row("Videos", "VideoID", id);
    }

    @Test
    public void listsVideosAndOpensThePlayer() {
        assertEquals("函数的性质", titles().get(0));
        assertEquals(View.INVISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());

        rows().get(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("videoID"));
        assertEquals("函数的性质", next.getStringExtra("title"));
        assertEquals("101", next.getStringExtra("teacherID"));
        // The file URL joins the server's platform address with the video's id path to its
        // index.m3u8 playlist.
        assertEquals("http://" + server.platform() + "/Videos/1/index.m3u8", next.getStringExtra("fileUrl"));
        VideoModel model = (VideoModel) next.getSerializableExtra("videoModel");
        assertEquals("函数讲义.pdf", model.getDocumentList().get(0).getTitle());
    }

    @Test
    public void filtersGoToTheServer() throws Exception {
        // The teacher sees three videos, including video 3, which the public filter drops.
        assertEquals(3, titles().size());
        assertEquals("[古诗赏析]", pick(0, 1).toString());          // 我的收藏
        assertEquals(0, pick(0, 2).size());                         // 我的点赞: none
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.emptyView).getVisibility());
        // Resets the category so the later menus work on all three videos.
        pick(0, 0);
        // Fifty views puts video 3 first once the list is ordered by view count.
        video(3).addProperty("ViewTimes", 50);
        assertEquals("习题讲解", pick(1, 1).get(0));                 // 观看次数
        assertEquals("函数的性质", pick(1, 0).get(0));               // back to StartTime
        assertEquals(2, pick(3, 2).size());                         // 公开: video 3 is not public
        // Moves the status menu off the public choice, so the time checks below count all three
        // videos again (three under 所有).
        pick(3, 1);
        assertEquals(0, pick(2, 3).size());                         // 今日: none started today
        // Starting video 2 now makes it the only video the today filter returns.
        video(2).addProperty("StartTime", SchoolData.now());
        assertEquals("[古诗赏析]", pick(2, 3).toString());
        assertEquals(3, pick(2, 0).size());                         // 所有
    }

    @Test
    public void moreRowsLoadPastThirty() throws Exception {
        // Thirty-one copies of video 3 with titles 练习0 to 练习30 make 34 videos, one more than the
        // first page of thirty plus the original three.
        for (int i = 0; i < 31; i++) {
            JsonObject copy = video(3).deepCopy();
            copy.addProperty("Title", "练习" + i);
            server.data().insert("Videos", "VideoID", copy);
        }
        // Reloads from the first page so the copies are fetched.
        fragment.onRefresh();
        // All thirty rows show at once, so the list asks for the next page by itself.
        Session.idleUntil(() -> titles().size() == 34);
        // The extra idle checks that no further page arrives and adds rows beyond 34.
        Session.idleFor(300);
        assertEquals(34, titles().size());
    }

    @Test
    public void likeAndCollectFollowTheTappedRow() throws Exception {
        // Rows: video 1 (liked by a student), video 2 (collected by this teacher), video 3; the
        // last row drawn is not collected, the tapped one is: the tap cancels.
        View row2 = rows().get(1);
        row2.findViewById(R.id.ll_vod_collect).performClick();
        // The row view is captured before the tap and polled, so the count must change on that
        // same row, and on the server's Collectors too.
        Session.idleUntil(() -> "收藏(0)".equals(((TextView) row2.findViewById(R.id.collectText)).getText().toString()));
        assertEquals(0, video(2).getAsJsonArray("Collectors").size());

        View row1 = rows().get(0);
        // The teacher's id is 101: the first tap adds it to Likers (1 to 2) and the second removes
        // it (back to 1).
        row1.findViewById(R.id.ll_vod_liked).performClick();
        Session.idleUntil(() -> "点赞(2)".equals(((TextView) row1.findViewById(R.id.likedText)).getText().toString()));
        assertTrue(video(1).getAsJsonArray("Likers").toString().contains("101"));
        row1.findViewById(R.id.ll_vod_liked).performClick();
        Session.idleUntil(() -> "点赞(1)".equals(((TextView) row1.findViewById(R.id.likedText)).getText().toString()));
        assertFalse(video(1).getAsJsonArray("Likers").toString().contains("101"));
    }

    @Test
    public void aPlayerMessageReloadsTheList() throws Exception {
        video(3).addProperty("Title", "习题讲解（二）");
        // The fragment, registered on the default EventBus, reloads on this message, so the
        // retitled video 3 shows.
        EventBus.getDefault().post(new APPMessage(8));
        Session.idleUntil(() -> titles().contains("习题讲解（二）"));
    }
}
