/*
 * Opens the playback screen with a teacher logged in and an intent carrying a video's id, playlist
 * URL, title and teacher id, then follows it end to end. The screen loads the view count and the
 * teacher's video list, and its radio buttons switch the pager. Tapping the playback image hides
 * the cover view, starts the player on the first stream and raises the server's view count. A
 * third button switches the player to the second stream.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.Tap;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.fragment.VideoListFragment;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tcking.github.com.giraffeplayer.GiraffePlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayBackActivity1Test {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Test
    public void showsTheVideoListsTheTeachersVideosSwitchesTabsAndPlays() throws Throwable {
        Session.login(SERVER, "teacher");
        String dir = "http://" + SERVER.platform() + "/Videos/1/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity1.class)
                .putExtra("videoID", "1").putExtra("fileUrl", dir + "index.m3u8")
                .putExtra("title", "函数的性质").putExtra("teacherID", "101");
        // setup() takes the activity through create, start and resume with the given intent.
        PlayBackActivity1 activity = Robolectric.buildActivity(PlayBackActivity1.class, intent).setup().get();
        final TextView views = activity.findViewById(R.id.viewTimesText);
        Session.idleUntil(() -> views.getText().length() > 0);
        assertEquals("观看(12)", views.getText().toString());
        assertEquals("函数的性质", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());

        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The test reads the view of the fragment getItem returns, so the adapter must hand back
        // its existing, attached instance rather than a new one.
        VideoListFragment videos = (VideoListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        final RecyclerView list = ((PullLoadMoreRecyclerView) videos.getView()
                .findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        Session.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());

        activity.findViewById(R.id.questionRB).performClick();
        assertEquals(1, pager.getCurrentItem());
        // A short idle lets the question page build its view before its no-data marker is checked.
        Session.idleFor(50);
        assertEquals(View.VISIBLE, ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView()
                .findViewById(R.id.live_commont_nodata).getVisibility());
        activity.findViewById(R.id.directoryRB).performClick();
        assertEquals(0, pager.getCurrentItem());

        Tap.on(activity.findViewById(R.id.playbackImage));
        assertEquals(View.GONE, activity.findViewById(R.id.playbackView).getVisibility());
        // Two seconds of looper time let delayed work after the tap run before the player's URL is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The player is held in a private field, so it is read through reflection.
        Field f = PlayBackActivity1.class.getDeclaredField("player");
        f.setAccessible(true);
        GiraffePlayer player = (GiraffePlayer) f.get(activity);
        assertEquals(dir + "Video1/Video1.m3u8", player.getUrl());
        // The server's view count rises from 12 to 13 once playback starts.
        Session.idleUntil(() -> SERVER.data().row("Videos", "VideoID", 1).get("ViewTimes").getAsInt() == 13);

        activity.findViewById(R.id.studentRB).performClick();
        assertEquals(dir + "Video2/Video2.m3u8", player.getUrl());
    }
}
