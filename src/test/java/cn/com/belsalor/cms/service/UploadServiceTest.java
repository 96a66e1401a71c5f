/*
 * Logs in as a teacher and uploads device videos through UploadService. DeviceMedia writes each
 * file and lists it in the media store. The upload helper builds the same intent the video list
 * screen sends. The first test waits for the success toast, then checks the server's new Videos
 * row, the stored file's bytes, a success notification and the teacher's video list screen. The
 * second test shows that a start arriving while an upload runs is refused with a busy toast and
 * dropped, while a start after completion proceeds.
 */
package cn.com.belsalor.cms.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.content.Intent;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.home.bean.LocalVideo;
import cn.com.belsalor.cms.manager.MyNotificationManager;
import cn.com.belsalor.cms.model.CourseRecordVideoModel;
import cn.com.belsalor.cms.testutil.DeviceMedia;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.activity.MyVideoActivity;
import cn.com.belsalor.cms.ui.adapter.CourseRecordVideoAdapter;

import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    @Before
    public void login() throws Throwable {
        Session.login(SERVER, "teacher");
    }

    /** What LocalVideoListActivity sends for a device video given an upload title. */
    private static Intent upload(File file, String mediaTitle, String title) {
        // LocalVideo takes the media title, the absolute path and the size in bytes.
        LocalVideo video = new LocalVideo(mediaTitle, file.getAbsolutePath(), file.length());
        video.setUploadTitle(title);
        video.setUploadCourseName("数学");
        return new Intent().putExtra("INTENT_TYPE", UploadService.INTENT_TYPE_UPLOAD_VIDEO)
                .putExtra("INTENT_VALUE", video);
    }

    private static JsonObject videoTitled(String title) {
        List<JsonObject> videos = SERVER.data().rows("Videos");
        for (JsonObject v : videos) {
            if (title.equals(v.get("Title").getAsString())) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void sendsTheFileInChunksAndMakesAVideoOfTheTeacher() throws Exception {
        // That is 1,228,800 bytes from a seeded Random, so every run uploads the same content.
        byte[] bytes = new byte[1200 * 1024];
        new Random(7).nextBytes(bytes);
        File file = DeviceMedia.addVideo("lesson one", "DCIM/lesson.mp4", bytes);
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class,
                upload(file, "lesson one", "函数 & 复习"));
        service.create().startCommand(0, 1);
        // Upload runs asynchronously, so the test waits until the success toast appears.
        Session.idleUntil(() -> "上传文件成功".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject video = videoTitled("函数 & 复习");
        assertNotNull(video);
        assertEquals(101, video.get("CreatorID").getAsInt());
        assertTrue(video.get("IsUserUploaded").getAsBoolean());
        assertEquals("数学", video.get("CourseName").getAsString());
        // The expected name is the media title lesson one without its space plus .mp4, not the
        // device file name lesson.mp4.
        assertEquals("lessonone.mp4", video.get("FileName").getAsString());
        // The server copy must match the device file byte for byte, so no chunk may be lost,
        // repeated or reordered.
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(video.get("FilePath").getAsString())));
        boolean notified = false;
        // The notification id is not fixed, so ids 2 to 9 are scanned and any one with the success
        // text passes.
        for (int id = 2; id < 10; id++) {
            Notification note = MyNotificationManager.getInstance(null).getNotification(id);
            notified |= note != null && "上传成功".equals(String.valueOf(note.extras.get(Notification.EXTRA_TEXT)));
        }
        assertTrue(notified);

        MyVideoActivity mine = Robolectric.setupActivity(MyVideoActivity.class);
        final CourseRecordVideoAdapter rows = (CourseRecordVideoAdapter) ((PullLoadMoreRecyclerView)
                mine.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView().getAdapter();
        // The activity loads its list asynchronously, so the test waits until the adapter has
        // rows.
        Session.idleUntil(() -> rows.getItemCount() > 0);
        boolean listed = false;
        for (CourseRecordVideoModel row : rows.getAllData()) {
            listed |= "函数 & 复习".equals(row.getTitle());
        }
        assertTrue(listed);
    }

    @Test
    public void takesOneUploadAtATime() throws Exception {
        File file = DeviceMedia.addVideo("clip", "clip.mp4", new byte[]{5, 6, 7});
        ServiceController<UploadService> service = Robolectric.buildService(UploadService.class,
                upload(file, "clip", "First")).create();
        // get() returns the running service, so onStartCommand can be called directly while the
        // first upload is still in progress.
        UploadService running = service.startCommand(0, 1).get();
        running.onStartCommand(upload(file, "clip", "Second"), 0, 2);
        // The refusal toast is shown at once, before the first upload finishes.
        assertEquals("一次只能上传一个文件,请稍后重试", ShadowToast.getTextOfLatestToast());
        Session.idleUntil(() -> "上传文件成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(videoTitled("First"));

        running.onStartCommand(upload(file, "clip", "Third"), 0, 3);
        Session.idleUntil(() -> videoTitled("Third") != null);
        // Third went through after First completed, but Second was never queued.
        assertEquals(null, videoTitled("Second"));
    }
}
