/*
 * Part of the school server replacement (see SchoolServer): the core area's endpoints, the app's
 * version check, the update package, the login, the password change and the device registration.
 * The update package served at the version's downpath is the file named by the system property
 * "schoolserver.apk", by default the package this build makes (target/resources.ap_: this app's
 * package name, unsigned).
 */
package schoolserver;

import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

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

        s.on("/" + s.getData().appDownPath, req -> {
            Path apk = Paths.get(System.getProperty("schoolserver.apk", "target/resources.ap_"));
            if (!Files.isRegularFile(apk)) {
                req.status = 404;
                return null;
            }
            req.contentType = "application/vnd.android.package-archive";
            return Files.readAllBytes(apk);
        });

        s.on("/Interface/App/Home/ChangePassWord", req -> {
            JsonObject user = req.user();
            if (user == null) {
                return Json.fail("请先登录");
            }
            if (!SchoolData.str(user, "PassWord").equals(req.param("OldPassWord", ""))) {
                return Json.fail("原密码错误");
            }
            String password = req.param("NewPassWord", "");
            if (password.isEmpty()) {
                return Json.fail("新密码不能为空");
            }
            user.addProperty("PassWord", password);
            return Json.ok(null);
        });

        // One row per device number (Devices: DeviceID, DeviceNo, DeviceName, Video1Info,
        // Video2Info, VGAInfo, UserID); a device registered again keeps its id.
        s.on("/Interface/App/DeliveryClass/RegisterDevice", req -> {
            JsonObject user = req.user();
            String no = req.param("DeviceNo", "");
            if (user == null) {
                return Json.fail("请先登录");
            }
            if (no.isEmpty()) {
                return Json.fail("设备号不能为空");
            }
            JsonObject device = null;
            for (JsonObject d : req.data().rows("Devices")) {
                if (no.equals(SchoolData.str(d, "DeviceNo"))) {
                    device = d;
                }
            }
            if (device == null) {
                device = Json.object("DeviceNo", no);
                req.data().insert("Devices", "DeviceID", device);
            }
            for (String key : new String[]{"DeviceName", "Video1Info", "Video2Info", "VGAInfo"}) {
                device.addProperty(key, req.param(key, ""));
            }
            device.addProperty("UserID", SchoolData.integer(user, "ID"));
            return Json.ok(device.get("DeviceID"));
        });
    }
}
