/*
 * Uploads one local video to the server in three stages: it registers a temporary file, appends
 * the video's bytes to it in chunks, then asks the server to turn that temp file into a video with
 * a title and course name. Each network stage runs off the main thread and reports back by posting
 * a message code that onHandler routes to the next step, so the stages always run in that order.
 * The fields localVideo, tempFileId and the percent/progress/max trio are written by worker
 * threads or callbacks and read later by the next stage or by the notification updates.
 * isUploading allows only one upload at a time and is cleared by each terminal success or failure
 * step.
 */
package cn.com.belsalor.cms.service;

import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.home.bean.LocalVideo;
import cn.com.belsalor.cms.manager.MyNotificationManager;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.service.base.BaseService;
import cn.com.belsalor.cms.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

public class UploadService extends BaseService {
    /**
     * Value of the "INTENT_TYPE" extra that starts an upload; onStartCommand then expects the
     * LocalVideo as a Serializable under "INTENT_VALUE".
     */
    public static final String INTENT_TYPE_UPLOAD_VIDEO = "INTENT_TYPE_UPLOAD_VIDEO";

    private static final String TAG = "UploadService";
    /**
     * Message codes posted by the upload threads and network callbacks; each one names the stage
     * that just finished and whether it succeeded.
     */
    private static final int HANDLER_MSG_CREATE_TEMP_FILE_SUCCESS = 1001;
    private static final int HANDLER_MSG_CREATE_TEMP_FILE_FAIL = 1002;
    private static final int HANDLER_MSG_APPEND_TEMP_FILE_SUCCESS = 1003;
    private static final int HANDLER_MSG_APPEND_TEMP_FILE_FAIL = 1004;
    private static final int HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_SUCCESS = 1005;
    private static final int HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_FAIL = 1006;
    private static final int HANDLER_MSG_UPLOAD_FILE_PERCENT = 1007;
    private static final int HANDLER_MSG_UPLOAD_FILE_SUCCESS = 1008;
    /**
     * The video being uploaded, set only when no upload is running, and read by every later stage.
     */
    private LocalVideo localVideo;
    /**
     * Set in onStartCommand before the first stage starts; each terminal handler step resets it,
     * and only then is a new upload request accepted.
     */
    private boolean isUploading = false;
    /**
     * Server id from the "Value" field of the CreateTempFile response; both the AppendToTempFile
     * and CreateVideoFromTempFile URLs carry it.
     */
    private String tempFileId;
    /**
     * percent, progress and max are set by appendTempFile just before it posts
     * HANDLER_MSG_UPLOAD_FILE_PERCENT, and are read when that message is handled.
     */
    private int percent;
    private int progress;
    private int max;
    private int notificationId;
    private NotificationCompat.Builder mBuilder;
    private String platform;
    /**
     * Full Cookie header value built once in onCreate and sent with the raw HttpURLConnection
     * requests.
     */
    private String cookValue;
    private MyNotificationManager mMyNotificationManager;

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Routes each posted message code to the step that follows it; codes not listed are
        // ignored.
        switch (what) {
            case HANDLER_MSG_CREATE_TEMP_FILE_SUCCESS:
                onCreateTempFileSuccess();
                break;
            case HANDLER_MSG_CREATE_TEMP_FILE_FAIL:
                onCreateTempFileFail();
                break;
            case HANDLER_MSG_APPEND_TEMP_FILE_SUCCESS:
                onAppendTempFileSuccess();
                break;
            case HANDLER_MSG_APPEND_TEMP_FILE_FAIL:
                onAppendTempFileFail();
                break;
            case HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_SUCCESS:
                onCreateVideoFromTempFileSuccess();
                break;
            case HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_FAIL:
                onCreateVideoFromTempFileFail();
                break;
            case HANDLER_MSG_UPLOAD_FILE_PERCENT:
                onUploadFilePercent();
                break;
            case HANDLER_MSG_UPLOAD_FILE_SUCCESS:
                onUploadFileSuccess();
                break;
            default:
                break;
        }
    }

    /**
     * Clears the busy flag and shows the final text on the same notification, keeping the last
     * progress values.
     */
    private void onUploadFileSuccess() {
        isUploading = false;
        mMyNotificationManager.setProgress(mContext, mBuilder, "上传成功", max, progress, false, notificationId, true);
    }

    /**
     * Shows the latest percent written by the upload thread; for an empty file the loop sends no
     * chunk, so max keeps its earlier value (0 on a first upload).
     */
    private void onUploadFilePercent() {
        mMyNotificationManager.setProgress(mContext, mBuilder, "已上传" + percent + "%", max, progress, false, notificationId, false);
    }

    private void onCreateVideoFromTempFileSuccess() {
        LogUtil.i(TAG, "onCreateVideoFromTempFileSuccess");
        ToastUtils.showToast(mContext, "上传文件成功");
        isUploading = false;
    }

    private void onCreateVideoFromTempFileFail() {
        LogUtil.i(TAG, "onCreateVideoFromTempFileFail");
        ToastUtils.showToast(mContext, "上传文件失败");
        isUploading = false;
    }

    /**
     * The third stage runs on a new thread because it performs blocking network I/O.
     */
    private void onAppendTempFileSuccess() {
        LogUtil.i(TAG, "onAppendTempFileSuccess");
        new Thread(new Runnable() {
            @Override
            public void run() {
                createVideoFromTempFile();
            }
        }).start();
    }

    /**
     * Posts to CreateVideoFromTempFile with the temp id, the trimmed URL-encoded title and the
     * encoded course name in the query string, sending no body. Only an HTTP 200 whose JSON has
     * "Success" true counts as success; every other outcome, including any exception, posts the
     * create-video failure code.
     */
    private void createVideoFromTempFile() {
        LogUtil.i(TAG, "createVideoFromTempFile");
        int statusCode = 200;
        String urlStr = "http://" + platform + "/Interface/App/Video/CreateVideoFromTempFile?TempFileID=&TempFileID=" + tempFileId + "&Title=";
        try {
            // A null title or course name throws here, which lands in the catch and reports
            // failure.
            urlStr += URLEncoder.encode(localVideo.getUploadTitle().trim(), "UTF-8") + "&CourseName=" + URLEncoder.encode(localVideo.getUploadCourseName(), "UTF-8");
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(5000);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Cookie", cookValue);
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", "multipart/form-data");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            // Sends the request and blocks until the status line arrives or a 5-second timeout
            // throws.
            statusCode = conn.getResponseCode();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                String result = streamToString(in);
                if (result != null) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("Success")) {
                        boolean success = jsonObject.getBoolean("Success");
                        if (success) {
                            // The notification success message is posted before the toast message,
                            // so the notification is updated first.
                            handler.sendEmptyMessage(HANDLER_MSG_UPLOAD_FILE_SUCCESS);
                            handler.sendEmptyMessage(HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_FAIL);
                        }
                    } else {
                        handler.sendEmptyMessage(HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_FAIL);
                    }
                } else {
                    handler.sendEmptyMessage(HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_FAIL);
                }
            } else {
                handler.sendEmptyMessage(HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_FAIL);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(HANDLER_MSG_CREATE_VIDEO_FROM_TEMP_FILE_FAIL);
        }
    }

    /**
     * Reads the whole stream in 1 KB pieces and decodes it with the platform default charset; it
     * returns null if reading fails and leaves the stream open.
     */
    public static String streamToString(InputStream is) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        try {
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            return baos.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Ends the upload when any chunk is refused or the chunk loop throws.
     */
    private void onAppendTempFileFail() {
        LogUtil.i(TAG, "onAppendTempFileFail");
        ToastUtils.showToast(mContext, "临时文件创建失败");
        isUploading = false;
    }

    /**
     * Starts the chunked upload on its own thread once the server has issued tempFileId.
     */
    private void onCreateTempFileSuccess() {
        LogUtil.i(TAG, "onCreateTempFileSuccess");
        new Thread(new Runnable() {
            @Override
            public void run() {
                appendTempFile();
            }
        }).start();

    }

    private void appendTempFile2() {
        final String FILE = "file";
        String urlStr = "http://" + platform + "/Interface/App/Video/AppendToTempFile?ID=" + tempFileId;

        BaseRequestParams params = new BaseRequestParams();
        params.setUri(urlStr);
        params.addBodyParameter(FILE, new File(localVideo.getPath()));
        params.addHeader("Cookie", cookValue);
        params.setUseCookie(false);
        params.addHeader("Content-Type", "multipart/form-data");
        params.addHeader("Charset", "utf-8");
        params.addHeader("connection", "keep-alive");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i(TAG, "onSuccess: " + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                LogUtil.i(TAG, "onFinished: ");
            }
        });
    }

    /**
     * Sends the file as a series of POSTs to AppendToTempFile, each reopening the file and
     * skipping the bytes already sent. A request carries up to 500 reads of 1024 bytes, at most
     * 512,000 bytes. For a 1,200,000-byte file the chunks are 512,000, 512,000 and 176,000 bytes,
     * and percent goes 42, 85, 100. The loop ends when count reaches the file length, then posts
     * 100% and the append success code.
     */
    private void appendTempFile() {
        LogUtil.i(TAG, "appendTempFile");
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            int statusCode = 200;
            File sourceFile = new File(localVideo.getPath());
            long totalFileLength = sourceFile.length();
            long count = 0;
            byte[] buffer = new byte[1024];
            while (true) {
                // For a zero-length file this is true at once, so no request is sent and success
                // is reported immediately.
                if (count >= totalFileLength) {
                    LogUtil.i(TAG, "上传成功");
                    percent = 100;
                    progress = 100;
                    handler.sendEmptyMessage(HANDLER_MSG_UPLOAD_FILE_PERCENT);
                    handler.sendEmptyMessage(HANDLER_MSG_APPEND_TEMP_FILE_SUCCESS);
                    return;
                } else {
                    inputStream = new FileInputStream(sourceFile);
                    // count is the number of bytes the server has already accepted, so each new
                    // request resumes right after them.
                    inputStream.skip(count);
                    int i = 0;
                    String urlStr = "http://" + platform + "/Interface/App/Video/AppendToTempFile?ID=" + tempFileId;
                    URL url = new URL(urlStr);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5000);
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Cookie", cookValue);
                    conn.setRequestProperty("Charset", "utf-8");
                    conn.setRequestProperty("connection", "keep-alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    DataOutputStream outputStream = new DataOutputStream(conn.getOutputStream());
                    int length;
                    // each request carries at most 500 buffers of the file
                    do {
                        length = inputStream.read(buffer);
                        if (length != -1) {
                            outputStream.write(buffer, 0, length);
                            count += length;
                            i++;
                        }
                    }
                    while (length != -1 && i < 500);
                    // The body must be flushed and closed before getResponseCode, because that
                    // call completes the request.
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();
                    statusCode = conn.getResponseCode();
                    if (statusCode == HttpURLConnection.HTTP_OK) {
                        // The body of a 200 response is read only to consume it; its content is
                        // ignored.
                        streamToString(conn.getInputStream());
                    }
                    conn.disconnect();
                    // A non-200 status aborts the whole upload with no retry; the bytes already
                    // appended stay with the server's temp file.
                    if (statusCode != HttpURLConnection.HTTP_OK) {
                        LogUtil.i(TAG, "1M数据发送失败");
                        handler.sendEmptyMessage(HANDLER_MSG_APPEND_TEMP_FILE_FAIL);
                        return;
                    } else {
                        max = 100;
                        // The product is computed in long, so it does not overflow for large
                        // files. If the result rounds down to 0, the previous percent is kept.
                        int percentTemp = (int) (count * 100 / totalFileLength);
                        if (percentTemp > 0) {
                            percent = percentTemp;
                            progress = percentTemp;
                        }
                        handler.sendEmptyMessage(HANDLER_MSG_UPLOAD_FILE_PERCENT);
                        LogUtil.i(TAG, "1M数据发送成功");
                    }
                }
            }
        } catch (Exception e) {
            // Any I/O or URL error ends the upload: it closes the file stream, drops the
            // connection and posts the append failure code.
            LogUtil.i(TAG, "数据上传异常" + e.getMessage() + e.getLocalizedMessage());
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
            handler.sendEmptyMessage(HANDLER_MSG_APPEND_TEMP_FILE_FAIL);
        }
    }

    /**
     * Ends the upload without a toast when the temp file could not be registered.
     */
    private void onCreateTempFileFail() {
        LogUtil.i(TAG, "onCreateTempFileFail");
        isUploading = false;
    }

    /**
     * Registers a temp file with the server under the given name stripped of all whitespace, so
     * "My Lesson.mp4" becomes "MyLesson.mp4". This request goes to RequestUrlConstants.SERVERURL,
     * not the stored platform host, and it sets no cookie header.
     */
    private void createTempFile(String FileName) {
        if (FileName == null)
            return;
        try {
            String fileName = FileName.replaceAll("\\s*", "");
            String urlStr = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CreateTempFile";

            BaseRequestParams params = new BaseRequestParams();
            params.setUri(urlStr);
            params.addBodyParameter("FileName", fileName);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    // Only a JSON reply whose "Success" is true yields tempFileId; a missing
                    // field, a false value or unparsable JSON all post the failure code.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("Success")) {
                            boolean success = jsonObject.getBoolean("Success");
                            if (success) {
                                tempFileId = jsonObject.getString("Value");
                                handler.sendEmptyMessage(HANDLER_MSG_CREATE_TEMP_FILE_SUCCESS);
                            } else {
                                handler.sendEmptyMessage(HANDLER_MSG_CREATE_TEMP_FILE_FAIL);
                            }
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_CREATE_TEMP_FILE_FAIL);
                        }
                    } catch (Exception ignored) {
                        handler.sendEmptyMessage(HANDLER_MSG_CREATE_TEMP_FILE_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network errors fail the stage; a cancelled request posts nothing.
                    handler.sendEmptyMessage(HANDLER_MSG_CREATE_TEMP_FILE_FAIL);
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the upload name from the title plus the path's extension on a worker thread, then
     * starts the first stage. For example, title "Lesson" and path "/sdcard/a.mp4" give
     * "Lesson.mp4", and a path without a dot adds no extension.
     */
    private void doUpload(LocalVideo localVideo) {
        if (localVideo != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String path = localVideo.getPath();
                    int dot = path.lastIndexOf(".");
                    String suffix = dot >= 0 ? path.substring(dot) : "";
                    createTempFile(localVideo.getTitle() + suffix);
                }
            }).start();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMyNotificationManager = MyNotificationManager.getInstance(this);
        platform = getPreferensesUtil().getString("SP_USER_PLATFORM");
        cookValue = "BelsaLorCMSAuthenticationID=" + getPreferensesUtil().getString("BelsaLorCMSAuthenticationID");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the upload intent type does work; "INTENT_TYPE_CREATE" is only logged, and a
        // missing or unknown type is ignored.
        if (intent != null) {
            String intentType = intent.getStringExtra("INTENT_TYPE");
            if ("INTENT_TYPE_CREATE".equals(intentType)) {
                LogUtil.i(TAG, "UploadService  开始创建");
            } else if (INTENT_TYPE_UPLOAD_VIDEO.equals(intentType)) {
                LocalVideo video = (LocalVideo) intent.getSerializableExtra("INTENT_VALUE");
                if (video != null) {
                    LogUtil.i(TAG, "videoModel = " + video);
                    // onStartCommand runs on the main thread, so this check and the set below
                    // cannot interleave with another start request. A second video sent while one
                    // is uploading is rejected with a toast rather than queued.
                    if (!isUploading) {
                        localVideo = video;
                        // The notification must exist before the upload starts, because the
                        // progress handlers reuse mBuilder and notificationId.
                        initNotification();
                        isUploading = true;
                        doUpload(localVideo);
                    } else {
                        ToastUtils.showToast(mContext, "一次只能上传一个文件,请稍后重试");
                    }
                }
            }
        }
        // The restart behaviour is whatever the base service returns.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Creates the progress notification for this upload and keeps its id, so later progress and
     * success updates modify the same notification instead of adding new ones.
     */
    private void initNotification() {
        mBuilder = mMyNotificationManager.createDefaultBuilder("智慧课堂", R.mipmap.ic_launcher,
                "文件上传中", "", R.mipmap.logo, System.currentTimeMillis(), "智慧课堂", null,
                -1, 1000, 100, false);
        mMyNotificationManager.setInitProgressBar(mBuilder);
        notificationId = mMyNotificationManager.addNotification(this, -1, mBuilder.build());
    }
}
