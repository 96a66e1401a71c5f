/*
 * Ties the camera's lifetime to both the preview surface and the resumed state. The camera is
 * opened by whichever comes last of surface creation, permission grant or resume, and closed on
 * pause or surface loss. Preview frames go to a worker thread for QR decoding, and the result
 * comes back through handler to onHandler, which either resumes scanning or starts the sign-in
 * request. The decoding flag gates these paths: it stays set from the first accepted frame until
 * the screen finishes, unless the frame holds no code or holds a code that is not a sign-in code.
 */
package cn.com.belsalor.cms.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.api.ApiManager;
import cn.com.belsalor.cms.api.CaptureApi;
import cn.com.belsalor.cms.constant.SPConst;
import cn.com.belsalor.cms.model.request.SignInbyScanRequest;
import cn.com.belsalor.cms.model.response.SignInbyScanResponse;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 扫码签到. Shows the camera preview, decodes a QR code from the preview frames and signs the
 * student in with it. The code holds a JSON object {"LessonDate","LessonTime","RoomID","LsCode"};
 * the student's number (StuNo) comes from the preferences. The reply's message is shown and the
 * screen closes.
 */
@ContentView(R.layout.activity_capture)
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private static final int REQUEST_CODE_CAMERA = 101;
    /**
     * What-codes for handler messages: the two decode results come from the worker thread, and the
     * two sign-in results come from the request's subscriber.
     */
    private static final int HANDLER_MSG_DECODE_SUCCESS = 1001;
    private static final int HANDLER_MSG_DECODE_FAIL = 1002;
    private static final int HANDLER_MSG_SIGN_IN_SUCCESS = 1003;
    private static final int HANDLER_MSG_SIGN_IN_FAIL = 1004;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.previewView)
    private SurfaceView previewView;

    private Camera camera;
    /**
     * True between surfaceCreated and surfaceDestroyed; the camera can only be given a preview
     * display while the surface exists.
     */
    private boolean hasSurface;
    /**
     * Set while a frame is being decoded or a code is being sent, so later frames are skipped.
     */
    private volatile boolean decoding;

    @Override
    protected void initData(Intent intent) {
    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        previewView.getHolder().addCallback(this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission the camera is not opened here; onRequestPermissionsResult opens
        // it once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA);
        } else if (hasSurface) {
            openCamera(previewView.getHolder());
        }
    }

    @Override
    protected void onPause() {
        // Releasing the camera on pause frees it for other apps; onResume or surfaceCreated opens
        // it again.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // An empty result array means the request was interrupted, and it is treated like a
            // denial, which closes the screen.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (hasSurface) {
                    openCamera(previewView.getHolder());
                }
            } else {
                ToastUtil.showShortToast(mContext, "没有相机权限");
                finish();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Both surfaceCreated and onResume can reach here in the same session, so a second call is
        // a no-op.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Rotates only the shown preview for portrait; the frame bytes handed to
            // onPreviewFrame keep the sensor's landscape layout.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtil.e(TAG, "openCamera " + e);
            // Releases a camera that opened but failed a later step, such as setPreviewDisplay,
            // before the screen closes.
            closeCamera();
            ToastUtil.showShortToast(mContext, "无法打开相机");
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, so no frame reaches this activity after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes one frame (NV21: its first width * height bytes are the luminance) on a worker thread;
     * frames that come while one is decoded are dropped.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // While decoding is set every frame is dropped, so at most one decode or sign-in runs at a
        // time.
        if (decoding || data == null) {
            return;
        }
        decoding = true;
        // Read per frame so the luminance source matches the preview size; for example, 1280x720
        // makes the first 921600 bytes the Y plane.
        Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String text = null;
                try {
                    // The whole frame is scanned, with no crop and no rotation.
                    PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                    text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
                } catch (Exception e) {
                    // no QR code in this frame
                }
                Message message = new Message();
                // QRCodeReader throws when it finds no code, which leaves text null, so that frame
                // is reported as DECODE_FAIL with a null obj.
                message.what = text == null ? HANDLER_MSG_DECODE_FAIL : HANDLER_MSG_DECODE_SUCCESS;
                message.obj = text;
                handler.sendMessage(message);
            }
        }).start();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_DECODE_SUCCESS:
                // decoding stays set while the request runs, so the same code seen in later frames
                // is not sent again.
                signIn((String) obj);
                break;
            case HANDLER_MSG_DECODE_FAIL:
                // Reopens the gate so the next preview frame is decoded.
                decoding = false;
                break;
            case HANDLER_MSG_SIGN_IN_SUCCESS:
                hideProgressDialog();
                SignInbyScanResponse response = (SignInbyScanResponse) obj;
                ToastUtil.showShortToast(mContext, response.getMsg());
                // Success and failure of the request both close the screen, showing either the
                // server's Msg or a fixed failure text.
                finish();
                break;
            case HANDLER_MSG_SIGN_IN_FAIL:
                hideProgressDialog();
                ToastUtil.showShortToast(mContext, "签到失败");
                finish();
                break;
        }
    }

    /**
     * Sends the sign-in of a decoded code; a code that is not a sign-in code is ignored and scanning
     * goes on.
     */
    private void signIn(String text) {
        SignInbyScanRequest request;
        try {
            // The constructor throws on text that is not a JSON object and getString throws on a
            // missing key, so either case falls into the catch, for example a code holding plain
            // text or a URL.
            JSONObject code = new JSONObject(text);
            request = new SignInbyScanRequest(code.getString("LessonDate"), code.getString("LessonTime"),
                    code.getString("RoomID"), getPreferensesUtil().getString(SPConst.SP_USER_NUMBER), code.getString("LsCode"));
        } catch (Exception e) {
            ToastUtil.showShortToast(mContext, "不是签到二维码");
            // Without clearing the flag, every later frame would be dropped and scanning would
            // stop.
            decoding = false;
            return;
        }
        showProgressDialog();
        // Runs the request on the io scheduler and observes it on the main thread. The outcome is
        // then routed through handler, so it lands in onHandler like the decode results.
        mCompositeSubscription.add(ApiManager.getInstance().getApiService(CaptureApi.class).SignInByScan(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignInbyScanResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(TAG, "SignInByScan " + e);
                        // A network or server error becomes SIGN_IN_FAIL without the error detail,
                        // which is only logged.
                        handler.sendEmptyMessage(HANDLER_MSG_SIGN_IN_FAIL);
                    }

                    @Override
                    public void onNext(SignInbyScanResponse response) {
                        Message message = new Message();
                        message.what = HANDLER_MSG_SIGN_IN_SUCCESS;
                        message.obj = response;
                        handler.sendMessage(message);
                    }
                }));
    }
}
