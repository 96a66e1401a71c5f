/*
 * Robolectric tests for the list of videos on the device. With storage permission granted, a video
 * placed through DeviceMedia is listed with its modification time. Tapping it opens a popup asking
 * for a title and a course name; an empty title is refused with a toast and the popup closes. A
 * filled popup starts UploadService with a LocalVideo carrying the file path, the media title, the
 * trimmed upload title and the course name. With permission denied, the request goes through
 * PermissionActivity, a toast is shown and no adapter is set.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.home.bean.LocalVideo;
import cn.com.belsalor.cms.service.UploadService;
import cn.com.belsalor.cms.testutil.DeviceMedia;
import cn.com.belsalor.cms.testutil.Session;

import com.yanzhenjie.permission.PermissionActivity;

import java.io.File;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalVideoListActivityTest {

    @Test
    public void listsTheDeviceVideosAndUploadsTheOneTappedWithItsTitle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the screen lists media straight away instead of asking first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = DeviceMedia.addVideo("课堂实录", "DCIM/lesson 1.mp4", new byte[]{1, 2, 3});
        // The modification time is parsed in the default zone, the same zone the row formats it
        // in, so the text matches whatever zone the test runs in.
        file.setLastModified(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2026-12-01 14:05").getTime());
        LocalVideoListActivity activity = Robolectric.setupActivity(LocalVideoListActivity.class);
        final ListView list = activity.findViewById(R.id.listView);
        // The list is filled asynchronously; exactly one row is expected, for the one video added.
        Session.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // Builds the row directly with no recycled view, without needing a layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026年12月01日 14:05", ((TextView) row.findViewById(R.id.timeText)).getText().toString());
        // performItemClick is given the built row as the view, with position 0 and id 0.
        list.performItemClick(row, 0, 0);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        // The empty title both toasts and dismisses the popup, so a second tap is needed to try
        // again.
        assertFalse(pop.isShowing());

        list.performItemClick(row, 0, 0);
        pop = shadowOf(app).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.titleEditText)).setText(" 函数复习 ");
        ((EditText) pop.getContentView().findViewById(R.id.courseNameEditText)).setText("数学");
        pop.getContentView().findViewById(R.id.btnSubmit).performClick();

        // The service start is recorded on the activity's shadow, so the intent can be inspected
        // without running UploadService.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        assertEquals("INTENT_TYPE_UPLOAD_VIDEO", started.getStringExtra("INTENT_TYPE"));
        LocalVideo video = (LocalVideo) started.getSerializableExtra("INTENT_VALUE");
        assertEquals(file.getAbsolutePath(), video.getPath());
        // getTitle keeps the media's own title, separate from the title typed for the upload.
        assertEquals("课堂实录", video.getTitle());
        assertEquals("函数复习", video.getUploadTitle());
        assertEquals("数学", video.getUploadCourseName());
    }

    @Test
    public void refusedStoragePermissionListsNothing() throws Exception {
        // Denied up front, so the screen has to ask at runtime.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalVideoListActivity activity = Robolectric.setupActivity(LocalVideoListActivity.class);
        // The screen asks through PermissionActivity rather than requesting permissions itself.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // A grant result of -1 is PackageManager.PERMISSION_DENIED; request code 0 is passed back
        // as well.
        asking.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{-1});
        // A short idle lets the denial callback post its toast.
        Session.idleFor(50);
        assertEquals("权限获取失败", ShadowToast.getTextOfLatestToast());
        // A null adapter shows that nothing was listed after the refusal.
        assertEquals(null, ((ListView) activity.findViewById(R.id.listView)).getAdapter());
    }
}
