/*
 * Part of the school server replacement (see SchoolServer): the classroom check area's endpoints
 * (organizations and their teachers, a teacher's classroom streams, camera PTZ permission and
 * rotation) and the outside student service's seat page (/api/User/GetStudent), which the app
 * reaches at the address of the preference SP_STUDENT_SERVICE_URL.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;

final class SeekEndpoints {

    /** Degrees one rotation step turns a camera. */
    static final int STEP = 10;

    private SeekEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("/Interface/App/Organization/QueryNew", req -> {
            JsonArray rows = new JsonArray();
            if (ofSchool(req)) {
                for (JsonObject o : req.data().rows("Organizations")) {
                    rows.add(Json.object("ID", SchoolData.integer(o, "ID"), "Name", SchoolData.str(o, "Name")));
                }
            }
            return Json.ok(Json.page(rows));
        });

        s.on("/Interface/App/Teacher/QueryByOrganization", req -> {
            int organization = req.intParam("OrganizationID", 0);
            JsonArray rows = new JsonArray();
            for (JsonObject u : req.data().rows("Users")) {
                if (ofSchool(req) && SchoolData.integer(u, "UserType") == 1
                        && (organization == 0 || SchoolData.integer(u, "OrganizationID") == organization)) {
                    int id = SchoolData.integer(u, "ID");
                    rows.add(Json.object("ID", id, "Name", SchoolData.str(u, "Name"),
                            "HasSchedule", currentScheduleOf(req.data(), id) != null));
                }
            }
            return Json.ok(Json.page(rows));
        });

        // The streams of the classroom where the teacher teaches now.
        s.on("/Interface/App/ClassRoom/GetRtmpPrewStreamByTeacher", req -> {
            JsonObject schedule = currentScheduleOf(req.data(), req.intParam("TeacherID", 0));
            if (schedule == null) {
                return Json.fail("该老师当前没有课");
            }
            JsonObject room = req.data().row("ClassRooms", "ClassRoomID", SchoolData.integer(schedule, "ClassRoomID"));
            return room == null ? Json.fail("教室不存在") : Json.ok(req.data().streamJson(room));
        });

        s.on("/Interface/App/ClassRoom/CheckCameraPtzPermission", req -> {
            JsonObject user = req.user();
            return user == null ? Json.fail("请先登录") : Json.ok(isAdmin(user));
        });

        // Turns camera VideoIndex (1 teacher, 2 student) of a classroom one step in Direction
        // (up, down, left, right); the room keeps each camera's Pan and Tilt.
        s.on("/Interface/App/ClassRoom/RotaingCamera", req -> {
            JsonObject user = req.user();
            if (user == null || !isAdmin(user)) {
                return Json.fail("没有控制摄像头的权限");
            }
            JsonObject room = req.data().row("ClassRooms", "ClassRoomID", req.intParam("ClassRoomID", 0));
            if (room == null) {
                return Json.fail("教室不存在");
            }
            String direction = req.param("Direction", "").toLowerCase();
            int pan = "left".equals(direction) ? -STEP : "right".equals(direction) ? STEP : 0;
            int tilt = "up".equals(direction) ? STEP : "down".equals(direction) ? -STEP : 0;
            if (pan == 0 && tilt == 0) {
                return Json.fail("方向错误");
            }
            synchronized (room) {
                JsonObject position = camera(room, req.param("VideoIndex", "1"));
                position.addProperty("Pan", SchoolData.integer(position, "Pan") + pan);
                position.addProperty("Tilt", SchoolData.integer(position, "Tilt") + tilt);
                return Json.ok(position.deepCopy());
            }
        });

        // The outside student service: a bare {Code, Msg, RedirectUrl} with the user's seat page.
        s.on("/api/User/GetStudent", req -> {
            String no = req.param("u", "");
            if (userByNo(req.data(), no) == null) {
                return Json.object("Code", "1", "Msg", "用户不存在", "RedirectUrl", "");
            }
            return Json.object("Code", "0", "Msg", "", "RedirectUrl", "http://" + s.getPlatform()
                    + "/api/User/Seat?u=" + URLEncoder.encode(no, "UTF-8") + "&t=" + req.param("t", "week"));
        });

        // The seat page: the user's courses of this week with their classrooms.
        s.on("/api/User/Seat", req -> {
            req.contentType = "text/html; charset=utf-8";
            JsonObject user = userByNo(req.data(), req.param("u", ""));
            if (user == null) {
                req.status = 404;
                return "<html><body>用户不存在</body></html>";
            }
            int id = SchoolData.integer(user, "ID");
            String monday = LocalDate.now().with(DayOfWeek.MONDAY).format(SchoolData.DATE);
            String sunday = LocalDate.now().with(DayOfWeek.SUNDAY).format(SchoolData.DATE);
            StringBuilder html = new StringBuilder("<html><body><h3>" + SchoolData.str(user, "Name") + "</h3><ul>");
            for (JsonObject sc : req.data().rows("Schedules")) {
                String day = SchoolData.str(sc, "StartTime").substring(0, 10);
                if (day.compareTo(monday) >= 0 && day.compareTo(sunday) <= 0 && takes(req.data(), sc, id)) {
                    JsonObject o = req.data().scheduleJson(sc);
                    html.append("<li>").append(SchoolData.str(o, "StartTime")).append(' ')
                            .append(SchoolData.str(o, "CourseName")).append(' ')
                            .append(SchoolData.str(o, "ClassRoomName")).append("</li>");
                }
            }
            return html.append("</ul></body></html>").toString();
        });
    }

    private static boolean ofSchool(SchoolServer.Request req) {
        return req.intParam("SchoolID", req.data().schoolId()) == req.data().schoolId();
    }

    static boolean isAdmin(JsonObject user) {
        for (JsonElement r : user.getAsJsonArray("RoleList")) {
            if (SchoolData.integer(r.getAsJsonObject(), "RoleID") == 1) {
                return true;
            }
        }
        return false;
    }

    /** The schedule running now that the teacher teaches, or null. */
    static JsonObject currentScheduleOf(SchoolData data, int teacherId) {
        for (JsonObject sc : data.rows("Schedules")) {
            if (SchoolData.isRunning(sc) && teaches(sc, teacherId)) {
                return sc;
            }
        }
        return null;
    }

    private static boolean teaches(JsonObject schedule, int teacherId) {
        for (JsonElement t : schedule.getAsJsonArray("Teachers")) {
            if (SchoolData.integer(t.getAsJsonObject(), "TeacherID") == teacherId) {
                return true;
            }
        }
        return false;
    }

    private static boolean takes(SchoolData data, JsonObject schedule, int userId) {
        return teaches(schedule, userId) || data.studentsOfSchedule(schedule).contains(data.user(userId));
    }

    private static JsonObject userByNo(SchoolData data, String no) {
        for (JsonObject u : data.rows("Users")) {
            if (no.equals(SchoolData.str(u, "No"))) {
                return u;
            }
        }
        return null;
    }

    /** The position {Pan, Tilt} of a classroom's camera, kept in the room row under "Cameras". */
    static JsonObject camera(JsonObject room, String index) {
        if (!room.has("Cameras")) {
            room.add("Cameras", new JsonObject());
        }
        JsonObject cameras = room.getAsJsonObject("Cameras");
        if (!cameras.has(index)) {
            cameras.add(index, Json.object("Pan", 0, "Tilt", 0));
        }
        return cameras.getAsJsonObject(index);
    }
}
