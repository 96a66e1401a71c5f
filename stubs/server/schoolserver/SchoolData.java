/*
 * Part of the school server replacement (see SchoolServer): the school's state in memory, loaded
 * from one data file (stubs/server/seed.json, read relative to the working directory, which is the
 * project root under Maven; the system property "schoolserver.seed" overrides the path) and changed
 * by the calls that change it. Rows are Gson JsonObjects kept in named tables (the seed's arrays).
 * Time texts in the seed are relative: "now-20m", "now+2h", "day-1 08:00" (today -1 day at 08:00);
 * they are resolved at load. "{platform}" in any text becomes the server's 127.0.0.1:<port>.
 * The *Json methods give the shapes the app's readers expect; every area's endpoints reuse them.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolData {

    public static final String DEFAULT_PATH = "stubs/server/seed.json";
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    public static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final Pattern RELATIVE =
            Pattern.compile("^(?:now([+-]\\d+)([mh])|day([+-]\\d+) (\\d\\d:\\d\\d(?::\\d\\d)?))$");

    /** What /Interface/App/GetAppVersion.ashx answers; a test sets a newer version to see the update. */
    public volatile String appVersion;
    public volatile String appDescribe;
    public volatile String appDownPath;

    /** The seed's objects that are not tables (School, SchoolYear, App). */
    public final JsonObject info = new JsonObject();
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();

    public static SchoolData load() throws IOException {
        return load(Paths.get(System.getProperty("schoolserver.seed", DEFAULT_PATH)));
    }

    public static SchoolData load(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        SchoolData d = new SchoolData();
        LocalDateTime now = LocalDateTime.now();
        for (Entry<String, JsonElement> e : root.entrySet()) {
            JsonElement v = resolveTimes(e.getValue(), now);
            if (v.isJsonArray()) {
                List<JsonObject> rows = new CopyOnWriteArrayList<>();
                for (JsonElement row : v.getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                d.tables.put(e.getKey(), rows);
            } else {
                d.info.add(e.getKey(), v);
            }
        }
        JsonObject app = d.info.getAsJsonObject("App");
        d.appVersion = app.get("version").getAsString();
        d.appDescribe = app.get("describe").getAsString();
        d.appDownPath = app.get("downpath").getAsString();
        d.makeWeeks(now.toLocalDate());
        return d;
    }

    /** Weeks of the school year: SchoolYear.WeekCount weeks from Monday of this week + FirstWeekOffset weeks. */
    private void makeWeeks(LocalDate today) {
        JsonObject year = info.getAsJsonObject("SchoolYear");
        LocalDate monday = today.with(DayOfWeek.MONDAY).plusWeeks(year.get("FirstWeekOffset").getAsInt());
        List<JsonObject> weeks = new CopyOnWriteArrayList<>();
        for (int i = 0; i < year.get("WeekCount").getAsInt(); i++) {
            LocalDate start = monday.plusWeeks(i);
            weeks.add(Json.object("WeekID", i + 1, "WeekName", "第" + (i + 1) + "周",
                    "StartTime", start.format(DATE) + " 00:00:00",
                    "StopTime", start.plusDays(6).format(DATE) + " 23:59:59"));
        }
        tables.put("Weeks", weeks);
    }

    private static JsonElement resolveTimes(JsonElement e, LocalDateTime now) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveTimes(a.get(i), now));
            }
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(resolveTimes(f.getValue(), now));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDateTime t = m.group(1) != null
                        ? now.withNano(0).plusMinutes(Integer.parseInt(m.group(1)) * ("h".equals(m.group(2)) ? 60 : 1))
                        : LocalDateTime.parse(now.toLocalDate().plusDays(Integer.parseInt(m.group(3))).format(DATE)
                        + " " + (m.group(4).length() == 5 ? m.group(4) + ":00" : m.group(4)), TIME);
                return new JsonPrimitive(t.format(TIME));
            }
        }
        return e;
    }

    /** Puts the server's address into every "{platform}" of the seed's texts. */
    void bind(String platform) {
        for (List<JsonObject> rows : tables.values()) {
            for (JsonObject row : rows) {
                replace(row, platform);
            }
        }
        replace(info, platform);
    }

    private static JsonElement replace(JsonElement e, String platform) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, replace(a.get(i), platform));
            }
        } else if (e.isJsonObject()) {
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(replace(f.getValue(), platform));
            }
        } else if (e.isJsonPrimitive() && e.getAsString().contains("{platform}")) {
            return new JsonPrimitive(e.getAsString().replace("{platform}", platform));
        }
        return e;
    }

    // ---- tables -------------------------------------------------------------------------------

    /** A table's rows (live list: add and remove change the state). */
    public List<JsonObject> rows(String table) {
        return tables.computeIfAbsent(table, k -> new CopyOnWriteArrayList<>());
    }

    /** The row whose idKey equals id, or null. */
    public JsonObject row(String table, String idKey, int id) {
        for (JsonObject r : rows(table)) {
            if (r.has(idKey) && !r.get(idKey).isJsonNull() && r.get(idKey).getAsInt() == id) {
                return r;
            }
        }
        return null;
    }

    public synchronized int nextId(String table, String idKey) {
        int max = 0;
        for (JsonObject r : rows(table)) {
            max = Math.max(max, r.get(idKey).getAsInt());
        }
        return max + 1;
    }

    /** Adds a row with the next free id under idKey, and returns that id. */
    public synchronized int insert(String table, String idKey, JsonObject row) {
        int id = nextId(table, idKey);
        row.addProperty(idKey, id);
        rows(table).add(row);
        return id;
    }

    public JsonObject school() {
        return info.getAsJsonObject("School");
    }

    public int schoolId() {
        return school().get("SchoolID").getAsInt();
    }

    /** A Users row by its ID (the teacher's TeacherID or the student's StudentID). */
    public JsonObject user(int id) {
        return row("Users", "ID", id);
    }

    public JsonObject userByAccount(String account) {
        for (JsonObject u : rows("Users")) {
            if (u.has("Account") && u.get("Account").getAsString().equals(account)) {
                return u;
            }
        }
        return null;
    }

    /** Students (UserType 2) of a class. */
    public List<JsonObject> studentsOfClass(int classId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : rows("Users")) {
            if (u.get("UserType").getAsInt() == 2 && u.has("ClassID") && u.get("ClassID").getAsInt() == classId) {
                list.add(u);
            }
        }
        return list;
    }

    /** Every student of a schedule: those of its classes, then its own students. */
    public List<JsonObject> studentsOfSchedule(JsonObject schedule) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement c : schedule.getAsJsonArray("ClassIDs")) {
            list.addAll(studentsOfClass(c.getAsInt()));
        }
        for (JsonElement s : schedule.getAsJsonArray("StudentIDs")) {
            JsonObject u = user(s.getAsInt());
            if (u != null && !list.contains(u)) {
                list.add(u);
            }
        }
        return list;
    }

    // ---- time ---------------------------------------------------------------------------------

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public static LocalDateTime time(String text) {
        return LocalDateTime.parse(text.length() == 16 ? text + ":00" : text, TIME);
    }

    /** Whether a row's StartTime..StopTime holds the present. */
    public static boolean isRunning(JsonObject row) {
        LocalDateTime n = LocalDateTime.now();
        return !n.isBefore(time(str(row, "StartTime"))) && !n.isAfter(time(str(row, "StopTime")));
    }

    /** The schedule running now in a classroom, or null. */
    public JsonObject currentSchedule(int classRoomId) {
        for (JsonObject s : rows("Schedules")) {
            if (s.get("ClassRoomID").getAsInt() == classRoomId && isRunning(s)) {
                return s;
            }
        }
        return null;
    }

    /** The node (period) holding a time of day, or null. */
    public JsonObject nodeAt(String time) {
        String hm = time.substring(11, 16);
        JsonObject found = null;
        for (JsonObject n : rows("Nodes")) {
            if (hm.compareTo(str(n, "StartTime").substring(11, 16)) >= 0
                    && hm.compareTo(str(n, "StopTime").substring(11, 16)) <= 0) {
                found = n;
            }
        }
        return found;
    }

    /** The week holding a date ("yyyy-MM-dd..."), or null. */
    public JsonObject weekAt(String date) {
        String day = date.substring(0, 10);
        for (JsonObject w : rows("Weeks")) {
            if (day.compareTo(str(w, "StartTime").substring(0, 10)) >= 0
                    && day.compareTo(str(w, "StopTime").substring(0, 10)) <= 0) {
                return w;
            }
        }
        return null;
    }

    // ---- shapes the app reads -----------------------------------------------------------------

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static boolean bool(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsBoolean();
    }

    static int integer(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static boolean contains(JsonObject o, String key, int id) {
        if (o.has(key)) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                if (e.getAsInt() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The login Value (LoginActivity): No, RoleList, UserType, SchoolID, Name, ID, UserID. */
    public JsonObject loginJson(JsonObject u) {
        return Json.object("No", str(u, "No"), "RoleList", u.get("RoleList"), "UserType", integer(u, "UserType"),
                "SchoolID", schoolId(), "Name", str(u, "Name"), "ID", integer(u, "ID"), "UserID", integer(u, "UserID"));
    }

    /** [{TeacherID, TeacherName, IsMajor}] from a row's Teachers [{TeacherID, IsMajor}]. */
    public JsonArray teacherList(JsonObject row) {
        JsonArray a = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("Teachers")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject u = user(integer(t, "TeacherID"));
            a.add(Json.object("TeacherID", integer(t, "TeacherID"), "TeacherName", u == null ? "" : str(u, "Name"),
                    "IsMajor", bool(t, "IsMajor")));
        }
        return a;
    }

    /** The major teacher's id of a row with Teachers (0 when none). */
    public int majorTeacherId(JsonObject row) {
        JsonArray teachers = row.getAsJsonArray("Teachers");
        for (JsonElement e : teachers) {
            if (bool(e.getAsJsonObject(), "IsMajor")) {
                return integer(e.getAsJsonObject(), "TeacherID");
            }
        }
        return teachers.size() > 0 ? integer(teachers.get(0).getAsJsonObject(), "TeacherID") : 0;
    }

    /** A class with its school and grade: {SchoolID, SchoolName, GradeID, GradeName, ClassID, ClassName, ClassNo}. */
    public JsonObject classJson(JsonObject c) {
        JsonObject grade = row("Grades", "GradeID", integer(c, "GradeID"));
        return Json.object("SchoolID", schoolId(), "SchoolName", str(school(), "SchoolName"),
                "GradeID", integer(c, "GradeID"), "GradeName", grade == null ? "" : str(grade, "GradeName"),
                "ClassID", integer(c, "ClassID"), "ClassName", str(c, "ClassName"), "ClassNo", str(c, "ClassNo"));
    }

    /** A student as StudentModel and the schedule's AllStudents read it. */
    public JsonObject studentJson(JsonObject u) {
        return Json.object("StudentID", integer(u, "ID"), "StudentNo", str(u, "No"), "StudentName", str(u, "Name"),
                "Sex", bool(u, "Sex"), "StudentImageUri", null, "ImagePath", "", "IsSelfStudy", false);
    }

    public JsonObject courseJson(int courseId) {
        JsonObject c = row("Courses", "CourseID", courseId);
        return c == null ? null : Json.object("CourseID", courseId, "CourseName", str(c, "CourseName"),
                "CourseNo", str(c, "CourseNo"));
    }

    private String courseName(JsonObject row) {
        if (row.has("CourseName")) {
            return str(row, "CourseName");
        }
        JsonObject c = row("Courses", "CourseID", integer(row, "CourseID"));
        return c == null ? null : str(c, "CourseName");
    }

    /** A classroom's preview streams (RtmpPrewStreamModel): VideoCount, Video1Url..Video3Url, VGAUrl, HasVGA. */
    public JsonObject streamJson(JsonObject room) {
        return Json.object("VideoCount", integer(room, "VideoCount"), "Video1Url", str(room, "Video1Url"),
                "Video2Url", str(room, "Video2Url"), "Video3Url", str(room, "Video3Url"),
                "VGAUrl", str(room, "VGAUrl"), "HasVGA", bool(room, "HasVGA"));
    }

    /** A schedule as ScheduleModel, CourseTables and GetClassNameByScheduleIDResponse read it. */
    public JsonObject scheduleJson(JsonObject s) {
        JsonObject room = row("ClassRooms", "ClassRoomID", integer(s, "ClassRoomID"));
        JsonObject building = room == null ? null : row("Buildings", "BuildingID", integer(room, "BuildingID"));
        JsonObject node = nodeAt(str(s, "StartTime"));
        JsonObject week = weekAt(str(s, "StartTime"));
        JsonObject creator = user(integer(s, "CreatorID"));
        JsonArray classes = new JsonArray();
        for (JsonElement c : s.getAsJsonArray("ClassIDs")) {
            JsonObject cls = row("Classes", "ClassID", c.getAsInt());
            if (cls != null) {
                classes.add(classJson(cls));
            }
        }
        JsonArray all = new JsonArray();
        for (JsonObject u : studentsOfSchedule(s)) {
            all.add(studentJson(u));
        }
        JsonArray owners = new JsonArray();
        for (JsonElement id : s.getAsJsonArray("StudentIDs")) {
            JsonObject u = user(id.getAsInt());
            owners.add(Json.object("StudentID", id.getAsInt(), "StudentName", u == null ? "" : str(u, "Name")));
        }
        JsonArray courses = new JsonArray();
        if (integer(s, "CourseID") > 0) {
            courses.add(courseJson(integer(s, "CourseID")));
        }
        JsonObject o = Json.object(
                "ScheduleID", integer(s, "ScheduleID"), "Title", str(s, "Title"), "Summary", str(s, "Summary"),
                "CourseID", integer(s, "CourseID"), "CourseName", courseName(s),
                "StartTime", str(s, "StartTime"), "StopTime", str(s, "StopTime"), "CreateTime", str(s, "CreateTime"),
                "SchoolID", schoolId(), "SchoolName", str(school(), "SchoolName"),
                "CampusID", integer(school(), "CampusID"), "CampusName", str(school(), "CampusName"),
                "WeekID", week == null ? 0 : integer(week, "WeekID"), "WeekName", week == null ? "" : str(week, "WeekName"),
                "NodeID", node == null ? 0 : integer(node, "NodeID"), "NodeName", node == null ? null : str(node, "NodeName"),
                "BuildingID", building == null ? 0 : integer(building, "BuildingID"),
                "BuildingName", building == null ? null : str(building, "BuildingName"),
                "Floor", room == null ? 0 : integer(room, "Floor"),
                "ClassRoomID", integer(s, "ClassRoomID"), "ClassRoomName", room == null ? null : str(room, "ClassRoomName"),
                "LivePassword", str(s, "LivePassword"), "IsPublicLive", bool(s, "IsPublicLive"),
                "IsNeedRecord", bool(s, "IsNeedRecord"), "IsNeedLiving", bool(s, "IsNeedLiving"),
                "IsLiving", bool(s, "IsLiving"), "IsRecording", bool(s, "IsRecording"),
                "IsLivingRunning", bool(s, "IsLiving"), "IsRecordRunning", bool(s, "IsRecording"),
                "IsLiveCompleted", bool(s, "IsLiveCompleted"), "IsRecordCompleted", bool(s, "IsRecordCompleted"),
                "IsPublicVideo", bool(s, "IsPublicVideo"), "IsPublishVideo", bool(s, "IsPublicVideo"), "CanModify", true,
                "LiveMaxCount", "100", "LiveID", s.get("LiveID"), "VideoID", s.get("VideoID"),
                "CreatorID", integer(s, "CreatorID"), "CreatorName", creator == null ? "" : str(creator, "Name"),
                "TeacherList", teacherList(s), "OwnerClasses", classes, "OwnerStudents", owners,
                "OwnerOrganizations", new JsonArray(), "AllStudents", all, "CourseList", courses,
                "StudentCount", all.size(), "ShouldAppearsCount", all.size());
        if (room != null) {
            o.addProperty("Video1Stream", str(room, "Video1Url"));
            o.addProperty("Video2Stream", str(room, "Video2Url"));
            o.addProperty("VGAStream", str(room, "VGAUrl"));
        }
        return o;
    }

    /** The OwnerSchedule of a classroom row: {ScheduleID, Title, StartTime, StopTime, CourseName, Teacher}. */
    public JsonObject ownerScheduleJson(JsonObject s) {
        return Json.object("ScheduleID", integer(s, "ScheduleID"), "Title", str(s, "Title"),
                "StartTime", str(s, "StartTime"), "StopTime", str(s, "StopTime"), "CourseName", courseName(s),
                "Teacher", teacherList(s));
    }

    /** A classroom as ClassRoomModel and beanpack.ClassRoom read it; OwnerSchedule is the schedule running now, or null. */
    public JsonObject classRoomJson(JsonObject room) {
        JsonObject building = row("Buildings", "BuildingID", integer(room, "BuildingID"));
        JsonObject current = currentSchedule(integer(room, "ClassRoomID"));
        return Json.object("ClassRoomID", integer(room, "ClassRoomID"), "ClassRoomName", str(room, "ClassRoomName"),
                "ClassRoomNO", str(room, "ClassRoomNO"), "BuildingID", integer(room, "BuildingID"),
                "BuildingName", building == null ? "" : str(building, "BuildingName"), "Floor", integer(room, "Floor"),
                "State", integer(room, "State"), "OwnerSchedule", current == null ? null : ownerScheduleJson(current));
    }

    /** A document as DocumentModel and DocModel read it. */
    public JsonObject documentJson(JsonObject d) {
        JsonObject creator = user(integer(d, "CreatorID"));
        return Json.object("ID", integer(d, "ID"), "Title", str(d, "Title"), "FileUri", str(d, "FileUri"),
                "FileSize", integer(d, "FileSize"), "DownloadCount", integer(d, "DownloadCount"),
                "CreatorID", integer(d, "CreatorID"), "CreatorName", creator == null ? "" : str(creator, "Name"),
                "AuthorName", str(d, "AuthorName"), "CreateTime", str(d, "CreateTime"));
    }

    private int commentsCount(String key, int id) {
        int n = 0;
        for (JsonObject c : rows("Comments")) {
            if (integer(c, key) == id) {
                n++;
            }
        }
        return n;
    }

    /**
     * A video as VideoModel, CourseRecordVideoModel, VideoListBean and VideoInfoBiId read it; IsLiked and
     * IsCollected are for the given user (a Users row, or null).
     */
    public JsonObject videoJson(JsonObject v, JsonObject user) {
        int id = integer(v, "VideoID");
        int me = user == null ? -1 : integer(user, "ID");
        JsonObject room = row("ClassRooms", "ClassRoomID", integer(v, "ClassRoomID"));
        JsonObject building = room == null ? null : row("Buildings", "BuildingID", integer(room, "BuildingID"));
        JsonObject creator = user(integer(v, "CreatorID"));
        JsonObject teacher = user(majorTeacherId(v));
        JsonArray docs = new JsonArray();
        for (JsonObject d : rows("Documents")) {
            if (integer(d, "VideoID") == id) {
                docs.add(documentJson(d));
            }
        }
        JsonObject o = Json.object("VideoID", id, "ID", id, "Title", str(v, "Title"), "Summary", str(v, "Summary"),
                "CourseID", integer(v, "CourseID"), "CourseName", courseName(v),
                "StartTime", str(v, "StartTime"), "StopTime", str(v, "StopTime"), "CreateTime", str(v, "CreateTime"),
                "Duration", integer(v, "Duration"), "Size", v.has("Size") ? v.get("Size").getAsLong() : 0L,
                "IsCollected", contains(v, "Collectors", me), "CollectorsCount", v.getAsJsonArray("Collectors").size(),
                "IsLiked", contains(v, "Likers", me), "LikersCount", v.getAsJsonArray("Likers").size(),
                "CommentsCount", commentsCount("VideoID", id), "ViewTimes", integer(v, "ViewTimes"),
                "ViewersCount", integer(v, "ViewTimes"),
                "PicUrl", str(v, "PicUrl"), "CoursePicPath", str(v, "PicUrl"), "FileUrl", str(v, "FileUrl"),
                "DownFileUrl", str(v, "DownFileUrl"),
                "SchoolID", schoolId(), "SchoolName", str(school(), "SchoolName"),
                "ClassRoomID", integer(v, "ClassRoomID"), "ClassRoomName", room == null ? "" : str(room, "ClassRoomName"),
                "TeachingBuildingID", building == null ? 0 : integer(building, "BuildingID"),
                "TeachingBuildingName", building == null ? "" : str(building, "BuildingName"),
                "ScheduleID", integer(v, "ScheduleID"), "CreatorID", integer(v, "CreatorID"),
                "CreatorName", creator == null ? "" : str(creator, "Name"),
                "TeacherID", majorTeacherId(v), "TeacherName", teacher == null ? "" : str(teacher, "Name"),
                "TeacherList", teacherList(v), "DocumentList", docs,
                "IsEnableComment", bool(v, "IsEnableComment"), "IsPublic", bool(v, "IsPublic"),
                "IsPublish", bool(v, "IsPublish"), "IsDeleted", bool(v, "IsDeleted"),
                "IsUserUploaded", bool(v, "IsUserUploaded"), "Source", bool(v, "IsUserUploaded") ? "upload" : "record",
                "IsProcessing", false, "IsProcessSuccess", true, "Process", 100, "Ordinal", id,
                "IsCanModify", me == integer(v, "CreatorID"), "CanViewCourse", true,
                "OwnerClasses", new JsonArray(), "OwnerOrganizations", new JsonArray(), "OwnerStudents", new JsonArray());
        if (v.has("LiveID") && !v.get("LiveID").isJsonNull()) {
            o.add("LiveID", v.get("LiveID"));
        }
        return o;
    }

    /** A live as LiveModel, LiveListBean and LiveDetailsBean read it; IsLiked and IsCollected are for the user. */
    public JsonObject liveJson(JsonObject l, JsonObject user) {
        int id = integer(l, "LiveID");
        int me = user == null ? -1 : integer(user, "ID");
        JsonObject room = row("ClassRooms", "ClassRoomID", integer(l, "ClassRoomID"));
        JsonObject building = room == null ? null : row("Buildings", "BuildingID", integer(room, "BuildingID"));
        JsonObject teacher = user(majorTeacherId(l));
        JsonObject schedule = row("Schedules", "ScheduleID", integer(l, "ScheduleID"));
        JsonArray classes = new JsonArray();
        if (schedule != null) {
            for (JsonElement c : schedule.getAsJsonArray("ClassIDs")) {
                JsonObject cls = row("Classes", "ClassID", c.getAsInt());
                if (cls != null) {
                    classes.add(classJson(cls));
                }
            }
        }
        return Json.object("LiveID", id, "Title", str(l, "Title"), "Summary", str(l, "Summary"),
                "CourseID", integer(l, "CourseID"), "CourseName", courseName(l),
                "StartTime", str(l, "StartTime"), "StopTime", str(l, "StopTime"),
                "IsLiving", bool(l, "IsLiving"), "IsLiveCompleted", bool(l, "IsLiveCompleted"),
                "IsRecordCompleted", bool(l, "IsRecordCompleted"), "IsEnableComment", bool(l, "IsEnableComment"),
                "IsPublicLive", bool(l, "IsPublicLive"), "LivePassword", str(l, "LivePassword"), "LiveMaxCount", "100",
                "ViewTimes", integer(l, "ViewTimes"), "ViewersCount", integer(l, "ViewTimes"),
                "CoursePicPath", str(l, "CoursePicPath"),
                "IsCollected", contains(l, "Collectors", me), "CollectorsCount", l.getAsJsonArray("Collectors").size(),
                "IsLiked", contains(l, "Likers", me), "LikersCount", l.getAsJsonArray("Likers").size(),
                "CommentsCount", commentsCount("LiveID", id), "VideoID", integer(l, "VideoID"),
                "ScheduleID", integer(l, "ScheduleID"), "SchoolID", schoolId(), "SchoolName", str(school(), "SchoolName"),
                "ClassRoomID", integer(l, "ClassRoomID"), "ClassRoomName", room == null ? "" : str(room, "ClassRoomName"),
                "TeachingBuildingID", building == null ? 0 : integer(building, "BuildingID"),
                "TeachingBuildingName", building == null ? "" : str(building, "BuildingName"),
                "TeacherID", majorTeacherId(l), "TeacherName", teacher == null ? "" : str(teacher, "Name"),
                "UserID", teacher == null ? 0 : integer(teacher, "UserID"),
                "TeacherList", teacherList(l), "OwnerClasses", classes, "OwnerOrganizations", new JsonArray());
    }

    /** A comment as LiveCommentModel, DanmuComment and CommVideo read it. */
    public JsonObject commentJson(JsonObject c) {
        return Json.object("ID", integer(c, "ID"), "CreatorID", integer(c, "CreatorID"),
                "CreatorName", str(c, "CreatorName"), "Content", str(c, "Content"), "CreateTime", str(c, "CreateTime"),
                "CommentType", "0", "IsPublic", "true", "Progress", String.valueOf(integer(c, "Progress")));
    }

    /** The rows of a table, each through a shape, as a JsonArray. */
    public static JsonArray array(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> shape) {
        JsonArray a = new JsonArray();
        for (JsonObject r : rows) {
            a.add(shape == null ? r : shape.apply(r));
        }
        return a;
    }
}
