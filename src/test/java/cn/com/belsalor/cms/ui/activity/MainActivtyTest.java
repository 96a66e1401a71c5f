/*
 * Drives the main activity under Robolectric against a test server started once per class, logging
 * an account in before each screen is built. Helpers find an added fragment by type in a fragment
 * manager, tap a bottom bar item by its label, and click a view after waiting out the click
 * debounce. Each helper idles the main looper, so work posted by the app runs before the
 * assertions. The tests cover device registration and class-list caching, hide/show tab switching,
 * the home screen's own tabs and launches, the me tab's profile, links and exit prompt, and the
 * missing resource entry for students.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.testutil.Session;
import cn.com.belsalor.cms.testutil.TestServer;
import cn.com.belsalor.cms.ui.fragment.ClassCheckFragment;
import cn.com.belsalor.cms.ui.fragment.HomeFragment;
import cn.com.belsalor.cms.ui.fragment.LiveFragment;
import cn.com.belsalor.cms.ui.fragment.MessageFragment;
import cn.com.belsalor.cms.ui.fragment.MyInfoFragment;
import cn.com.belsalor.cms.ui.fragment.RecomFragment;
import cn.com.belsalor.cms.ui.view.BottomBar;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen with its bottom tabs, the home tab's own tabs and the me tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivtyTest {

    /**
     * Started once for the whole class through the class rule; the logins and the device row
     * lookup below all go to this one server.
     */
    @ClassRule
    public static final TestServer SERVER = new TestServer();

    private MainActivty main;

    /**
     * Logs in first so the activity is created with a session already stored, then idles the main
     * looper so work posted during setup has run before any assertion.
     */
    private void open(String account) throws Throwable {
        Session.login(SERVER, account);
        main = Robolectric.buildActivity(MainActivty.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private FragmentManager fm() {
        return main.getSupportFragmentManager();
    }

    /**
     * Returns the first added fragment of that type, whether visible or hidden; failing with the
     * type's name turns a missing fragment into a clear test failure rather than a null.
     */
    private <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    private void tab(String title) {
        tab(main, title);
    }

    /** Taps the bottom bar's item with that title. */
    public static void tab(MainActivty main, String title) {
        // Matches an item by the text of its second child, which the cast requires to be a
        // TextView; there is no break, so every item with that title is clicked, and if none
        // matches nothing is clicked and the later fragment lookup fails.
        BottomBar bar = main.findViewById(R.id.bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(i);
            if (title.equals(((TextView) item.getChildAt(1)).getText().toString())) {
                item.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** xUtils drops a click that follows another within 300 ms. */
    private void click(int id) throws InterruptedException {
        Session.idleFor(350);
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void registersTheDeviceAndCachesTheClassList() throws Throwable {
        open("teacher");
        // Device registration and the class list come back through separate requests, so the test
        // waits until the stored device id is positive and the cached class list is non-empty.
        Session.idleUntil(() -> Session.prefs().getInt("SP_DEVICE_ID") > 0
                && !Session.prefs().getString("SP_CLASS_LIST").isEmpty());
        JsonObject device = SERVER.data().row("Devices", "DeviceID", Session.prefs().getInt("SP_DEVICE_ID"));
        // The stored id must name a row the server created; for the teacher its name starts with
        // the user's name and job number, and its Video1Info is the device number with _TEA
        // appended.
        assertTrue(device.get("DeviceName").getAsString().startsWith("张老师(T001)"));
        assertEquals(device.get("DeviceNo").getAsString() + "_TEA", device.get("Video1Info").getAsString());
        assertTrue(new JSONObject(Session.prefs().getString("SP_CLASS_LIST")).getBoolean("Success"));
    }

    @Test
    public void tabsHideTheCurrentAndAddOrShowTheChosen() throws Throwable {
        open("student");
        HomeFragment home = shown(fm(), HomeFragment.class);
        tab("消息");
        assertTrue(shown(fm(), MessageFragment.class).isVisible());
        assertTrue(home.isHidden());
        tab("首页");
        // assertSame proves that switching back shows the existing home fragment again instead of
        // adding a new one, while the message fragment stays added but hidden.
        assertSame(home, shown(fm(), HomeFragment.class));
        assertTrue(home.isVisible());
        assertTrue(shown(fm(), MessageFragment.class).isHidden());
    }

    @Test
    public void homeTabsSwitchAndOpenSearchAndScan() throws Throwable {
        open("admin");
        HomeFragment home = shown(fm(), HomeFragment.class);
        // The recommendation tab is a child of the home fragment, so it is looked up in the home
        // fragment's child manager, not the activity's.
        RecomFragment recom = shown(home.getChildFragmentManager(), RecomFragment.class);
        click(R.id.live_view);
        assertTrue(shown(home.getChildFragmentManager(), LiveFragment.class).isVisible());
        assertTrue(recom.isHidden());
        click(R.id.class_check_view);
        assertTrue(shown(home.getChildFragmentManager(), ClassCheckFragment.class).isVisible());
        click(R.id.search_view);
        // getNextStartedActivity pops started intents in order, so each check reads only the
        // launch caused by the click just before it.
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.scan_view);
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void meShowsTheProfileAndOpensItsScreens() throws Throwable {
        open("teacher");
        tab("我的");
        assertTrue(shown(fm(), MyInfoFragment.class).isVisible());
        assertEquals("张老师", text(R.id.nameText));
        assertEquals("工号 : T001", text(R.id.numberText));
        assertEquals("版本:  1.0", text(R.id.versionText));
        click(R.id.changePassView);
        assertEquals(PassWordUpdateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.resourceView);
        assertEquals(MyResourceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(R.id.exitView);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LoginActivityTest.texts(dialog.getWindow().getDecorView()).contains("确认退出应用"));
        // The negative button closes the exit prompt without finishing the activity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void studentsHaveNoResourcesEntry() throws Throwable {
        open("student");
        tab("我的");
        // For a student the resource entry is GONE, taking no space in the layout, not just
        // invisible.
        assertEquals(View.GONE, main.findViewById(R.id.resourceView).getVisibility());
    }
}
