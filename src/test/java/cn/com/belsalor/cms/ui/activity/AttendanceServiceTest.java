/*
 * Checks attendance against the school server replacement. The sign-in test starts the capture
 * screen as a logged-in student with one back camera and raises its preview surface's callbacks by
 * hand. It then feeds the screen frames drawn by frame(): a web address only gives a toast, while
 * a code naming schedule 2 finishes the screen and adds the student's attendance on the server.
 * The page test checks which URL the exam screen's WebView loads for schedule 2.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.SPConst;
import cn.com.belsalor.cms.testutil.Session;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/** The outside attendance service (pointed at the school server replacement): QR code sign-in, attendance page. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceServiceTest extends InteractTestBase {

    /** A camera preview frame (NV21) showing the QR code of the text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        int side = Math.min(size.width, size.height);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width × height luma bytes, then half as many chroma bytes: 640×480 gives
        // 307200 + 153600 = 460800. Filling with 128 leaves the chroma neutral before the luma is
        // drawn.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and everything else becomes 255, including the area
                // right of or below the square; the bounds test keeps code.get inside the matrix.
                frame[y * size.width + x] = (byte) (x < side && y < side && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void studentScansTheClassroomCodeAndIsSignedIn() throws Throwable {
        Session.login(server, "student");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        CaptureActivity c = start(CaptureActivity.class, intent(CaptureActivity.class));
        SurfaceView preview = c.findViewById(R.id.previewView);
        // Robolectric's fake surface never reports itself created, so the callbacks are called
        // here; the camera is then expected open and previewing, as the next lines check.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(c, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        shadowOf(camera).invokePreviewCallback(frame("http://example.invalid/", size));
        waitToast("不是签到二维码");
        String start = server.data().row("Schedules", "ScheduleID", 2).get("StartTime").getAsString();
        // The code carries schedule 2's date (the first ten characters of StartTime) and time
        // (characters 11 to 15) together with its room, naming that lesson.
        shadowOf(camera).invokePreviewCallback(frame("{\"LessonDate\":\"" + start.substring(0, 10) + "\",\"LessonTime\":\""
                + start.substring(11, 16) + "\",\"RoomID\":\"A101\",\"LsCode\":\"2\"}", size));
        waitToast("刘同学 扫码签到成功");
        assertTrue(c.isFinishing());
        JsonObject attendance = server.data().rows("Attendances").get(0);
        assertEquals(201, attendance.get("StudentID").getAsInt());
        assertEquals(2, attendance.get("ScheduleID").getAsInt());
    }

    @Test
    public void teacherOpensTheAttendancePageOfTheLesson() throws Throwable {
        Session.login(server, "teacher");
        Session.prefs().saveString(SPConst.SP_ATTEN_SERVER, server.platform());
        ExamActivity e = start(ExamActivity.class, intent(ExamActivity.class).putExtra("ScheduleModel", schedule(2)));
        WebView web = e.findViewById(R.id.webView_exam);
        // The URL is read only once the WebView has loaded one, so the comparison does not run
        // against a null.
        Session.idleUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals("http://" + server.platform() + "/api/CourseTable/AttenPage?ScheduleID=2", shadowOf(web).getLastLoadedUrl());
    }
}
