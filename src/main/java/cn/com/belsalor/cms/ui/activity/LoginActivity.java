/*
 * Drives the login screen. It reads the saved account, password and server host, asks the server
 * for the latest app version, and only then posts the login form. Network callbacks never touch
 * the UI directly: each one posts one of the HANDLER_MSG ids through handler, and onHandler
 * switches on that id to run the matching step. The flow goes from the button click to
 * checkVersion, then to onCheckVersionSuccess or onCheckVersionFail, then either to the update
 * dialog and APK download or to doLogin, and on success to onLoginSuccess. Fields such as
 * versionModel, message, userAliAs and the download counters carry data from a callback to the
 * handler step that reads it.
 */
package cn.com.belsalor.cms.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.RoleModel;
import cn.com.belsalor.cms.model.VersionModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.service.PushService;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.ButtonUtils;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.necer.ndialog.NDialog;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.net.HttpCookie;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The layout is bound by the xUtils ContentView annotation, and the ViewInject fields below are
 * filled from the same layout, so the ids used here must exist in activity_login.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    /**
     * Message ids posted through handler and dispatched in onHandler; each value must stay
     * distinct because the switch picks the step by this number alone.
     */
    private static final int HANDLER_MSG_LOGIN_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOGIN_FAIL = 1002;
    private static final int HANDLER_MSG_SET_ALIAS = 1003;
    private static final int HANDLER_MSG_CHECK_VERSION_FAIL = 1004;
    private static final int HANDLER_MSG_CHECK_VERSION_SUCCESS = 1005;
    private static final int HANDLER_MSG_DOWNLOAD_APK = 1006;
    private static final int HANDLER_MSG_DOWNLOAD_APK_FAIL = 1007;
    private static final int HANDLER_MSG_DOWNLOAD_APK_SUCCESS = 1008;
    private static final int HANDLER_MSG_UPDATE_DOWNLOAD_APK_PROGRESS = 1009;

    /**
     * Form value read from preferences in initData and overwritten from the edit text on each
     * login click; doLogin posts it and onLoginSuccess saves it back.
     */
    private String username;

    private String password;

    /**
     * Push alias built in doLogin as name + schoolID + rid; for example name "X", school 12 and id
     * 345 give "X12345", and with none of those keys present it is "-1-1".
     */
    private String userAliAs;

    /**
     * Server error text from the last failed login, read by onLoginFail; doLogin resets it to null
     * first so an earlier failure's text is not shown again.
     */
    private String message;

    private String platform;

    @ViewInject(R.id.userNameEditText)
    private EditText userNameEditText;

    @ViewInject(R.id.pwdEditText)
    private EditText pwdEditText;

    @ViewInject(R.id.platformEditText)
    private EditText platformEditText;

    /**
     * 下载进度对话框
     */
    private ProgressDialog progressDialog;

    /**
     * Result of the last finished APK download, set on the download callback and read by
     * onDownloadApkSuccess; it is cleared when the file fails the signature check.
     */
    private ResponseInfo<File> mFileinfo;

    /**
     * Raw byte counts from onLoading, cast to int because ProgressDialog takes int max and
     * progress values.
     */
    private int max, progress;

    /**
     * Parsed reply of the version endpoint; null until checkVersion succeeds, and the update steps
     * do nothing while it is null.
     */
    private VersionModel versionModel;

    /**
     * The same download counts in megabytes for the label: 5,242,880 bytes total and 2,621,440
     * read give all 5.00 and percent 2.50, shown as "2.50M/5.00M".
     */
    float all, percent;

    /**
     * Runs to prepare the form: drops stored cookies so no earlier login cookie is sent, reloads
     * the saved account, password and host, points the shared RequestUrlConstants.SERVERURL at
     * that host, and asks for storage, microphone and camera permissions under request code 100 if
     * any is missing.
     */
    @Override
    protected void initData(Intent intent) {

        try {

            removeCookie();

            username = getPreferensesUtil().getString(
                    "SP_USER_ACCOUNT");
            password = getPreferensesUtil().getString(
                    "SP_USER_PASSWORD");
            platform = getPreferensesUtil().getString(
                    "SP_USER_PLATFORM");

            // SERVERURL is a static field, so every later request built from it goes to this host
            // until a login click replaces the value.
            RequestUrlConstants.SERVERURL = "http://" + platform;

            if (!AndPermission.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA)) {
                AndPermission.with(this).requestCode(100).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA).send();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Copies the account, password and host read in initData into the three edit texts.
     */
    @Override
    protected void initUI() {
        userNameEditText.setText(username);
        pwdEditText.setText(password);
        platformEditText.setText(platform);
    }

    @Override
    protected void initListeners() {
    }

    /**
     * Click handler wired by the xUtils Event annotation for both buttons; only loginBtn has a
     * branch, so a cancelBtn click falls to default and does nothing.
     */
    @Event(value = {R.id.loginBtn, R.id.cancelBtn}, type = View.OnClickListener.class)
    private void onBtnClick(View v) {

        switch (v.getId()) {

            case R.id.loginBtn:

                try {
                    // Rapid repeated taps on loginBtn are filtered by ButtonUtils, so one tap
                    // starts one version check and login.
                    if (!ButtonUtils.isFastDoubleClick(R.id.loginBtn)) {
                        username = userNameEditText.getText().toString().trim();
                        password = pwdEditText.getText().toString().trim();

                        platform = platformEditText.getText().toString().trim();

                        // The host is stored before validation, so even an empty or rejected value
                        // replaces the saved one; onDownloadApk later reads the host from this
                        // key.
                        getPreferensesUtil().saveString(
                                "SP_USER_PLATFORM", platform);

                        // Only the account and host are required; an empty password still goes on
                        // to the server.
                        if ("".equals(username)) {
                            ToastUtil.showShortToast(mContext, "账号不能为空");
                            return;
                        }

                        if ("".equals(platform)) {
                            ToastUtil.showShortToast(mContext, "请输入平台Ip");
                            return;
                        }

                        if (MatcherIP(platform)) {

                            if (platform.contains("www")) {
                                RequestUrlConstants.SERVERURL = "http://"
                                        + platform;
                            }
                            RequestUrlConstants.SERVERURL = "http://" + platform;
                            // The version check comes before login; checkVersion's callbacks
                            // decide whether and when doLogin runs.
                            checkVersion();
                        } else {
                            ToastUtil.showShortToast(mContext, "请检查输入的平台Ip");
                        }
                    }

                } catch (Exception e) {

                }

                break;
            default:
                break;
        }
    }

    /**
     * Clears every cookie in the xUtils DbCookieStore, the same store doLogin later scans for the
     * authentication cookie, and logs how many remain.
     */
    private void removeCookie() {
        try {
            //清除cookie
            DbCookieStore cookieStore = DbCookieStore.INSTANCE;
            cookieStore.removeAll();
            List<HttpCookie> cookies = cookieStore.getCookies();
            if (cookies != null) {
                LogUtil.e("1234", "removeCookie cookies.size = " + cookies.size());
            }
        } catch (Exception e) {

        }
    }

    /**
     * Posts the form to the Login endpoint and turns the JSON reply into stored user state. If
     * Success is true, it saves the auth cookie, user number, role flags, user type, school, name
     * and ids, builds userAliAs and posts LOGIN_SUCCESS. If Success is false, it keeps Message and
     * posts LOGIN_FAIL; a network error or a parse exception also posts LOGIN_FAIL.
     */
    private void doLogin() {

        try {

            message = null;

            // Role flags from the previous user are removed first, so afterwards they are true
            // only if this reply's RoleList sets them.
            getPreferensesUtil().deleteKey(
                    "SP_IS_TEACHER");
            getPreferensesUtil().deleteKey(
                    "SP_IS_ADMIN");

            // The dialog stays up until onLoginSuccess or onLoginFail hides it.
            showProgressDialog();

            String serverUrl = RequestUrlConstants.SERVERURL
                    + "/Interface/App/Home/Login";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(serverUrl);
            params.addBodyParameter("UserName", username);
            params.addBodyParameter("PassWord", password);
            params.addBodyParameter("IsRemember", "true");
            // Login goes through xUtils x.http() with BaseRequestParams, while the APK download
            // uses the older HttpUtils; both report back only through handler.
            x.http().post(params, new Callback.CommonCallback<String>() {


                @Override
                public void onSuccess(String result) {

                    try {

                        // Scans the shared cookie store for the session cookie and copies its
                        // value to preferences under the same name.
                        List<HttpCookie> cookies = DbCookieStore.INSTANCE.getCookies();

                        for (HttpCookie cookie : cookies) {

                            String cookieName = cookie.getName();
                            String cookieValue = cookie.getValue();
                            if ("BelsaLorCMSAuthenticationID".equals(cookieName)) {

                                getPreferensesUtil().saveString("BelsaLorCMSAuthenticationID", cookieValue);

                            }
                        }

                        JSONObject jsonObject = new JSONObject(result);

                        // Defaults used in userAliAs when Name, SchoolID or ID is absent from the
                        // reply.
                        String name = "";
                        int schoolID = -1;
                        int rid = -1;
                        // Only a reply carrying a Success key posts a message; without that key
                        // neither success nor failure is reported.
                        if (jsonObject.has("Success")) {

                            if (jsonObject.getBoolean("Success")) {

                                JSONObject jsonObject1 = null;

                                // Value may arrive as a nested object or as a JSON string;
                                // getJSONObject throws for the string form, and the catch parses
                                // that string instead.
                                try {
                                    jsonObject1 = jsonObject
                                            .getJSONObject("Value");
                                } catch (Exception e) {
                                    String value = jsonObject.getString("Value");
                                    jsonObject1 = new JSONObject(value);
                                }

                                if (jsonObject1 != null) {

                                    if (jsonObject1.has("No")) {

                                        String no = jsonObject1.getString("No");
                                        ContextPrivoter.setUserNumber(no);

                                        getPreferensesUtil().saveString(
                                                "SP_USER_NUMBER",
                                                no);

                                    }

                                    // An exception while reading RoleList is caught here, so the
                                    // remaining fields are still saved and the login still counts
                                    // as successful.
                                    try {

                                        if (jsonObject1.has("RoleList")) {

                                            JSONArray jsonArray = jsonObject1.getJSONArray("RoleList");

                                            if (jsonArray != null) {

                                                List<RoleModel> roleModels = RoleModel.create(jsonArray);

                                                if (roleModels != null && roleModels.size() > 0) {

                                                    // Each role is checked by name: any name containing
                                                    // "管理员" sets the admin flag and skips the teacher
                                                    // test, and only the exact name "教师" sets the
                                                    // teacher flag, so one user can hold both flags
                                                    // through different roles.
                                                    for (RoleModel roleModel : roleModels) {

                                                        if (roleModel != null && roleModel.getRoleName() != null) {

                                                            if (roleModel.getRoleName().contains("管理员")) {

                                                                getPreferensesUtil().saveBoolean("SP_IS_ADMIN", true);

                                                                continue;
                                                            }

                                                            if ("教师".equals(roleModel.getRoleName())) {

                                                                getPreferensesUtil().saveBoolean("SP_IS_TEACHER", true);
                                                            }

                                                        }

                                                    }
                                                }
                                            }

                                        }

                                    } catch (Exception e) {

                                    }


                                    // UserType is both persisted and handed to ContextPrivoter.
                                    if (jsonObject1.has("UserType")) {

                                        int userType = jsonObject1.getInt("UserType");

                                        getPreferensesUtil().saveInt(
                                                "SP_USER_TYPE", userType);


                                        // 记录当前用户身份
                                        ContextPrivoter.setUserType(userType);

                                    }

                                    if (jsonObject1.has("SchoolID")) {

                                        schoolID = jsonObject1
                                                .getInt("SchoolID");

                                        // School and user ids are stored as strings in preferences
                                        // and also passed to ContextPrivoter with the application
                                        // context.
                                        getPreferensesUtil().saveString(
                                                "SP_SCHOOL_ID",
                                                String.valueOf(schoolID));

                                        ContextPrivoter
                                                .setSchoolIDSharedPreferences(
                                                        getApplicationContext(),
                                                        String.valueOf(schoolID));

                                    }


                                    if (jsonObject1.has("Name")) {

                                        name = jsonObject1.getString("Name");
                                        ContextPrivoter.setUserName(name);

                                        // 记录当前用户的用户名
                                        getPreferensesUtil().saveString(
                                                "SP_USER_NAME", name);


                                    }

                                    // ID and UserID are kept apart: ID goes to SP_USER_ID, which
                                    // test_get_message sends as StudentID, and UserID goes to
                                    // SP_ID.
                                    if (jsonObject1.has("ID")) {

                                        rid = jsonObject1.getInt("ID");
                                        getPreferensesUtil().saveString(
                                                "SP_USER_ID",
                                                String.valueOf(rid));

                                        ContextPrivoter.setUSerID(getApplicationContext(), String.valueOf(rid));
                                    }


                                    if (jsonObject1.has("UserID")) {

                                        int uid = jsonObject1.getInt("UserID");
                                        getPreferensesUtil().saveString(
                                                "SP_ID",
                                                String.valueOf(uid));

                                        ContextPrivoter.setCreateUSerID(getApplicationContext(), String.valueOf(uid));
                                    }
                                }

                                // The alias is built even when Value held none of these keys,
                                // using the defaults set above.
                                userAliAs = name + schoolID + rid;

                                // Posted only after all preferences are written, so onLoginSuccess
                                // and test_get_message read the new values.
                                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_SUCCESS);

                            } else {

                                if (jsonObject.has("Message")) {
                                    message = jsonObject.getString("Message");
                                }

                                handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
                            }
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_LOGIN_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Runs the step named by a message id posted from the network callbacks, the download thread
     * or the JPush callback; ids not listed are ignored.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {

            case HANDLER_MSG_LOGIN_SUCCESS:
                onLoginSuccess();
                break;

            case HANDLER_MSG_LOGIN_FAIL:
                onLoginFail();
                break;

            // Retry path from mAliasCallback after a 6002 timeout: the alias is sent again only
            // when the one stored in ContextPrivoter differs from userAliAs, and the field is
            // compared rather than the alias carried in the message.
            case HANDLER_MSG_SET_ALIAS:
                String showTag2 = ContextPrivoter.getUserAliAs(
                        getApplicationContext(), userAliAs);

                LogUtil.e(TAG, "userAB===" + showTag2);

                LogUtil.e(TAG, "userAliAs===" + userAliAs);

                if (showTag2.equals(userAliAs)) {
                } else {
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            userAliAs, null, mAliasCallback);
                }
                break;
            case HANDLER_MSG_CHECK_VERSION_FAIL:
                onCheckVersionFail();
                break;

            case HANDLER_MSG_CHECK_VERSION_SUCCESS:
                onCheckVersionSuccess();
                break;
            case HANDLER_MSG_DOWNLOAD_APK:

                // The download needs both storage permissions; if either is missing, they are
                // requested with code 1 and this message does not start the download.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    onDownloadApk();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }

                break;
            case HANDLER_MSG_DOWNLOAD_APK_FAIL:
                onDownloadApkFail();
                break;
            case HANDLER_MSG_DOWNLOAD_APK_SUCCESS:
                onDownloadApkSuccess();
                break;
            case HANDLER_MSG_UPDATE_DOWNLOAD_APK_PROGRESS:
                onDownloadApkProgress();
                break;
        }
    }


    /**
     * 下载 Apk
     */
    private void onDownloadApk() {
        LogUtil.i(TAG, "onDownloadApk");

        try {

            if (versionModel != null) {

                // This local variable reads the host saved by the login click, not the field,
                // though both hold the same text after a click.
                String platform = getPreferensesUtil().getString("SP_USER_PLATFORM");

                final String downpath = "http://" + platform + "/" + versionModel.getDownpath();

                progressDialog = new ProgressDialog(mContext);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                // An empty number format hides the default count until the first progress update
                // sets the megabyte label.
                progressDialog.setProgressNumberFormat("");
                progressDialog.show();

                new Thread() {
                    public void run() {

                        super.run();

                        HttpUtils httpUtils = new HttpUtils();

                        // The file name uses SystemClock.uptimeMillis, so each attempt writes a
                        // new file such as "123456.apk" in the storage root instead of reusing an
                        // old one.
                        File cacheDir = Environment.getExternalStorageDirectory();
                        // 缓存文件路径
                        File picFile = new File(cacheDir, SystemClock.uptimeMillis() + ".apk");

                        // 判断sd卡是否可用
                        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                            // Reached only when external storage is mounted; otherwise
                            // DOWNLOAD_APK_FAIL is posted and the dialog is dismissed.
                            httpUtils.download(downpath, picFile.getAbsolutePath(), new RequestCallBack<File>() {

                                @Override
                                public void onSuccess(ResponseInfo<File> responseInfo) {

                                    mFileinfo = responseInfo;

                                    handler.sendEmptyMessage(HANDLER_MSG_DOWNLOAD_APK_SUCCESS);
                                }

                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    handler.sendEmptyMessage(HANDLER_MSG_DOWNLOAD_APK_FAIL);
                                }

                                // Progress values are stored in fields for onDownloadApkProgress,
                                // and each call posts one progress message.
                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {

                                    max = (int) total;

                                    all = (float) total / 1024 / 1024;

                                    progress = (int) current;

                                    percent = (float) current / 1024 / 1024;

                                    handler.sendEmptyMessage(HANDLER_MSG_UPDATE_DOWNLOAD_APK_PROGRESS);

                                }
                            });

                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_DOWNLOAD_APK_FAIL);
                        }
                    }

                }.start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 检查版本失败
     */
    private void onCheckVersionFail() {
        // A failed version check does not block the user: after hiding the dialog, login proceeds
        // with the installed app version.
        LogUtil.i(TAG, "onCheckVersionFail");
        hideProgressDialog();
        doLogin();
    }

    /**
     * Shows a non-cancelable dialog with the server's release notes. Confirming (action 1) leads
     * to the permission check and download, and any other action logs in without updating, so from
     * here login runs only when the user declines.
     */
    private void showUpdateDialog() {

        try {
            if (versionModel != null) {

                new NDialog(this)
                        .setTitle("版本更新")//设置标题
                        .setTitleColor(Color.parseColor("#000000"))//设置颜色
                        .setTitleSize(18)//设置大小
                        .setTitleCenter(false)//设置是否居中
                        .setMessageCenter(false)//设置内容是否居中
                        .setMessage(versionModel.getDescribe())
                        .setMessageSize(16)//设置内容大小
                        .setMessageColor(Color.parseColor("#000000"))//设置内容颜色
                        .setNegativeTextColor(Color.parseColor("#000000"))//设置单个按钮颜色
                        .setPositiveTextColor(Color.parseColor("#ff0000"))//设置单个按钮颜色
                        .setButtonCenter(false)//设置按钮是否居中
                        .setButtonSize(14)//设置按钮文字大小
                        .setCancleable(false)//设置是否点击外部取消
                        .setNegativeButtonText("下次再说")
                        .setPositiveButtonText("立即更新")
                        .setOnConfirmListener(new NDialog.OnConfirmListener() {//监听是否点击确定
                            @Override
                            public void onClick(int dialogAction) {
                                if (dialogAction == 1) {
                                    handler.sendEmptyMessage(HANDLER_MSG_DOWNLOAD_APK);
                                } else {
                                    doLogin();
                                }
                            }
                        }).create(100)
                        .show();
            }
        } catch (Exception e) {

        }

    }

    /**
     * 检查版本成功
     */
    private void onCheckVersionSuccess() {

        // Compares installed and server versions by deleting the dots and parsing what remains as
        // integers: "1.0.2" becomes 102 and "1.0.3" becomes 103, so 102 < 103 shows the update
        // dialog and returns. An equal or higher installed number, a missing versionModel or an
        // unreadable installed version goes straight to doLogin.
        LogUtil.i(TAG, "onCheckVersionSuccess");

        try {

            hideProgressDialog();

            if (versionModel != null) {

                // 当前版本
                String currentVersion = getVersionName();

                if (currentVersion != null) {
                    currentVersion = currentVersion.replace(".", "");
                }

                String apkVersion = versionModel.getVersion();

                if (apkVersion != null) {
                    apkVersion = apkVersion.replace(".", "");
                }

                if (currentVersion != null && !"".equals(currentVersion) && !"".equals(apkVersion)) {

                    if (Integer.valueOf(currentVersion) < Integer.valueOf(apkVersion)) {

                        showUpdateDialog();
                        return;
                    }
                }
            }

            doLogin();

        } catch (Exception e) {

        }
    }


    /**
     * 下载APK成功
     */
    private void onDownloadApkSuccess() {
        // Installs only an APK whose package name and signatures match this app; a mismatch
        // deletes the file, clears mFileinfo and takes the failure path. On a match, the system
        // installer is launched with a view intent carrying the APK MIME type.
        LogUtil.i(TAG, "onDownloadApk");

        try {
            if (mFileinfo != null) {
                if (!isSignedAsInstalledApp(mFileinfo.result)) {
                    if (mFileinfo.result != null) {
                        mFileinfo.result.delete();
                    }
                    mFileinfo = null;
                    onDownloadApkFail();
                    return;
                }
                ToastUtil.showShortToast(mContext, "下载成功");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri data;
                if (android.os.Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                    data = FileProvider.getUriForFile(mContext, "cn.com.belsalor.cms.fileprovider", mFileinfo.result);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                } else {
                    data = Uri.fromFile(mFileinfo.result);
                }
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
                // NEW_TASK lets the installer open as its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }

            // The dialog is dismissed after the installer starts; on the mismatch path
            // onDownloadApkFail has already dismissed it.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        } catch (Exception e) {

        }
    }


    /**
     * Returns true only when the file exists, both the archive and the installed package yield
     * non-empty signature arrays, the archive's package name equals this app's, and the arrays are
     * equal element by element in order; any exception yields false.
     */
    private boolean isSignedAsInstalledApp(File apk) {
        try {
            if (apk == null || !apk.exists()) {
                return false;
            }
            PackageManager pm = getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || installedInfo == null
                    || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                    || installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Runs once per progress message and copies the byte counts and megabyte label set by
     * onLoading into the dialog; once the dialog is dismissed and nulled, late messages change
     * nothing.
     */
    private void onDownloadApkProgress() {
        LogUtil.i(TAG, "onDownloadApkProgress");
        try {

            if (progressDialog != null) {
                progressDialog.setMax(max);
                progressDialog.setProgress(progress);
                progressDialog.setProgressNumberFormat(String.format("%.2fM/%.2fM", percent, all));
            }

        } catch (Exception e) {

        }
    }


    /**
     * 下载APK失败
     */
    private void onDownloadApkFail() {
        // Shared end of the download failure paths, including a signature mismatch: it shows a
        // toast and dismisses the progress dialog.
        LogUtil.i(TAG, "onDownloadApkFail");

        try {

            ToastUtil.showShortToast(mContext, "下载失败");

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

        } catch (Exception e) {

        }
    }

    /**
     * 获取版本名
     */
    private String getVersionName() {
        // Returns null if the package lookup fails; onCheckVersionSuccess then skips the
        // comparison and logs in.
        String versionName = null;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }


    /**
     * Order matters here. The StudentCurrent request reads the SP_USER_ID saved by doLogin, the
     * credentials and host are saved only now that the server has accepted them, and JPush uses
     * the userAliAs built in doLogin. After that the push service starts and this activity is
     * replaced by the main screen.
     */
    private void onLoginSuccess() {

        LogUtil.i(TAG, "onLoginSuccess");

        test_get_message();

        hideProgressDialog();

        // 记住账号相关信息
        getPreferensesUtil().saveString("SP_USER_ACCOUNT", username);
        // The password is stored as typed so initData can refill the form next time.
        getPreferensesUtil().saveString("SP_USER_PASSWORD", password);
        getPreferensesUtil().saveString("SP_USER_PLATFORM", platform);
        ContextPrivoter.setIPAndPort(mContext, platform);

        // 设置极光推送
        setupJPush();

        // 开启消息服务
        startMessageService();

        // 跳转首页
        startActivity(new Intent(mContext, MainActivty.class));
        finish();
    }

    /**
     * Starts PushService, passing "INTENT_TYPE_CREATE" under the "INTENT_TYPE" extra.
     */
    private void startMessageService() {
        LogUtil.i(TAG, "startMessageService");

        Intent startIntent = new Intent(mContext, PushService.class);
        startIntent.putExtra("INTENT_TYPE", "INTENT_TYPE_CREATE");
        startService(startIntent);
    }

    /**
     * First alias registration; mAliasCallback receives the result and schedules a retry on
     * timeout.
     */
    private void setupJPush() {
        LogUtil.i(TAG, "setupJPush");
        JPushInterface.setAliasAndTags(getApplicationContext(), userAliAs, null, mAliasCallback);
    }

    /**
     * Shows the server's Message when one was returned, otherwise a generic failure toast; the
     * exact text "密码错误" also clears the password field.
     */
    private void onLoginFail() {
        LogUtil.i(TAG, "onLoginFail");
        hideProgressDialog();

        if (message == null || "".equals(message)) {
            ToastUtil.showShortToast(mContext, "登录失败");
        } else {
            ToastUtil.showShortToast(mContext, message);
            // 如果是密码错误,则情况密码输入框
            if ("密码错误".equals(message)) {
                pwdEditText.setText("");
            }
        }
    }

    /**
     * 如果我们的IP地址不含有"："号就可以认为是合法的
     */
    private boolean MatcherIP(String ip) {
        // Checks only for the full-width colon "："; any other text, including an empty string,
        // counts as valid here, though onBtnClick rejects empty input earlier.
        return !ip.contains("：");
    }

    /**
     * Result handler for setAliasAndTags: code 0 is logged as success, 6002 (timeout) posts
     * HANDLER_MSG_SET_ALIAS after 6000 ms, and every other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtil.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 6s.";
                    LogUtil.i(TAG, logs);
                    Message message = Message.obtain();
                    message.what = HANDLER_MSG_SET_ALIAS;
                    message.obj = alias;
                    handler.sendMessageDelayed(message, 1000 * 6);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.i(TAG, logs);
                    break;
            }
        }
    };

    /**
     * Posts to GetAppVersion.ashx with no body and parses the reply into versionModel; a parse
     * error, a network error or an exception while sending posts CHECK_VERSION_FAIL, which still
     * leads to login.
     */
    private void checkVersion() {

        try {

            LogUtil.i(TAG, "checkVersion");

            showProgressDialog();

            String serverUrl = RequestUrlConstants.SERVERURL
                    + "/Interface/App/GetAppVersion.ashx";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(serverUrl);

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {

                    LogUtil.i(TAG, "response= " + result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // versionModel is written before the message is posted, so
                        // onCheckVersionSuccess sees the parsed value.
                        versionModel = VersionModel.create(jsonObject);
                        handler.sendEmptyMessage(HANDLER_MSG_CHECK_VERSION_SUCCESS);

                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_CHECK_VERSION_FAIL);
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_CHECK_VERSION_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_VERSION_FAIL);
        }
    }

    /**
     * Requests the StudentCurrent endpoint with the saved SP_USER_ID as StudentID and only logs
     * the reply; network errors are ignored and do not change the login flow.
     */
    private void test_get_message() {

        try {
            String serverUrl = RequestUrlConstants.SERVERURL
                    + "/Interface/app/Active/StudentCurrent";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(serverUrl);
            params.addParameter("StudentID", getPreferensesUtil().getString(
                    "SP_USER_ID"));

            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG, "response= " + result);
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            handler.sendEmptyMessage(HANDLER_MSG_CHECK_VERSION_FAIL);
        }
    }
}
