package cn.com.belsalor.cms.testutil;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.xutils.DbManager;
import org.xutils.db.DbManagerImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.MyApp;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.home.SeekRoomCurrentActivity;
import cn.com.belsalor.cms.home.fragment.FragmentSeekRoomCurrentClassRoom;
import cn.com.belsalor.cms.home.fragment.FragmentSeekRoomCurrentTeacher;
import cn.com.belsalor.cms.live.LiveActivity;
import cn.com.belsalor.cms.live.fragment.CommmontFragment;
import cn.com.belsalor.cms.live.fragment.LiveListFragment;
import cn.com.belsalor.cms.manager.InteractMessageManager;
import cn.com.belsalor.cms.manager.MyNotificationManager;
import cn.com.belsalor.cms.playback.PlayBackActivity;
import cn.com.belsalor.cms.playback.fragment.CommVideoFragment;
import cn.com.belsalor.cms.utils.ButtonUtils;
import cn.com.belsalor.cms.utils.FileManager;
import cn.jpush.android.api.JPushInterface;

/**
 * Gives every Robolectric test what a freshly started app process has, as Robolectric gives it a
 * fresh application: all test classes share one JVM, and the app's and its libraries' static
 * state would otherwise carry over from one test to the next. Robolectric calls it before each
 * test (registered in META-INF/services), before the application is created:
 * <ul>
 * <li>the app's static fields get back the values they had when their class was loaded (a
 * singleton made at class load is made anew; a list starts again as it was);</li>
 * <li>xUtils' open databases (the DB managers and the cookie store keep one for the JVM) are
 * emptied, as on a fresh install, and its 300 ms @Event click guard is forgotten;</li>
 * <li>EventBus' default bus forgets the screens of earlier tests.</li>
 * </ul>
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {

    /** Classes whose static fields a screen, a manager or a stand-in (stubs/) changes while the app runs. */
    private static final Class<?>[] STATEFUL = {MyApp.class, ContextPrivoter.class,
            RequestUrlConstants.class, LiveActivity.class, PlayBackActivity.class,
            SeekRoomCurrentActivity.class, FragmentSeekRoomCurrentTeacher.class,
            FragmentSeekRoomCurrentClassRoom.class, LiveListFragment.class, CommmontFragment.class,
            CommVideoFragment.class, MyNotificationManager.class, InteractMessageManager.class,
            FileManager.class, ButtonUtils.class, JPushInterface.class, ShareAction.class, UMShareAPI.class};

    /** The static fields with their values when the classes were loaded (one sandbox's classes). */
    private static final Map<Field, Object> LOADED = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onSetupApplicationState() {
        try {
            if (LOADED.isEmpty()) {
                for (Class<?> c : STATEFUL) {
                    Class.forName(c.getName(), true, c.getClassLoader()); // as the app loads it
                    for (Field f : c.getDeclaredFields()) {
                        if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                            f.setAccessible(true);
                            LOADED.put(f, copy(f.get(null)));
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> e : LOADED.entrySet()) {
                e.getKey().set(null, copy(e.getValue()));
            }
            Field daos = DbManagerImpl.class.getDeclaredField("DAO_MAP");
            daos.setAccessible(true);
            synchronized (DbManagerImpl.class) {
                for (DbManager db : ((Map<?, DbManager>) daos.get(null)).values()) {
                    db.dropDb();
                }
            }
            Field click = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            click.setAccessible(true);
            click.setLong(null, Long.MIN_VALUE / 2); // never clicked (Robolectric's clock starts near 0)
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A value that a test may change in place is handed out as a new copy. */
    private static Object copy(Object value) throws Exception {
        if (value instanceof ArrayList) {
            return new ArrayList<>((ArrayList<?>) value);
        }
        if (value instanceof InteractMessageManager) {
            Constructor<InteractMessageManager> make = InteractMessageManager.class.getDeclaredConstructor();
            make.setAccessible(true);
            return make.newInstance();
        }
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        throw new IllegalStateException("no fresh copy of a " + value.getClass());
    }
}
