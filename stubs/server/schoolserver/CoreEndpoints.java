/*
 * Part of the school server replacement (see SchoolServer): the core area's endpoints, the app's
 * version check and the login.
 */
package schoolserver;

import com.google.gson.JsonObject;

final class CoreEndpoints {

    private CoreEndpoints() {
    }

    static void register(SchoolServer s) {
        // A bare object, not the envelope (VersionModel).
        s.on("/Interface/App/GetAppVersion.ashx", req -> Json.object("version", req.data().appVersion,
                "describe", req.data().appDescribe, "downpath", req.data().appDownPath));

        s.on("/Interface/App/Home/Login", req -> {
            JsonObject user = req.data().userByAccount(req.param("UserName", ""));
            if (user == null) {
                return Json.fail("用户名不存在");
            }
            if (!SchoolData.str(user, "PassWord").equals(req.param("PassWord", ""))) {
                return Json.fail("密码错误");
            }
            req.setCookie(SchoolServer.COOKIE, s.login(user));
            return Json.ok(req.data().loginJson(user));
        });
    }
}
