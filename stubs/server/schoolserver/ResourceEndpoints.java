/*
 * Part of the school server replacement (see SchoolServer): the "my resources" area's endpoints.
 * A teacher's storage space (computed from the teacher's videos against the seed's Storage limits),
 * the video upload (a temp file created, appended to with raw bodies, then made into a video of the
 * teacher), and the teacher's documents. Temp files and uploaded videos are files in a temp folder;
 * a video row keeps its file's path under "FilePath".
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ResourceEndpoints {

    private ResourceEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("/Interface/App/Teacher/GetMyStorageSpace", ResourceEndpoints::storageSpace);
        s.on("/Interface/App/Video/CreateTempFile", ResourceEndpoints::createTempFile);
        s.on("/Interface/App/Video/AppendToTempFile", ResourceEndpoints::appendToTempFile);
        s.on("/Interface/App/Video/CreateVideoFromTempFile", ResourceEndpoints::createVideo);
        s.on("/Interface/App/Document/MyDocument", ResourceEndpoints::myDocuments);
    }

    private static boolean isTeacherOf(JsonObject row, int teacherId) {
        for (JsonElement t : row.getAsJsonArray("Teachers")) {
            if (SchoolData.integer(t.getAsJsonObject(), "TeacherID") == teacherId) {
                return true;
            }
        }
        return false;
    }

    private static long limit(SchoolData d, String key) {
        JsonObject storage = d.info.getAsJsonObject("Storage");
        return storage != null && storage.has(key) ? storage.get(key).getAsLong() : 0L;
    }

    /**
     * Sizes and counts in bytes of the teacher's videos that are not deleted: uploaded ones (created by the
     * teacher) and recorded ones (of the teacher's schedules); the maximums come from the seed's Storage.
     */
    private static Object storageSpace(SchoolServer.Request req) {
        SchoolData d = req.data();
        JsonObject teacher = d.user(req.intParam("TeacherID", -1));
        if (teacher == null || SchoolData.integer(teacher, "UserType") != 1) {
            return Json.fail("教师不存在");
        }
        int id = SchoolData.integer(teacher, "ID");
        long uploadSize = 0;
        long recordSize = 0;
        int uploads = 0;
        int records = 0;
        for (JsonObject v : d.rows("Videos")) {
            long size = v.has("Size") ? v.get("Size").getAsLong() : 0L;
            if (SchoolData.bool(v, "IsDeleted")) {
                continue;
            }
            if (SchoolData.bool(v, "IsUserUploaded")) {
                if (SchoolData.integer(v, "CreatorID") == id) {
                    uploadSize += size;
                    uploads++;
                }
            } else if (isTeacherOf(v, id)) {
                recordSize += size;
                records++;
            }
        }
        long maxUpload = limit(d, "MaxUploadVideoSize");
        long maxRecord = limit(d, "MaxRecordVideoSize");
        return Json.ok(Json.object("TotalUploadVideoSize", uploadSize, "MaxUploadVideoSize", maxUpload,
                "TotalRecordVideoSize", recordSize, "MaxRecordVideoSize", maxRecord,
                "TotalUploadVideoCount", uploads, "TotalRecordVideoCount", records,
                "MaxAllVideoSize", maxUpload + maxRecord));
    }

    /** Starts an empty temp file of the session's user; Value is its id. */
    private static Object createTempFile(SchoolServer.Request req) throws IOException {
        JsonObject user = req.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        String name = req.param("FileName", "").trim();
        if (name.isEmpty()) {
            return Json.fail("文件名不能为空");
        }
        Path file = Files.createTempFile("schoolserver-upload-", "-" + name.replaceAll("[\\\\/:]", "_"));
        file.toFile().deleteOnExit();
        int id = req.data().insert("TempFiles", "ID", Json.object("FileName", name, "Path", file.toString(),
                "CreatorID", SchoolData.integer(user, "ID"), "CreateTime", SchoolData.now()));
        return Json.ok(String.valueOf(id));
    }

    /** The session user's temp file named by the parameter, or null. */
    private static JsonObject tempFile(SchoolServer.Request req, String param) {
        JsonObject user = req.user();
        JsonObject temp = req.data().row("TempFiles", "ID", req.intParam(param, -1));
        return user == null || temp == null
                || SchoolData.integer(temp, "CreatorID") != SchoolData.integer(user, "ID") ? null : temp;
    }

    /** Appends the raw request body to the temp file ?ID=; Value is the file's new length. */
    private static Object appendToTempFile(SchoolServer.Request req) throws IOException {
        JsonObject temp = tempFile(req, "ID");
        if (temp == null) {
            req.status = 404;
            return Json.fail("临时文件不存在");
        }
        Path file = Paths.get(SchoolData.str(temp, "Path"));
        synchronized (temp) {
            Files.write(file, req.body, StandardOpenOption.APPEND);
        }
        return Json.ok(Files.size(file));
    }

    /** Makes the temp file TempFileID into an uploaded video of the session's user, titled Title. */
    private static Object createVideo(SchoolServer.Request req) throws IOException {
        JsonObject temp = tempFile(req, "TempFileID");
        if (temp == null) {
            return Json.fail("临时文件不存在");
        }
        String title = req.param("Title", "").trim();
        if (title.isEmpty()) {
            return Json.fail("标题不能为空");
        }
        SchoolData d = req.data();
        d.rows("TempFiles").remove(temp);
        int me = SchoolData.integer(temp, "CreatorID");
        String now = SchoolData.now();
        Path file = Paths.get(SchoolData.str(temp, "Path"));
        JsonArray teachers = new JsonArray();
        teachers.add(Json.object("TeacherID", me, "IsMajor", true));
        JsonObject video = Json.object("Title", title, "Summary", "", "CourseName", req.param("CourseName", ""),
                "ScheduleID", 0, "LiveID", null, "ClassRoomID", 0, "Teachers", teachers, "CreatorID", me,
                "StartTime", now, "StopTime", now, "CreateTime", now, "Duration", 0, "Size", Files.size(file),
                "FileName", SchoolData.str(temp, "FileName"), "FilePath", file.toString(),
                "Likers", new JsonArray(), "Collectors", new JsonArray(), "ViewTimes", 0,
                "IsEnableComment", true, "IsPublic", false, "IsPublish", true, "IsDeleted", false,
                "IsUserUploaded", true);
        int id = d.insert("Videos", "VideoID", video);
        String dir = "http://" + req.server.getPlatform() + "/Videos/" + id + "/";
        video.addProperty("FileUrl", dir + "index.m3u8");
        video.addProperty("DownFileUrl", dir + SchoolData.str(temp, "FileName"));
        video.addProperty("PicUrl", dir + "cover.png");
        return Json.ok(String.valueOf(id));
    }

    /**
     * The documents of a creator (CreatorID, else TeacherID), newest first: filters SchoolID, IsDeleted
     * (absent: not deleted) and IsUserUploaded; Count rows of page PageNumber (from 1). Value is the bare array.
     */
    private static Object myDocuments(SchoolServer.Request req) {
        SchoolData d = req.data();
        JsonArray rows = new JsonArray();
        String school = req.param("SchoolID", "");
        if (!school.isEmpty() && !school.equals(String.valueOf(d.schoolId()))) {
            return Json.ok(rows);
        }
        int creator = req.intParam("CreatorID", req.intParam("TeacherID", -1));
        boolean deleted = flag(req.param("IsDeleted", "false"));
        String uploaded = req.param("IsUserUploaded", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject doc : d.rows("Documents")) {
            if (SchoolData.integer(doc, "CreatorID") == creator && SchoolData.bool(doc, "IsDeleted") == deleted
                    && (uploaded.isEmpty() || flag(uploaded) == SchoolData.bool(doc, "IsUserUploaded"))) {
                found.add(doc);
            }
        }
        found.sort(Comparator.comparing((JsonObject doc) -> SchoolData.str(doc, "CreateTime")).reversed());
        int count = req.intParam("Count", found.size());
        int from = Math.max(0, (req.intParam("PageNumber", 1) - 1) * count);
        for (int i = from; i < found.size() && i < from + count; i++) {
            rows.add(d.documentJson(found.get(i)));
        }
        return Json.ok(rows);
    }

    private static boolean flag(String text) {
        return "true".equalsIgnoreCase(text) || "1".equals(text);
    }
}
