/*
 * Tests HomeFragment's live tab with a fresh server per test, on a tall screen so that every row
 * gets a bound view holder. The setup logs in as a student, hosts HomeFragment, taps its live tab
 * and keeps the LiveFragment from the child fragments, then waits for the two lives. Private
 * fields (mRecyclerView, emptyView, listView0 to listView3) are read by reflection. pick chooses a
 * drop-down entry and waits until loading ends and the rows' titles match in order. The tests
 * cover the filters, refresh, opening a live or replay, and liking and collecting from the rows.
 */
package cn.com.belsalor.cms.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The live tab: HomeFragment's tab 1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class LiveFragmentTest {

    /**
     * A per-test Rule, so every test starts from the server's initial data; the finally blocks
     * only keep the changes out of the rest of a test.
     */
    @Rule
    public final TestServer SERVER = new TestServer();

    private FragmentActivity host;
    private LiveFragment fragment;

    @Before
    public void open() throws Throwable {
        Session.login(SERVER, "student");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = new HomeFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        Session.idleFor(310); // xUtils' @Event drops a click within 300 ms of the one before
        home.getView().findViewById(R.id.live_view).performClick();
        home.getChildFragmentManager().executePendingTransactions();
        // Keeps the last LiveFragment among the children; fragment stays null if there is none.
        for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            fragment = f instanceof LiveFragment ? (LiveFragment) f : fragment;
        }
        waitRows(2);
    }

    private RecyclerView list() {
        return (RecyclerView) ((View) field("mRecyclerView"));
    }

    /**
     * Reflection failures become unchecked so the lambdas inside the waits can call this.
     */
    private Object field(String name) {
        try {
            Field f = LiveFragment.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(fragment);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * For n = 0 it waits for an empty adapter and a visible empty view; otherwise it waits for n
     * rows with the last one bound. Each check advances the looper 50 ms.
     */
    private void waitRows(int n) throws InterruptedException {
        Session.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int count = list().getAdapter().getItemCount();
            return n == 0 ? count == 0 && ((View) field("emptyView")).getVisibility() == View.VISIBLE
                    : count == n && row(n - 1) != null;
        });
    }

    private View row(int i) {
        RecyclerView.ViewHolder h = list().findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    private String title(int i) {
        return ((TextView) row(i).findViewById(R.id.courseTitleText)).getText().toString();
    }

    /**
     * No answer is awaited: the loading dialog is gone (the status filter loads pages -1, 0 and 1
     * one after another, and an answer still on its way would replace the next filter's rows).
     */
    private boolean loaded() {
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return loading == null || !loading.isShowing();
    }

    /** Picks entry i of drop-down menu m (0 category, 1 order, 2 status, 3 public); waits for the rows' titles. */
    private void pick(int m, int i, String... titles) throws InterruptedException {
        // Ten rounds of 50 ms, both real and on the looper, before the next choice.
        for (int k = 0; k < 10; k++) { // lets the last filter's load-more steps end
            Session.idleFor(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The menu's ListView is the field named listView plus m, such as listView2 for status.
        shadowOf((ListView) field("listView" + m)).performItemClick(i);
        Session.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (!loaded() || list().getAdapter().getItemCount() != titles.length) {
                return false;
            }
            for (int r = 0; r < titles.length; r++) {
                if (row(r) == null || !titles[r].equals(title(r))) {
                    return false;
                }
            }
            // Zero expected titles pass only once the empty view shows.
            return titles.length > 0 || ((View) field("emptyView")).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void listsTheLivesThroughTheFourFilters() throws Throwable {
        // Row 0 is live 1, which is marked as live now.
        assertEquals("直播中", ((TextView) row(0).findViewById(R.id.tv_livefragment_item_isliving)).getText().toString());
        assertEquals("导数初步", title(0));
        pick(1, 1, "函数的性质", "导数初步"); // 观看人数
        pick(1, 2, "导数初步", "函数的性质"); // 发布时间
        pick(2, 1, "导数初步"); // 正在直播
        pick(2, 3, "函数的性质"); // 直播回放
        pick(2, 2); // 即将直播: none, the empty view shows
        pick(2, 0, "导数初步", "函数的性质");
        pick(0, 1, "导数初步"); // 我的收藏
        pick(0, 2, "函数的性质"); // 我的点赞
        pick(0, 0, "导数初步", "函数的性质");

        JsonObject replay = SERVER.data().row("Lives", "LiveID", 2);
        // Making live 2 non-public splits the public filter: 公开 keeps live 1 and 加密 keeps live 2.
        replay.addProperty("IsPublicLive", false);
        try {
            pick(3, 1, "导数初步"); // 公开
            pick(3, 2, "函数的性质"); // 加密
        } finally {
            replay.addProperty("IsPublicLive", true);
        }
    }

    @Test
    public void refreshShowsANewLive() throws Throwable {
        // The copy of live 2 gets VideoID 0 and is not completed, so it is neither live nor a
        // replay.
        JsonObject added = SERVER.data().row("Lives", "LiveID", 2).deepCopy();
        added.addProperty("Title", "新的直播");
        added.addProperty("VideoID", 0);
        added.addProperty("IsLiveCompleted", false);
        SERVER.data().insert("Lives", "LiveID", added);
        try {
            // The swipe layout is the list's parent. Its private listener is called directly
            // instead of through a pull gesture.
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) list().getParent();
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
            waitRows(3);

            // a row neither live nor with a video: over or expired
            int expired = title(2).equals("新的直播") ? 2 : title(1).equals("新的直播") ? 1 : 0;
            row(expired).performClick();
            assertEquals("直播已过期", ShadowToast.getTextOfLatestToast());
        } finally {
            // Takes the added live out of the server list.
            SERVER.data().rows("Lives").remove(added);
        }
    }

    @Test
    public void opensALiveOrItsReplay() throws Throwable {
        JsonObject live = SERVER.data().row("Lives", "LiveID", 1);
        live.addProperty("LivePassword", "abc");
        try {
            // Reloading the list makes the row carry the password just set.
            pick(2, 0, "导数初步", "函数的性质"); // reloads
            row(0).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(LiveActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1", next.getStringExtra("liveTeacherID"));
            assertEquals("other", next.getStringExtra("Activity"));
            assertEquals("abc", next.getStringExtra("livePassword"));
        } finally {
            live.addProperty("LivePassword", "");
        }
        // Row 1 is the replay; it opens PlayBackActivity with its video ID.
        row(1).performClick();
        Intent replay = shadowOf(host).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("1", replay.getStringExtra("videoID"));
    }

    @Test
    public void likesAndCollectsFromTheRowsEachWithItsOwnState() throws Throwable {
        JsonObject now = SERVER.data().row("Lives", "LiveID", 1);   // collected by the student
        JsonObject replay = SERVER.data().row("Lives", "LiveID", 2); // liked by the student
        // Live 2 is not yet collected, so its tap collects it.
        row(1).findViewById(R.id.iv_item_live_collectImage).performClick();
        Session.idleUntil(() -> ShadowToast.showedToast("视频收藏成功"));
        // Live 1 is collected, so this tap cancels it, and the row's state stays separate from row
        // 1's.
        row(0).findViewById(R.id.iv_item_live_collectImage).performClick();
        Session.idleUntil(() -> !has(now, "Collectors"));
        Session.idleUntil(() -> ShadowToast.showedToast("取消视频收藏成功"));
        assertTrue(has(replay, "Collectors"));
        // a cancel shows the server's count, one less than the row's
        assertEquals("收藏(" + now.getAsJsonArray("Collectors").size() + ")",
                ((TextView) row(0).findViewById(R.id.tv_item_live_collect)).getText().toString());

        // Liking live 1 adds student 201 to Likers; live 2 was already liked, so its tap cancels.
        row(0).findViewById(R.id.iv_item_live_likedImage).performClick();
        Session.idleUntil(() -> ShadowToast.showedToast("视频点赞成功"));
        assertTrue(has(now, "Likers"));
        row(1).findViewById(R.id.iv_item_live_likedImage).performClick();
        Session.idleUntil(() -> !has(replay, "Likers"));
        Session.idleUntil(() -> ShadowToast.showedToast("取消视频点赞成功"));
        assertFalse(has(replay, "Likers"));
        assertEquals("点赞(" + replay.getAsJsonArray("Likers").size() + ")",
                ((TextView) row(1).findViewById(R.id.tv_item_live_liked)).getText().toString());
    }

    /**
     * \b keeps 201 from matching inside a longer number such as 2010 or 1201.
     */
    private static boolean has(JsonObject live, String list) {
        JsonArray ids = live.getAsJsonArray(list);
        return ids.toString().matches(".*\\b201\\b.*");
    }
}
