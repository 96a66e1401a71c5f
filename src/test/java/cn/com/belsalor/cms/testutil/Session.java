package cn.com.belsalor.cms.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.net.HttpCookie;
import java.util.function.BooleanSupplier;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.utils.PreferensesUtil;

/**
 * Leaves the app as LoginActivity leaves it after a login: SERVERURL, xUtils' cookie, and the
 * "SP_CMS" preferences and ContextPrivoter values it stores from the server's reply.
 */
public final class Session {

    private Session() {
    }

    public static PreferensesUtil prefs() {
        return new PreferensesUtil(RuntimeEnvironment.getApplication(), "SP_CMS");
    }

    /** Logs in with the seed's password for the account ("teacher123" etc.). */
    public static JSONObject login(TestServer server, String account) throws Throwable {
        String password = account.replaceAll("\\d+$", "") + "123";
        Context ctx = RuntimeEnvironment.getApplication();
        PreferensesUtil sp = prefs();
        RequestUrlConstants.SERVERURL = "http://" + server.platform();
        sp.saveString("SP_USER_ACCOUNT", account);
        sp.saveString("SP_USER_PASSWORD", password);
        sp.saveString("SP_USER_PLATFORM", server.platform());
        ContextPrivoter.setIPAndPort(ctx, server.platform());
        sp.deleteKey("SP_IS_TEACHER");
        sp.deleteKey("SP_IS_ADMIN");
        DbCookieStore.INSTANCE.removeAll();
        RequestParams params = new RequestParams(RequestUrlConstants.SERVERURL + "/Interface/App/Home/Login");
        params.addBodyParameter("UserName", account);
        params.addBodyParameter("PassWord", password);
        params.addBodyParameter("IsRemember", "true");
        JSONObject v = new JSONObject(x.http().postSync(params, String.class)).getJSONObject("Value");
        for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
            if ("BelsaLorCMSAuthenticationID".equals(cookie.getName())) {
                sp.saveString("BelsaLorCMSAuthenticationID", cookie.getValue());
            }
        }
        JSONArray roles = v.getJSONArray("RoleList");
        for (int i = 0; i < roles.length(); i++) {
            String role = roles.getJSONObject(i).getString("RoleName");
            if (role.contains("管理员")) {
                sp.saveBoolean("SP_IS_ADMIN", true);
            } else if ("教师".equals(role)) {
                sp.saveBoolean("SP_IS_TEACHER", true);
            }
        }
        ContextPrivoter.setUserNumber(v.getString("No"));
        sp.saveString("SP_USER_NUMBER", v.getString("No"));
        sp.saveInt("SP_USER_TYPE", v.getInt("UserType"));
        ContextPrivoter.setUserType(v.getInt("UserType"));
        sp.saveString("SP_SCHOOL_ID", v.getString("SchoolID"));
        ContextPrivoter.setSchoolIDSharedPreferences(ctx, v.getString("SchoolID"));
        ContextPrivoter.setUserName(v.getString("Name"));
        sp.saveString("SP_USER_NAME", v.getString("Name"));
        sp.saveString("SP_USER_ID", v.getString("ID"));
        ContextPrivoter.setUSerID(ctx, v.getString("ID"));
        sp.saveString("SP_ID", v.getString("UserID"));
        ContextPrivoter.setCreateUSerID(ctx, v.getString("UserID"));
        return v;
    }

    /** Runs the main looper until the condition holds (the server's answers come in), 30 s at most (other builds may load the machine). */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            Thread.sleep(10);
        }
    }

    /** A step of a test, which may throw. */
    public interface Step {
        void run() throws Exception;
    }

    /** Runs the step as if the network failed (SERVERURL at a closed local port), then puts SERVERURL back. */
    public static void networkDown(Step step) throws Exception {
        String url = RequestUrlConstants.SERVERURL;
        RequestUrlConstants.SERVERURL = "http://127.0.0.1:9";
        try {
            step.run();
        } finally {
            RequestUrlConstants.SERVERURL = url;
        }
    }

    /** Runs the main looper for a while, for answers that change nothing a test can wait on. */
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
