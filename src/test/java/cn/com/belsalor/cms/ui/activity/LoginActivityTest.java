/*
 * Robolectric tests of logging in from the launcher screen against the class-wide SERVER. Before
 * each test, the launch intent is resolved and the screen built from it, the permission request it
 * starts is discarded, and the clock is idled for a second. tapLogin fills the account, password
 * and platform fields and presses login. logIn then checks that the main screen starts, the push
 * service is created, the bottom bar shows its four tabs and the home fragment is visible. The
 * version tests raise or lower SERVER.data().appVersion to bring up or skip the update dialog, and
 * @After puts it back so no other test sees the change.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.service.PushService;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.fragment.HomeFragment;
import cn.com.belsalor.cms.ui.view.BottomBar;
import cn.jpush.android.api.JPushInterface;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the launcher, with the version check and the update before it. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @ClassRule
    public static final TestServer SERVER = new TestServer();

    private LoginActivity activity;

    @Before
    public void launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher intent proves, through the manifest, that the app launches into
        // LoginActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Discards the first queued start, which is the permission request, so later checks see
        // only what the login starts.
        shadowOf(activity).getNextStartedActivity(); // the permission request
        Session.idleFor(1000); // the login button takes no second tap within a second
    }

    @After
    public void resetVersion() {
        // Returns the server to version "1.0" after each test, so a changed version cannot bring
        // up or skip the update dialog elsewhere.
        SERVER.data().appVersion = "1.0";
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void tapLogin(String account, String password) {
        type(R.id.userNameEditText, account);
        type(R.id.pwdEditText, password);
        // The platform field is set to the server's address on every tap, which sends the login to
        // SERVER.
        type(R.id.platformEditText, SERVER.platform());
        activity.findViewById(R.id.loginBtn).performClick();
    }

    /** Logs in and opens the main screen that the login starts. */
    private MainActivty logIn(String account, String password) throws InterruptedException {
        tapLogin(account, password);
        // peek does not consume the intent, so the line after can still take and inspect it.
        Session.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivty.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The push service is started on the application, so it is read from the application's
        // shadow, not the activity's.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(PushService.class.getName(), service.getComponent().getClassName());
        assertEquals("INTENT_TYPE_CREATE", service.getStringExtra("INTENT_TYPE"));
        MainActivty screen = Robolectric.buildActivity(MainActivty.class, main).setup().get();
        // Runs the posted work, including fragment transactions, before the tabs and the fragment
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder tabs = new StringBuilder();
        BottomBar bar = screen.findViewById(R.id.bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Child 1 of each tab is taken as its label; the labels are joined in bar order.
            tabs.append(((TextView) ((ViewGroup) bar.getChildAt(i)).getChildAt(1)).getText());
        }
        assertEquals("首页课表消息我的", tabs.toString());
        // The home fragment is the one shown in fl_container right after login.
        HomeFragment home = (HomeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(home.isVisible());
        return screen;
    }

    @Test
    public void teacherLogsIn() throws Exception {
        MainActivty main = logIn("teacher", "teacher123");
        assertTrue(Session.prefs().getBoolean("SP_IS_TEACHER"));
        assertFalse(Session.prefs().getBoolean("SP_IS_ADMIN"));
        assertEquals(1, Session.prefs().getInt("SP_USER_TYPE"));
        assertEquals("101", Session.prefs().getString("SP_USER_ID"));
        assertEquals("teacher123", Session.prefs().getString("SP_USER_PASSWORD"));
        // The push alias joins the display name, the school id and the user id with no separator.
        assertEquals("张老师" + SERVER.data().schoolId() + "101", JPushInterface.getAlias());
        // The class-check entry is hidden for a teacher and, as adminLogsIn shows, visible for an
        // admin.
        assertEquals(View.GONE, main.findViewById(R.id.class_check_view).getVisibility());
    }

    @Test
    public void studentLogsIn() throws Exception {
        logIn("student", "student123");
        // The student is stored as user type 2, against 1 for the teacher.
        assertEquals(2, Session.prefs().getInt("SP_USER_TYPE"));
        assertFalse(Session.prefs().getBoolean("SP_IS_TEACHER"));
        assertEquals("S001", Session.prefs().getString("SP_USER_NUMBER"));
    }

    @Test
    public void adminLogsIn() throws Exception {
        MainActivty main = logIn("admin", "admin123");
        assertTrue(Session.prefs().getBoolean("SP_IS_ADMIN"));
        assertFalse(Session.prefs().getBoolean("SP_IS_TEACHER"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.class_check_view).getVisibility());
    }

    @Test
    public void aWrongPasswordIsToldAndCleared() throws Exception {
        tapLogin("teacher", "nope");
        // The wrong-password reply arrives from the server, so the toast is waited for; then the
        // password field is cleared.
        Session.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) activity.findViewById(R.id.pwdEditText)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyAccountOrPlatformIsRefused() throws Exception {
        tapLogin("", "teacher123");
        // An empty account is refused at once, before any request, so the toast can be read
        // without idling.
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        // Waits out the one-second guard so that the second press of login is not ignored.
        Session.idleFor(1000);
        type(R.id.userNameEditText, "teacher");
        type(R.id.platformEditText, "");
        activity.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入平台Ip", ShadowToast.getTextOfLatestToast());
        Session.idleFor(200);
        // Neither refusal started the main screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static String texts(View view) {
        // Pre-order walk: each TextView's text, button labels included, is followed by "|". A
        // layout with title "A" and a button "B" gives "A|B|".
        StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The update dialog if showing (the spinner is an AlertDialog too). */
    private static AlertDialog updateShown() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is also an AlertDialog, so it is excluded and the dialog is matched
            // by its title text instead.
            if (d.isShowing() && !(d instanceof ProgressDialog) && texts(d.getWindow().getDecorView()).contains("版本更新")) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private AlertDialog updateDialog() throws InterruptedException {
        // "1.1" is newer than the app's "1.0", so the login press first brings up the update
        // dialog.
        SERVER.data().appVersion = "1.1";
        tapLogin("teacher", "teacher123");
        Session.idleUntil(() -> updateShown() != null);
        return updateShown();
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndLaterLogsIn() throws Exception {
        AlertDialog dialog = updateDialog();
        String texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts, texts.contains("版本更新") && texts.contains(SERVER.data().appDescribe));
        // The negative button declines the update, and the login then goes on to the main screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Session.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivty.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The served package is this build's unsigned one: it fails the signature check. */
    @Test
    public void anUpdateWithoutThisAppsSignatureIsNotInstalled() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage granted and mounted, the download actually runs and writes its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlertDialog dialog = updateDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure toast arrives only after the download has finished and been checked.
        Session.idleUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        // No installer or main screen is started once the update is refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ProgressDialog progress = null;
        // Keeps the last ProgressDialog in the shown list, which is the download's.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            progress = d instanceof ProgressDialog ? (ProgressDialog) d : progress;
        }
        // The progress maximum is expected to equal the length of target/resources.ap_, the
        // package the server handed out.
        assertEquals(new File("target/resources.ap_").length(), progress.getMax());
        // No .apk may remain in external storage; list() returns null when the directory cannot be
        // read, which counts as zero.
        String[] left = Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith(".apk"));
        assertEquals(0, left == null ? 0 : left.length);
    }

    /** Versions compare by their digits; an older or equal server version goes straight on. */
    @Test
    public void anOlderServerVersionGoesOnToLogIn() throws Exception {
        // "0.9" is below the app's version, so no dialog is expected before the login.
        SERVER.data().appVersion = "0.9";
        tapLogin("teacher", "teacher123");
        Session.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The login went ahead without an update dialog ever being shown.
        assertNull(updateShown());
    }
}
