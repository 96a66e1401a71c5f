/*
 * Part of the school server replacement (see SchoolServer): the timetable area's endpoints: periods,
 * weeks, schedules (query, classroom check, add, details, students, video), courses, classrooms,
 * teaching buildings and classes. Answers are computed from SchoolData's tables.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CourseEndpoints {

    private CourseEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("/Interface/App/Node/Query", req -> Json.ok(SchoolData.array(req.data().rows("Nodes"),
                n -> Json.object("NodeID", SchoolData.integer(n, "NodeID"), "NodeName", SchoolData.str(n, "NodeName"),
                        "StartTime", SchoolData.str(n, "StartTime"), "StopTime", SchoolData.str(n, "StopTime")))));

        s.on("/Interface/App/Week/QueryByDate", CourseEndpoints::weekByDate);
        s.on("/Interface/App/Schedule/Query", CourseEndpoints::querySchedules);

        // Value true: the room is taken by another schedule in that time.
        s.on("/Interface/App/Schedule/CheckClassRoom", req -> {
            LocalDateTime start = time(req.param("StartTime", ""), false);
            LocalDateTime stop = time(req.param("StopTime", ""), true);
            int room = req.intParam("ClassRoomID", 0);
            if (start == null || stop == null || room <= 0) {
                return Json.fail("参数错误");
            }
            return Json.ok(occupied(req.data(), room, start, stop, req.intParam("ScheduleID", 0)));
        });

        s.on("/Interface/App/Schedule/Add", CourseEndpoints::addSchedule);

        s.on("/Interface/App/Schedule/Get", req -> {
            JsonObject schedule = req.data().row("Schedules", "ScheduleID", req.intParam("ScheduleID", 0));
            return schedule == null ? Json.fail("课程不存在") : Json.ok(req.data().scheduleJson(schedule));
        });

        s.on("/Interface/App/Schedule/GetAllStudents", req -> {
            JsonObject schedule = req.data().row("Schedules", "ScheduleID", req.intParam("ScheduleID", 0));
            if (schedule == null) {
                return Json.fail("课程不存在");
            }
            return Json.ok(SchoolData.array(req.data().studentsOfSchedule(schedule), req.data()::studentJson));
        });

        s.on("/Interface/App/Video/GetVideoByScheduleID", req -> {
            int id = req.intParam("ScheduleID", 0);
            for (JsonObject v : req.data().rows("Videos")) {
                if (id > 0 && SchoolData.integer(v, "ScheduleID") == id && !SchoolData.bool(v, "IsDeleted")) {
                    return Json.ok(req.data().videoJson(v, req.user()));
                }
            }
            return Json.fail("此课程没有视频");
        });

        s.on("/Interface/App/Course/Query", req -> {
            String key = req.param("QueryCondition", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : req.data().rows("Courses")) {
                if (matches(key, c, "CourseName", "CourseNo")) {
                    found.add(req.data().courseJson(SchoolData.integer(c, "CourseID")));
                }
            }
            return Json.ok(page(req, found));
        });

        s.on("/Interface/App/ClassRoom/Query", req -> {
            String key = req.param("QueryCondition", "").trim();
            int building = req.intParam("BuildingID", 0);
            int floor = req.intParam("Floor", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : req.data().rows("ClassRooms")) {
                JsonObject room = req.data().classRoomJson(r);
                if ((building <= 0 || SchoolData.integer(r, "BuildingID") == building)
                        && (floor <= 0 || SchoolData.integer(r, "Floor") == floor)
                        && matches(key, room, "ClassRoomName", "ClassRoomNO", "BuildingName")) {
                    found.add(room);
                }
            }
            return Json.ok(page(req, found));
        });

        s.on("/Interface/App/TeachingBuilding/Query", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : req.data().rows("Buildings")) {
                JsonArray floors = new JsonArray();
                for (JsonElement f : b.getAsJsonArray("Floors")) {
                    floors.add(Json.object("Floor", f.getAsInt()));
                }
                found.add(Json.object("ID", SchoolData.integer(b, "BuildingID"),
                        "Name", SchoolData.str(b, "BuildingName"), "Floors", floors));
            }
            return Json.ok(page(req, found));
        });

        s.on("/Interface/App/Classs.ashx", req -> {
            String key = req.param("QueryCondition", "").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject c : req.data().rows("Classes")) {
                JsonObject cls = req.data().classJson(c);
                if (matches(key, cls, "ClassName", "ClassNo", "GradeName")) {
                    found.add(cls);
                }
            }
            return Json.ok(page(req, found));
        });
    }

    /** The school year, its weeks and the week holding Today (default: today). */
    private static Object weekByDate(SchoolServer.Request req) {
        SchoolData d = req.data();
        String today = req.param("Today", SchoolData.now());
        JsonObject week = today.length() < 10 ? null : d.weekAt(today);
        if (week == null) {
            return Json.fail("不在学年的周次内");
        }
        List<JsonObject> weeks = d.rows("Weeks");
        JsonObject year = d.info.getAsJsonObject("SchoolYear");
        return Json.ok(Json.object("SchoolYearID", SchoolData.integer(year, "SchoolYearID"),
                "SchoolYearName", SchoolData.str(year, "SchoolYearName"),
                "SemeSterID", SchoolData.integer(year, "SemeSterID"), "SemeSterName", SchoolData.str(year, "SemeSterName"),
                "StartTime", SchoolData.str(weeks.get(0), "StartTime"),
                "StopTime", SchoolData.str(weeks.get(weeks.size() - 1), "StopTime"),
                "CurrentWeekID", SchoolData.str(week, "WeekID"), "CurrentWeekName", SchoolData.str(week, "WeekName"),
                "CurrentWeekStartTime", SchoolData.str(week, "StartTime"),
                "CurrentWeekStopTime", SchoolData.str(week, "StopTime"),
                "WeekList", SchoolData.array(weeks, null)));
    }

    /**
     * Schedules of a teacher (QueryTeacherID) or a student (QueryStudentID, by class or by name),
     * starting between QueryStartDate and QueryStopDate, by start time. Without dates: those not
     * ended yet (the one running now first).
     */
    private static Object querySchedules(SchoolServer.Request req) {
        SchoolData d = req.data();
        int teacher = req.intParam("QueryTeacherID", 0);
        int student = req.intParam("QueryStudentID", 0);
        LocalDateTime from = time(req.param("QueryStartDate", ""), false);
        LocalDateTime to = time(req.param("QueryStopDate", ""), true);
        boolean noDates = req.param("QueryStartDate", "").isEmpty() && req.param("QueryStopDate", "").isEmpty();
        LocalDateTime now = LocalDateTime.now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : d.rows("Schedules")) {
            LocalDateTime start = SchoolData.time(SchoolData.str(s, "StartTime"));
            boolean inTime = noDates ? !SchoolData.time(SchoolData.str(s, "StopTime")).isBefore(now)
                    : (from == null || !start.isBefore(from)) && (to == null || !start.isAfter(to));
            boolean mine = (teacher <= 0 || teaches(s, teacher))
                    && (student <= 0 || d.studentsOfSchedule(s).contains(d.user(student)));
            if (inTime && mine) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing(s -> SchoolData.str(s, "StartTime")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : found) {
            rows.add(d.scheduleJson(s));
        }
        return Json.ok(page(req, rows));
    }

    /** Creates a schedule from the course page's form (ClassID repeated, TeacherList as JSON text). */
    private static Object addSchedule(SchoolServer.Request req) {
        SchoolData d = req.data();
        LocalDateTime start = time(req.param("StartTime", ""), false);
        LocalDateTime stop = time(req.param("StopTime", ""), false);
        int room = req.intParam("ClassRoomID", 0);
        if (start == null || stop == null || !start.isBefore(stop)) {
            return Json.fail("时间不合法");
        }
        if (d.row("ClassRooms", "ClassRoomID", room) == null) {
            return Json.fail("教室不存在");
        }
        if (occupied(d, room, start, stop, 0)) {
            return Json.fail("当前教室被占用");
        }
        JsonArray teachers = new JsonArray();
        String teacherList = req.param("TeacherList", "[]");
        for (JsonElement e : JsonParser.parseString(teacherList).getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            teachers.add(Json.object("TeacherID", t.get("TeacherID").getAsInt(), "IsMajor", SchoolData.bool(t, "IsMajor")));
        }
        JsonObject me = req.user();
        if (teachers.size() == 0 && me != null) {
            teachers.add(Json.object("TeacherID", SchoolData.integer(me, "ID"), "IsMajor", true));
        }
        JsonArray classes = new JsonArray();
        for (String id : req.params("ClassID")) {
            if (!id.trim().isEmpty() && d.row("Classes", "ClassID", Integer.parseInt(id.trim())) != null) {
                classes.add(Integer.parseInt(id.trim()));
            }
        }
        JsonArray students = new JsonArray();
        for (String id : req.param("StudentID", "").split(",")) {
            if (!id.trim().isEmpty()) {
                students.add(Integer.parseInt(id.trim()));
            }
        }
        int courseId = req.intParam("CourseID", 0);
        String courseName = req.param("CourseName", "");
        for (JsonObject c : d.rows("Courses")) {
            if (courseId <= 0 && courseName.equals(SchoolData.str(c, "CourseName"))) {
                courseId = SchoolData.integer(c, "CourseID");
            }
        }
        JsonObject row = Json.object("Title", req.param("Title", ""), "Summary", req.param("Summary", ""),
                "CourseID", courseId, "ClassRoomID", room, "Teachers", teachers, "ClassIDs", classes,
                "StudentIDs", students, "StartTime", start.format(SchoolData.TIME), "StopTime", stop.format(SchoolData.TIME),
                "CreateTime", SchoolData.now(), "CreatorID", me == null ? d.majorTeacherId(Json.object("Teachers", teachers))
                        : SchoolData.integer(me, "ID"),
                "LivePassword", req.param("LivePassword", ""), "IsPublicLive", "true".equals(req.param("IsPublicLive")),
                "IsPublicVideo", false, "IsNeedRecord", "true".equals(req.param("IsNeedRecord")),
                "IsNeedLiving", "true".equals(req.param("IsNeedLive", req.param("IsNeedLiving", ""))),
                "IsLiving", false, "IsRecording", false, "IsLiveCompleted", false, "IsRecordCompleted", false,
                "LiveID", null, "VideoID", null);
        if (courseId <= 0) {
            row.addProperty("CourseName", courseName);
        }
        return Json.ok(d.insert("Schedules", "ScheduleID", row));
    }

    /** Whether another schedule (not exceptId) holds the room for part of start..stop. */
    static boolean occupied(SchoolData d, int room, LocalDateTime start, LocalDateTime stop, int exceptId) {
        for (JsonObject s : d.rows("Schedules")) {
            if (SchoolData.integer(s, "ClassRoomID") == room && SchoolData.integer(s, "ScheduleID") != exceptId
                    && start.isBefore(SchoolData.time(SchoolData.str(s, "StopTime")))
                    && stop.isAfter(SchoolData.time(SchoolData.str(s, "StartTime")))) {
                return true;
            }
        }
        return false;
    }

    private static boolean teaches(JsonObject schedule, int teacherId) {
        for (JsonElement t : schedule.getAsJsonArray("Teachers")) {
            if (SchoolData.integer(t.getAsJsonObject(), "TeacherID") == teacherId) {
                return true;
            }
        }
        return false;
    }

    /** "yyyy-MM-dd" (the day's start, or its end when endOfDay), "yyyy-MM-dd HH:mm[:ss]"; null when unreadable. */
    static LocalDateTime time(String text, boolean endOfDay) {
        try {
            String t = text.trim();
            return SchoolData.time(t.length() == 10 ? t + (endOfDay ? " 23:59:59" : " 00:00:00") : t);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether any of the row's texts contains the keyword (an empty keyword matches all). */
    private static boolean matches(String key, JsonObject row, String... fields) {
        if (key.isEmpty()) {
            return true;
        }
        for (String f : fields) {
            String v = SchoolData.str(row, f);
            if (v != null && v.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** {TotalCount, Data} of page PageNumber (1-based) of PageSize rows; all rows without a PageSize. */
    static JsonObject page(SchoolServer.Request req, List<JsonObject> rows) {
        int size = req.intParam("PageSize", 0);
        int number = Math.max(1, req.intParam("PageNumber", 1));
        JsonArray data = new JsonArray();
        int from = size > 0 ? (number - 1) * size : 0;
        int to = size > 0 ? Math.min(rows.size(), from + size) : rows.size();
        for (int i = from; i < to; i++) {
            data.add(rows.get(i));
        }
        JsonObject o = Json.page(data);
        o.addProperty("TotalCount", rows.size());
        return o;
    }
}
