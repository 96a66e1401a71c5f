/*
 * Opens the main activity as the student against a fresh test server and checks the recommended
 * list on the home tab. One test checks the rows and the extras that a tapped row passes to the
 * player activity. The other test builds that player from the captured intent and checks that its
 * materials page lists the video's document. Rows load asynchronously, so each test first polls
 * until some appear.
 */
package cn.com.belsalor.cms.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.playback.fragment.MaterialFragment;
import cn.com.belsalor.cms.testutil.Main;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.testutil.Views;
import cn.com.belsalor.cms.ui.activity.MainActivty;

/** The recommended tab, the home tab's first, shown when the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class RecomFragmentTest {

    /**
     * A per-test rule, so each test gets its own server and data.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void listsRecommendedVideosAndOpensThePlayer() throws Throwable {
        MainActivty activity = Main.open(server, "student").get();
        RecomFragment fragment = Main.homeTab(activity, RecomFragment.class);
        // Polls rather than asserting at once, because the rows arrive from the server after the
        // fragment is shown.
        Session.idleUntil(() -> Views.rows(fragment.getView()).size() > 0);

        // Published public videos only (video 3 is not public), the most liked, collected and viewed first.
        List<View> rows = Views.rows(fragment.getView());
        assertEquals(2, rows.size());
        assertEquals("函数的性质", ((TextView) rows.get(0).findViewById(R.id.titleText)).getText().toString());
        // The shadow records the started intent without launching the player, so its extras can be
        // read directly.
        rows.get(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("videoID"));
        assertEquals("102", next.getStringExtra("teacherID"));
        assertEquals("古诗赏析", next.getStringExtra("title"));
    }

    @Test
    public void thePlayerListsTheVideosDocuments() throws Throwable {
        MainActivty activity = Main.open(server, "student").get();
        RecomFragment fragment = Main.homeTab(activity, RecomFragment.class);
        Session.idleUntil(() -> Views.rows(fragment.getView()).size() > 0);
        Views.rows(fragment.getView()).get(0).performClick(); // 函数的性质, with 函数讲义.pdf
        // Building the player from the recorded intent gives it the same extras the tap produced.
        PlayBackActivity player = Robolectric.buildActivity(PlayBackActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ((RadioGroup) player.findViewById(R.id.rg_video)).check(R.id.rb_3_video);
        // The half-second idle lets the selected page's fragment attach and load before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View materials = null;
        // Keeps the view of the last MaterialFragment found; if there is none, materials stays
        // null and Views.rows fails.
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            materials = f instanceof MaterialFragment ? f.getView() : materials;
        }
        List<View> rows = Views.rows(materials);
        assertEquals(1, rows.size());
        assertEquals("标题： 函数讲义.pdf", ((TextView) rows.get(0).findViewById(R.id.tv_matrtial_title)).getText().toString());
    }
}
