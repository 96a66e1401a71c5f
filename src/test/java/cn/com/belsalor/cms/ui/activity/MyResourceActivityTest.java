/*
 * Checks the resource screen's storage summary and its links, and the course record list, under
 * Robolectric with a teacher logged in before every test. The summary first shows the sizes cached
 * in preferences, then replaces them with the server's figures and caches those. Each link starts
 * a list screen, and tapping a record row starts the playback activity with that video's details.
 * The helper taps a view and returns the class name of the activity it started.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.Tap;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.view.CustomProgress;
import cn.com.belsalor.cms.utils.PreferensesUtil;

import com.google.gson.JsonObject;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyResourceActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "teacher");
    }

    /**
     * Reads the launch from the started intents, which are consumed in order, so each call sees
     * the intent caused by its own tap.
     */
    private static String next(MyResourceActivity activity, int view) throws Exception {
        Tap.on(activity.findViewById(view));
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTheCachedUploadSpaceThenTheServersAndOpensEachList() throws Exception {
        PreferensesUtil sp = Session.prefs();
        // Worked example for the offline run: 52428800 / 1048576 is 50.0M, 209715200 / 1048576 is
        // 200.00M, and 50 of 200 gives a progress of 25.
        sp.saveLong("SP_TOTAL_UPLOAD_VIDEO_SIZE", 52428800);
        sp.saveLong("maxUploadVideoSize", 209715200);
        // With the server URL pointing where the request fails, as the expected failure toast
        // shows, the screen can show only the cached sizes.
        RequestUrlConstants.SERVERURL = "http://127.0.0.1:9";
        MyResourceActivity offline = Robolectric.setupActivity(MyResourceActivity.class);
        Session.idleUntil(() -> "加载剩余存储空间数据失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("50.0M / 200.00M", ((TextView) offline.findViewById(R.id.spaceInfoText)).getText().toString());
        assertEquals(25, ((CustomProgress) offline.findViewById(R.id.custom_progress)).getProgress());

        // Against the test server the used space becomes 10485760 bytes, which is 10.0M or 5
        // percent of 200M, and the screen writes both the upload and the record totals back to
        // preferences.
        RequestUrlConstants.SERVERURL = "http://" + SERVER.platform();
        MyResourceActivity activity = Robolectric.setupActivity(MyResourceActivity.class);
        final TextView text = activity.findViewById(R.id.spaceInfoText);
        Session.idleUntil(() -> text.getText().toString().startsWith("10.0M"));
        assertEquals("10.0M / 200.00M", text.getText().toString());
        assertEquals(5, ((CustomProgress) activity.findViewById(R.id.custom_progress)).getProgress());
        assertEquals(10485760, sp.getLong("SP_TOTAL_UPLOAD_VIDEO_SIZE", 0));
        assertEquals(52428800, sp.getLong("SP_TOTAL_RECORD_VIDEO_SIZE", 0));

        assertEquals(CourseRecordVideoActivity.class.getName(), next(activity, R.id.recordVideoView));
        assertEquals(MyVideoActivity.class.getName(), next(activity, R.id.myVideoView));
        assertEquals(MyDocActivity.class.getName(), next(activity, R.id.myDocView));
    }

    @Test
    public void sizeTextRoundsTheUsedSpaceAndKeepsTwoDecimalsOfTheMaximum() throws Exception {
        // Changes the server's maximum and one upload's size in place; the finally block restores
        // both, so the other tests in this class, which share the server, still see the original
        // data.
        JsonObject storage = SERVER.data().info.getAsJsonObject("Storage");
        JsonObject upload = SERVER.data().row("Videos", "VideoID", 3);
        long max = storage.get("MaxUploadVideoSize").getAsLong();
        long size = upload.get("Size").getAsLong();
        storage.addProperty("MaxUploadVideoSize", 3145728);
        upload.addProperty("Size", 1234567);
        try {
            MyResourceActivity activity = Robolectric.setupActivity(MyResourceActivity.class);
            final TextView text = activity.findViewById(R.id.spaceInfoText);
            Session.idleUntil(() -> text.getText().toString().endsWith("3.00M"));
            // 1234567 / 1048576 is about 1.177, shown as 1.18M; 3145728 / 1048576 is 3.00M; and
            // 1234567 / 3145728 is about 39.2 percent, shown as progress 39.
            assertEquals("1.18M / 3.00M", text.getText().toString());
            assertEquals(39, ((CustomProgress) activity.findViewById(R.id.custom_progress)).getProgress());
        } finally {
            storage.addProperty("MaxUploadVideoSize", max);
            upload.addProperty("Size", size);
        }
    }

    @Test
    public void courseRecordsListTheTeachersVideosAndARowOpensThePlayer() throws Exception {
        CourseRecordVideoActivity activity = Robolectric.setupActivity(CourseRecordVideoActivity.class);
        final RecyclerView list = ((PullLoadMoreRecyclerView) activity.findViewById(R.id.pullLoadMoreRecyclerView))
                .getRecyclerView();
        Session.idleUntil(() -> list.getAdapter().getItemCount() > 0);
        // Lets any further results settle before the exact count of two is checked.
        Session.idleFor(200);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring and laying out the list at a fixed 480 by 800 size makes it bind view holders;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.courseTitleText);
        assertEquals("函数的性质", title.getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), play.getComponent().getClassName());
        // A row's click passes the video id, playlist URL, title and teacher id as string extras
        // and also stores the title in ContextPrivoter.
        assertEquals("1", play.getStringExtra("videoID"));
        assertEquals("http://" + SERVER.platform() + "/Videos/1/index.m3u8", play.getStringExtra("fileUrl"));
        assertEquals("函数的性质", play.getStringExtra("title"));
        assertEquals("101", play.getStringExtra("teacherID"));
        assertEquals("函数的性质", ContextPrivoter.getPlayTitleback());
    }
}
