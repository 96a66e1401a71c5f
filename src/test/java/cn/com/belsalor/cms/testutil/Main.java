package cn.com.belsalor.cms.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.belsalor.cms.ui.activity.MainActivty;
import cn.com.belsalor.cms.ui.fragment.HomeFragment;

/** The main screen as the app opens it after a login, and the tab fragments it holds. */
public final class Main {

    private Main() {
    }

    /** Logs in with the account and starts the main screen, as LoginActivity does. */
    public static ActivityController<MainActivty> open(TestServer server, String account) throws Throwable {
        Session.login(server, account);
        ActivityController<MainActivty> main = Robolectric.buildActivity(MainActivty.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The fragment of that type that the manager holds. */
    public static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }

    /** The fragment of that type among the home tab's own tabs. */
    public static <T extends Fragment> T homeTab(MainActivty main, Class<T> type) {
        return fragment(fragment(main.getSupportFragmentManager(), HomeFragment.class).getChildFragmentManager(), type);
    }

    /** Taps a tab of the home tab (R.id.vod_view, ...) and returns the fragment it shows. */
    public static <T extends Fragment> T homeTab(MainActivty main, int tab, Class<T> type) throws Exception {
        Tap.on(main.findViewById(tab));
        shadowOf(Looper.getMainLooper()).idle();
        return homeTab(main, type);
    }
}
