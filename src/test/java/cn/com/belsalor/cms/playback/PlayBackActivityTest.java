/*
 * Checks playback of a recorded video: the title and counts, the view counter, stream choice and
 * switching that keeps the position, likes and collects with the EventBus messages they post,
 * share links, related videos, comments, doubts and materials. Each test gets a fresh TestServer
 * through a per-test Rule. Tests wait with their own waitFor loop, which advances the main looper
 * in 50 ms steps. The test instance is registered with EventBus during each test so that messages
 * gathers the collect codes the screen posts.
 */
package cn.com.belsalor.cms.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.event.APPMessage;
import cn.com.belsalor.cms.model.VideoModel;
import cn.com.belsalor.cms.playback.bean.CommVideo;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.testutil.Views;
import cn.com.belsalor.cms.ui.activity.DocumentLookActivity;
import schoolserver.Json;
import tcking.github.com.giraffeplayer.GiraffePlayer;

/** The player, opened as the VOD tab opens it (its extras), as the teacher. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackActivityTest {

    /**
     * A per-test rule, so each test starts from the seed data. This is why exact values such as
     * ViewTimes 13 and comment ID 3 can be asserted.
     */
    @Rule
    public final TestServer server = new TestServer();

    private PlayBackActivity activity;
    /**
     * Collect codes of the APPMessage events, kept in the order they were posted.
     */
    private final List<Integer> messages = new ArrayList<>();

    @Subscribe
    public void onMessage(APPMessage message) {
        messages.add(message.getCollect());
    }

    @Before
    public void setUp() throws Throwable {
        Session.login(server, "teacher");
        // Registered after login and unregistered in tearDown, so events from one test never reach
        // another test's instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Opens the player with the extras VodFragment's row tap sets. */
    private void open(int videoId) throws Exception {
        // The video JSON is built as user 101 sees it and turned into a VideoModel. Its file URL
        // and title then go into the extras.
        JsonObject v = server.data().videoJson(server.data().row("Videos", "VideoID", videoId),
                server.data().user(101));
        VideoModel model = VideoModel.create(new JSONObject(Json.GSON.toJson(v)));
        Intent intent = new Intent().putExtra("videoID", String.valueOf(videoId))
                .putExtra("fileUrl", model.getFileUrl()).putExtra("title", model.getTitle())
                .putExtra("teacherID", "101").putExtra("videoModel", model);
        activity = Robolectric.buildActivity(PlayBackActivity.class, intent).setup().get();
        // Setup is complete once the title view shows the model's title.
        waitFor(() -> model.getTitle().equals(text(R.id.courseName_packplay)));
    }

    /** Runs the main looper, its clock moving on, until the condition holds (10 s at most). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time while each pass moves the looper clock 50 ms, so
        // looper time runs far ahead of real time. The short sleep gives background threads time
        // to deliver their replies.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private GiraffePlayer player() {
        try {
            Field f = PlayBackActivity.class.getDeclaredField("player");
            f.setAccessible(true);
            return (GiraffePlayer) f.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String stream(String name) {
        return "http://" + server.platform() + "/Videos/1/" + name + "/" + name + ".m3u8";
    }

    private View tab(int radio) throws Exception {
        ((RadioGroup) activity.findViewById(R.id.rg_video)).check(radio);
        waitFor(() -> true);
        // The page fragment is picked by the pager's current item, which relies on the fragments
        // being listed in page order.
        return activity.getSupportFragmentManager().getFragments()
                .get(((android.support.v4.view.ViewPager) activity.findViewById(R.id.ViewPager_video)).getCurrentItem())
                .getView();
    }

    @Test
    public void showsTheVideoAndPlaysTheTeacherStreamOnContinue() throws Exception {
        // A different stored playback title is set first, so the asserts show that the screen uses
        // this video's own title.
        ContextPrivoter.setPlayTitleback("古诗赏析");
        open(1);
        assertEquals("函数的性质", player().getTitle());
        assertEquals("点赞(1)", text(R.id.tv_playback_liked));
        assertEquals("收藏(0)", text(R.id.tv_playback_collect));
        assertTrue(text(R.id.watchNum_pack).endsWith("人观看"));
        // Opening the video counts one view, so ViewTimes must reach 13.
        waitFor(() -> server.data().row("Videos", "VideoID", 1).get("ViewTimes").getAsInt() == 13);

        activity.findViewById(R.id.play_image_back).performClick();
        // With a file URL given, play starts the teacher stream Video1.
        waitFor(() -> stream("Video1").equals(player().getUrl()));
    }

    @Test
    public void withoutAFileUrlTheStreamsComeFromTheDetails() throws Exception {
        open(1); // an earlier playback, left on the student stream
        activity.findViewById(R.id.student_video).performClick();
        // As the live list opens a finished class: the video id alone.
        activity = Robolectric.buildActivity(PlayBackActivity.class, new Intent().putExtra("videoID", "1")).setup().get();
        waitFor(() -> "函数的性质".equals(text(R.id.courseName_packplay)));
        // The streams come from the video details. Video1 plays first even though the earlier
        // screen was left on the student stream, and the student button then gives Video2.
        activity.findViewById(R.id.play_image_back).performClick();
        waitFor(() -> stream("Video1").equals(player().getUrl()));
        activity.findViewById(R.id.student_video).performClick();
        assertEquals(stream("Video2"), player().getUrl());
    }

    @Test
    public void streamSwitchKeepsThePosition() throws Exception {
        open(1);
        GiraffePlayer player = player();
        // A position of 42 s is set, and every channel switch below must keep it.
        player.setSeekTo(42000);
        RadioGroup streams = (RadioGroup) activity.findViewById(R.id.rg_video_pack);
        streams.check(R.id.student_video);
        assertEquals(stream("Video2"), player.getUrl());
        assertEquals(42000, player.getProgressSize());
        streams.check(R.id.vga_video);
        assertEquals(stream("VGA"), player.getUrl());
        streams.check(R.id.teacher_video);
        assertEquals(stream("Video1"), player.getUrl());
        assertEquals(42000, player.getProgressSize());
    }

    @Test
    public void likeAndCollectCountAndTellTheVodTab() throws Exception {
        open(1);
        // Like, unlike, then collect: the labels count 2, 1 and 1, and the rows end with Likers
        // [201] and Collectors [101]. Each change posts one APPMessage, so the codes arrive as 8,
        // 7, 10.
        activity.findViewById(R.id.ll_playback_liked).performClick();
        waitFor(() -> "点赞(2)".equals(text(R.id.tv_playback_liked)));
        activity.findViewById(R.id.ll_playback_liked).performClick();
        waitFor(() -> "点赞(1)".equals(text(R.id.tv_playback_liked)));
        activity.findViewById(R.id.ll_playback_collect).performClick();
        waitFor(() -> "收藏(1)".equals(text(R.id.tv_playback_collect)));
        assertEquals("[201]", server.data().row("Videos", "VideoID", 1).get("Likers").toString());
        assertEquals("[101]", server.data().row("Videos", "VideoID", 1).get("Collectors").toString());
        assertEquals("[8, 7, 10]", messages.toString());
    }

    @Test
    public void shareLinkCarriesTheServerAddress() throws Exception {
        open(1);
        activity.findViewById(R.id.share_iv_playback).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(board).clickOnItem(0);
        // Waits for the share result toast before reading the last ShareAction, whose link must
        // carry the test server's address.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("http://" + server.platform() + "/PlayPages/Phonevideo.aspx?videoID=1",
                ShareAction.getLastShared().getMedia().getUrl());
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relatedVideoPlaysInPlace() throws Exception {
        open(1);
        // The related-videos list has two rows. Tapping row 1 loads video 3 in this same screen:
        // its Video1 stream plays and its ViewTimes reaches 1.
        ListView list = (ListView) tab(R.id.rb_0_video).findViewById(R.id.listHome_video);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        waitFor(() -> "习题讲解".equals(text(R.id.courseName_packplay)));
        assertEquals("http://" + server.platform() + "/Videos/3/Video1/Video1.m3u8", player().getUrl());
        waitFor(() -> server.data().row("Videos", "VideoID", 3).get("ViewTimes").getAsInt() == 1);
    }

    @Test
    public void commentsListAndPost() throws Exception {
        open(1);
        View page = tab(R.id.rb_2_video);
        ListView list = (ListView) page.findViewById(R.id.fragment_commont_listview);
        // Video 1 starts with one comment. The icon is tapped before and after typing, and the
        // second tap posts the text.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        page.findViewById(R.id.tv_comm_vod).performClick();
        ((EditText) page.findViewById(R.id.comm_ed_live)).setText("老师讲得好");
        page.findViewById(R.id.tv_comm_vod).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("评论提交成功", ShadowToast.getTextOfLatestToast());
        // New comments are listed first, and the server stores the new row with ID 3.
        assertEquals("老师讲得好", ((CommVideo.ValueBean.DataEntity) list.getAdapter().getItem(0)).getContent());
        assertEquals("老师讲得好", server.data().row("Comments", "ID", 3).get("Content").getAsString());
    }

    @Test
    public void commentsAreRefusedWhenTheVideoTakesNone() throws Exception {
        // Video 2 takes no comments, so the tap is refused at once.
        open(2);
        View page = tab(R.id.rb_2_video);
        page.findViewById(R.id.tv_comm_vod).performClick();
        assertEquals("当前不能评论", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubtsShowNoDataAndMaterialsOpenTheDocument() throws Exception {
        // Adds a document with an empty FileUri to video 1, so the materials tab lists the seed
        // handout and this one.
        server.data().insert("Documents", "ID", Json.object("VideoID", 1, "Title", "空白.doc", "FileUri", "",
                "CreatorID", 101, "CreateTime", "2026-01-01 08:00:00"));
        open(1);
        View doubts = tab(R.id.rb_1_video);
        // With no doubts, the no-data view shows and the comment bar is INVISIBLE rather than
        // GONE.
        assertEquals(View.VISIBLE, doubts.findViewById(R.id.live_commont_nodata).getVisibility());
        assertEquals(View.INVISIBLE, doubts.findViewById(R.id.ll_comment).getVisibility());

        List<View> rows = Views.rows(tab(R.id.rb_3_video));
        assertEquals(2, rows.size());
        // The first row opens DocumentLookActivity with its relative URL, while the empty one only
        // shows a toast.
        rows.get(0).findViewById(R.id.tv_matrtial_look).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocumentLookActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/Documents/1/handout.pdf", next.getStringExtra("url"));
        rows.get(1).findViewById(R.id.tv_matrtial_look).performClick();
        assertEquals("文件为空", ShadowToast.getTextOfLatestToast());
    }
}
