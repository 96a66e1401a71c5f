/*
 * Part of the school server replacement (see SchoolServer): the recorded-video area's endpoints.
 * Video lists (query, recommended), one video's details, viewing records, likes and collections per
 * user, comments, and the two web pages the app shows in a WebView (a document, a schedule's
 * attendance), all computed from SchoolData's Videos, Comments, Documents and Schedules.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class VideoEndpoints {

    private static final String V = "/Interface/App/Video/";

    private VideoEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on(V + "Query", VideoEndpoints::query);
        s.on(V + "RecommendedVideos.ashx", VideoEndpoints::recommended);
        s.on(V + "Get", req -> {
            JsonObject v = video(req);
            return v == null ? Json.fail("视频不存在") : Json.ok(req.data().videoJson(v, req.user()));
        });
        s.on(V + "AddViewRecord.ashx", req -> {
            JsonObject v = video(req);
            if (v == null) {
                return Json.fail("视频不存在");
            }
            synchronized (v) {
                v.addProperty("ViewTimes", SchoolData.integer(v, "ViewTimes") + 1);
            }
            JsonObject user = req.user();
            int id = req.data().insert("ViewRecords", "ID", Json.object("VideoID", SchoolData.integer(v, "VideoID"),
                    "UserID", user == null ? 0 : SchoolData.integer(user, "ID"), "Name", req.param("Name", ""),
                    "CreateTime", SchoolData.now()));
            return Json.ok(String.valueOf(id));
        });
        s.on(V + "LikeVideo", req -> mark(req, "Likers", true, "您已点赞过该视频"));
        s.on(V + "CancelLikeVideo", req -> mark(req, "Likers", false, "您未点赞该视频"));
        s.on(V + "CollectVideo", req -> mark(req, "Collectors", true, "您已收藏过该视频"));
        s.on(V + "CanelCollectVideo", req -> mark(req, "Collectors", false, "您未收藏该视频"));
        s.on(V + "GetComment.ashx", VideoEndpoints::comments);
        s.on(V + "AddTextComment", VideoEndpoints::addComment);
        s.on("/Documents/*", VideoEndpoints::documentPage);
        s.on("/attendenceDetail.html", VideoEndpoints::attendancePage);
    }

    private static JsonObject video(SchoolServer.Request req) {
        JsonObject v = req.data().row("Videos", "VideoID", req.intParam("VideoID", -1));
        return v == null || SchoolData.bool(v, "IsDeleted") ? null : v;
    }

    /** "true"/"1" as true, "false"/"0" as false, null when absent or empty (no filter). */
    private static Boolean flag(SchoolServer.Request req, String name) {
        String p = req.param(name, "");
        return p.isEmpty() ? null : "true".equalsIgnoreCase(p) || "1".equals(p);
    }

    /** Ids in a list such as "12", "12,34" or "3、7" (what the callers send as TeacherID). */
    private static List<Integer> ids(String text) {
        List<Integer> list = new ArrayList<>();
        for (String part : text.split("[,、;\\s]+")) {
            try {
                list.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
                // an empty part
            }
        }
        return list;
    }

    private static boolean hasTeacher(JsonObject v, List<Integer> ids) {
        for (JsonElement t : v.getAsJsonArray("Teachers")) {
            if (ids.contains(SchoolData.integer(t.getAsJsonObject(), "TeacherID"))) {
                return true;
            }
        }
        return false;
    }

    /** The text a free-text key is matched against: title, course, classroom, teachers. */
    private static String words(JsonObject shaped) {
        StringBuilder b = new StringBuilder();
        for (String key : new String[]{"Title", "CourseName", "ClassRoomName", "Summary", "CreatorName"}) {
            b.append(SchoolData.str(shaped, key)).append(' ');
        }
        for (JsonElement t : shaped.getAsJsonArray("TeacherList")) {
            b.append(SchoolData.str(t.getAsJsonObject(), "TeacherName")).append(' ');
        }
        return b.toString().toLowerCase(Locale.ROOT);
    }

    /**
     * The video list: filters SchoolID, IsDeleted, IsPublish, IsPublic, IsUserUploaded, TeacherID (any of a
     * list), CreatorID, CollectorID, LikerID, CommonKey (free text), StartTime..StopTime (dates of the video's
     * start, inclusive; empty means open); Sort (StartTime or ViewTimes) with Order 1 descending, 0 ascending;
     * PageSize/PageNumber (from 1) or Count. TotalCount counts every match.
     */
    private static Object query(SchoolServer.Request req) {
        SchoolData d = req.data();
        JsonObject user = req.user();
        String school = req.param("SchoolID", "");
        if (!school.isEmpty() && !school.equals(String.valueOf(d.schoolId()))) {
            return Json.ok(Json.page(new JsonArray()));
        }
        Boolean deleted = flag(req, "IsDeleted");
        Boolean publish = flag(req, "IsPublish");
        Boolean pub = flag(req, "IsPublic");
        Boolean uploaded = flag(req, "IsUserUploaded");
        List<Integer> teachers = ids(req.param("TeacherID", ""));
        String teacherText = req.param("TeacherID", "");
        int creator = req.intParam("CreatorID", -1);
        int collector = req.intParam("CollectorID", -1);
        int liker = req.intParam("LikerID", -1);
        String key = req.param("CommonKey", "").trim().toLowerCase(Locale.ROOT);
        String from = req.param("StartTime", "");
        String to = req.param("StopTime", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : d.rows("Videos")) {
            String day = SchoolData.str(v, "StartTime").substring(0, 10);
            if ((deleted == null ? SchoolData.bool(v, "IsDeleted") : deleted != SchoolData.bool(v, "IsDeleted"))
                    || publish != null && publish != SchoolData.bool(v, "IsPublish")
                    || pub != null && pub != SchoolData.bool(v, "IsPublic")
                    || uploaded != null && uploaded != SchoolData.bool(v, "IsUserUploaded")
                    || !teacherText.isEmpty() && !hasTeacher(v, teachers)
                    || creator >= 0 && creator != SchoolData.integer(v, "CreatorID")
                    || collector >= 0 && !SchoolData.contains(v, "Collectors", collector)
                    || liker >= 0 && !SchoolData.contains(v, "Likers", liker)
                    || !from.isEmpty() && day.compareTo(from.substring(0, Math.min(10, from.length()))) < 0
                    || !to.isEmpty() && day.compareTo(to.substring(0, Math.min(10, to.length()))) > 0) {
                continue;
            }
            JsonObject shaped = d.videoJson(v, user);
            if (key.isEmpty() || words(shaped).contains(key)) {
                found.add(shaped);
            }
        }
        String sort = "ViewTimes".equalsIgnoreCase(req.param("Sort", "")) ? "ViewTimes" : "StartTime";
        Comparator<JsonObject> order = "ViewTimes".equals(sort)
                ? Comparator.comparingInt(o -> SchoolData.integer(o, "ViewTimes"))
                : Comparator.comparing(o -> SchoolData.str(o, "StartTime"));
        found.sort("0".equals(req.param("Order", "1")) ? order : order.reversed());
        return Json.ok(page(req, found));
    }

    /** One page of rows (PageSize and PageNumber from 1, or the first Count), with TotalCount of all. */
    private static JsonObject page(SchoolServer.Request req, List<JsonObject> rows) {
        int size = req.intParam("PageSize", req.intParam("Count", rows.size()));
        int from = Math.max(0, (req.intParam("PageNumber", 1) - 1) * size);
        JsonArray a = new JsonArray();
        for (int i = from; i < rows.size() && i < from + size; i++) {
            a.add(rows.get(i));
        }
        JsonObject o = Json.page(a);
        o.addProperty("TotalCount", rows.size());
        return o;
    }

    /** Published public videos, the most liked and collected first, then the most viewed, then the newest. */
    private static Object recommended(SchoolServer.Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject v : req.data().rows("Videos")) {
            if (!SchoolData.bool(v, "IsDeleted") && SchoolData.bool(v, "IsPublish") && SchoolData.bool(v, "IsPublic")) {
                found.add(req.data().videoJson(v, req.user()));
            }
        }
        found.sort(Comparator.<JsonObject>comparingInt(o -> SchoolData.integer(o, "LikersCount")
                        + SchoolData.integer(o, "CollectorsCount"))
                .thenComparingInt(o -> SchoolData.integer(o, "ViewTimes"))
                .thenComparing(o -> SchoolData.str(o, "StartTime")).reversed());
        return Json.ok(page(req, found));
    }

    /** Adds (or removes) the session's user to a video's Likers or Collectors. */
    private static Object mark(SchoolServer.Request req, String list, boolean add, String refused) {
        JsonObject user = req.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        JsonObject v = video(req);
        if (v == null) {
            return Json.fail("视频不存在");
        }
        int me = SchoolData.integer(user, "ID");
        synchronized (v) {
            JsonArray a = v.getAsJsonArray(list);
            if (add == SchoolData.contains(v, list, me)) {
                return Json.fail(refused);
            }
            if (add) {
                a.add(me);
            } else {
                a.remove(new JsonPrimitive(me));
            }
        }
        return Json.ok(null);
    }

    /** A video's comments, newest first; LastID > 0 gives only those after it; paged by PageSize/PageNumber. */
    private static Object comments(SchoolServer.Request req) {
        JsonObject v = video(req);
        if (v == null) {
            return Json.fail("视频不存在");
        }
        int id = SchoolData.integer(v, "VideoID");
        int last = req.intParam("LastID", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : req.data().rows("Comments")) {
            if (SchoolData.integer(c, "VideoID") == id && SchoolData.integer(c, "ID") > last) {
                found.add(req.data().commentJson(c));
            }
        }
        found.sort(Comparator.<JsonObject>comparingInt(c -> SchoolData.integer(c, "ID")).reversed());
        return Json.ok(page(req, found));
    }

    /** A text comment by the session's user (Name as sent, else the user's own), if the video takes comments. */
    private static Object addComment(SchoolServer.Request req) {
        JsonObject user = req.user();
        if (user == null) {
            return Json.fail("请先登录");
        }
        JsonObject v = video(req);
        if (v == null) {
            return Json.fail("视频不存在");
        }
        if (!SchoolData.bool(v, "IsEnableComment")) {
            return Json.fail("视频关闭了评论功能");
        }
        String content = req.param("Content", "").trim();
        if (content.isEmpty()) {
            return Json.fail("评论内容不能为空");
        }
        int id = req.data().insert("Comments", "ID", Json.object("VideoID", SchoolData.integer(v, "VideoID"),
                "CreatorID", SchoolData.integer(user, "ID"), "CreatorName", req.param("Name", SchoolData.str(user, "Name")),
                "Content", content, "CreateTime", SchoolData.now(), "Progress", req.intParam("Process", 0)));
        return Json.ok(String.valueOf(id));
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + "<h3>" + escape(title) + "</h3>" + body + "</body></html>";
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The page of a document at its FileUri (DocumentLookActivity opens SERVERURL + FileUri). */
    private static Object documentPage(SchoolServer.Request req) {
        String path = req.exchange.getRequestURI().getPath();
        req.contentType = "text/html; charset=utf-8";
        for (JsonObject d : req.data().rows("Documents")) {
            if (path.equals(SchoolData.str(d, "FileUri"))) {
                JsonObject doc = req.data().documentJson(d);
                return html(SchoolData.str(doc, "Title"), "<p>作者：" + escape(SchoolData.str(doc, "AuthorName"))
                        + "</p><p>上传：" + escape(SchoolData.str(doc, "CreatorName")) + " "
                        + escape(SchoolData.str(doc, "CreateTime")) + "</p><p>大小：" + SchoolData.integer(doc, "FileSize")
                        / 1024 + "KB</p><p>下载次数：" + SchoolData.integer(doc, "DownloadCount") + "</p>");
            }
        }
        req.status = 404;
        return html("文件不存在", "");
    }

    /** A schedule's attendance: its students, each marked as the sign-ins and attendances hold them. */
    private static Object attendancePage(SchoolServer.Request req) {
        req.contentType = "text/html; charset=utf-8";
        JsonObject s = req.data().row("Schedules", "ScheduleID", req.intParam("scheduleid", -1));
        if (s == null) {
            req.status = 404;
            return html("课程不存在", "");
        }
        List<JsonObject> students = req.data().studentsOfSchedule(s);
        StringBuilder rows = new StringBuilder();
        int present = 0;
        for (JsonObject u : students) {
            boolean signed = ActiveEndpoints.attended(req.data(), s, SchoolData.integer(u, "ID"));
            present += signed ? 1 : 0;
            rows.append("<tr><td>").append(escape(SchoolData.str(u, "No"))).append("</td><td>")
                    .append(escape(SchoolData.str(u, "Name"))).append("</td><td>")
                    .append(signed ? "已签到" : "未签到").append("</td></tr>");
        }
        return html(SchoolData.str(s, "Title"), "<p>" + escape(SchoolData.str(s, "StartTime")) + " - "
                + escape(SchoolData.str(s, "StopTime")) + "</p><p>应到" + students.size() + "人，实到" + present
                + "人</p><table>" + rows + "</table>");
    }
}
