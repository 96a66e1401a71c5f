/*
 * Part of the school server replacement (see SchoolServer): the live area's endpoints. Lives
 * (list with its filters, details, streams, likes, collections, comments, viewers) and the
 * teacher's control of a schedule's live and of its classroom's recording, all on SchoolData's
 * tables: Lives, Schedules, ClassRooms, Comments and ViewRecords (made here, one row per viewer).
 * A schedule's recording state lives in its row: RecordState (0 none, 2 recording, 6 paused),
 * RecordSeconds (recorded before the last resume) and RecordStartedAt (epoch ms of the last start).
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class LiveEndpoints {

    /** A viewer who has not sent UpdateViewRecord for this long no longer counts. */
    static final long VIEWER_TIMEOUT_MS = 30_000;

    private LiveEndpoints() {
    }

    static void register(SchoolServer s) {
        s.on("/Interface/App/Live/Query", LiveEndpoints::query);
        s.on("/Interface/App/Live/Get", req -> {
            JsonObject live = live(req);
            return live == null ? Json.fail("直播不存在") : Json.ok(req.data().liveJson(live, req.user()));
        });
        s.on("/Interface/App/Live/GetLiveStream", LiveEndpoints::liveStream);
        s.on("/Interface/App/Live/AddViewRecord", LiveEndpoints::addViewRecord);
        s.on("/Interface/App/Live/UpdateViewRecord", LiveEndpoints::updateViewRecord);
        s.on("/Interface/App/Live/GetComments", req -> {
            JsonObject live = live(req);
            if (live == null) {
                return Json.fail("直播不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : req.data().rows("Comments")) {
                if (SchoolData.integer(c, "LiveID") == SchoolData.integer(live, "LiveID")) {
                    rows.add(c);
                }
            }
            rows.sort(Comparator.comparingInt((JsonObject c) -> SchoolData.integer(c, "ID")).reversed());
            return Json.ok(Json.page(SchoolData.array(rows, req.data()::commentJson)));
        });
        s.on("/Interface/App/Live/AddTextComment", LiveEndpoints::addComment);
        s.on("/Interface/App/Live/LikeLive", req -> mark(req, "Likers", true));
        s.on("/Interface/App/Live/CanelLikeLive", req -> mark(req, "Likers", false));
        s.on("/Interface/App/Live.ashx", req -> "CancelLikeLive".equalsIgnoreCase(req.param("Handle", ""))
                ? mark(req, "Likers", false) : Json.fail("未知操作"));
        s.on("/Interface/App/Live/CollectLive", req -> mark(req, "Collectors", true));
        s.on("/Interface/App/Live/CanelCollectLive", req -> mark(req, "Collectors", false));
        s.on("/Interface/App/GetLiveBySchedule.ashx", req -> {
            JsonObject schedule = schedule(req);
            JsonObject live = schedule == null ? null
                    : req.data().row("Lives", "LiveID", SchoolData.integer(schedule, "LiveID"));
            if (live == null) {
                return Json.fail("此课程没有直播");
            }
            // Without VideoID: VideoModel lets VideoID overwrite LiveID, and the student's live screen needs the LiveID.
            JsonObject value = req.data().liveJson(live, req.user());
            value.remove("VideoID");
            return Json.ok(value);
        });

        s.on("/Interface/App/RecordLive/GetRtmpPrewStream", req -> {
            JsonObject room = req.data().row("ClassRooms", "ClassRoomID", req.intParam("ClassRoomID", -1));
            return room == null ? Json.fail("教室不存在") : Json.ok(req.data().streamJson(room));
        });
        s.on("/Interface/App/RecordLive/ScheduleUpdate", LiveEndpoints::scheduleUpdate);
        s.on("/Interface/App/RecordLive/StartLive", LiveEndpoints::startLive);
        s.on("/Interface/App/RecordLive/PauseLive", req -> pauseLive(req, true));
        s.on("/Interface/App/RecordLive/ResumeLive", req -> pauseLive(req, false));
        s.on("/Interface/App/RecordLive/StopRecordLive", LiveEndpoints::stopRecordLive);
        s.on("/Interface/App/RecordLive/StartRecord", req -> record(req, 0, 2));
        s.on("/Interface/App/RecordLive/PauseRecord", req -> record(req, 2, 6));
        s.on("/Interface/App/RecordLive/ResumeRecord", req -> record(req, 6, 2));
        s.on("/Interface/App/RecordLive/StopRecord", req -> record(req, -1, 0));
        s.on("/Interface/App/RecordLive/GetRecordTime", req -> {
            int roomId = req.intParam("ClassRoomID", -1);
            JsonObject found = req.data().currentSchedule(roomId);
            for (JsonObject sc : req.data().rows("Schedules")) {
                if (SchoolData.integer(sc, "ClassRoomID") == roomId && recordState(sc) != 0) {
                    found = sc;
                }
            }
            int state = found == null ? 0 : recordState(found);
            return Json.ok(Json.object("State", state, "RecordTime", state == 0 ? 0 : recordSeconds(found)));
        });
    }

    private static JsonObject live(SchoolServer.Request req) {
        return req.data().row("Lives", "LiveID", req.intParam("LiveID", -1));
    }

    private static JsonObject schedule(SchoolServer.Request req) {
        return req.data().row("Schedules", "ScheduleID", req.intParam("ScheduleID", -1));
    }

    private static Boolean flag(SchoolServer.Request req, String name) {
        String v = req.param(name, "");
        return v.isEmpty() ? null : Boolean.valueOf(v);
    }

    /** Live/Query: the school's lives through the filters the list screens send, sorted and paged. */
    private static Object query(SchoolServer.Request req) {
        SchoolData d = req.data();
        String school = req.param("SchoolID", "");
        int liveId = req.intParam("LiveID", 0);
        int collector = req.intParam("CollectorID", 0);
        int liker = req.intParam("LikerID", 0);
        Boolean living = flag(req, "IsLiving");
        Boolean completed = flag(req, "IsCompleted");
        Boolean isPublic = flag(req, "IsPublic");
        String minStart = req.param("MinStartTime", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : d.rows("Lives")) {
            if ((!school.isEmpty() && !school.equals(String.valueOf(d.schoolId())))
                    || (liveId > 0 && SchoolData.integer(l, "LiveID") != liveId)
                    || (collector > 0 && !SchoolData.contains(l, "Collectors", collector))
                    || (liker > 0 && !SchoolData.contains(l, "Likers", liker))
                    || (living != null && SchoolData.bool(l, "IsLiving") != living)
                    || (completed != null && SchoolData.bool(l, "IsLiveCompleted") != completed)
                    || (isPublic != null && SchoolData.bool(l, "IsPublicLive") != isPublic)
                    || (!minStart.isEmpty() && SchoolData.str(l, "StartTime").compareTo(minStart) < 0)) {
                continue;
            }
            rows.add(l);
        }
        Comparator<JsonObject> order = "ViewTimes".equalsIgnoreCase(req.param("Sort", ""))
                ? Comparator.comparingInt(l -> SchoolData.integer(l, "ViewTimes"))
                : Comparator.comparing(l -> SchoolData.str(l, "StartTime"));
        rows.sort("1".equals(req.param("Order", "1")) ? order.reversed() : order);
        int size = req.intParam("PageSize", req.intParam("Count", rows.size()));
        int from = Math.max(0, (req.intParam("PageNumber", 1) - 1) * size);
        List<JsonObject> page = rows.subList(Math.min(from, rows.size()), Math.min(from + Math.max(size, 0), rows.size()));
        JsonObject value = Json.page(SchoolData.array(page, l -> d.liveJson(l, req.user())));
        value.addProperty("TotalCount", rows.size());
        return Json.ok(value);
    }

    private static String subUrl(String url) {
        return url == null ? null : url.replaceFirst("(\\.\\w+)?$", "_sd$1");
    }

    /** Live/GetLiveStream: the play URLs (HD and SD) of the classroom of a live that is on. */
    private static Object liveStream(SchoolServer.Request req) {
        JsonObject live = live(req);
        if (live == null || !SchoolData.bool(live, "IsLiving")) {
            return Json.fail("直播未开始或已结束");
        }
        JsonObject room = req.data().row("ClassRooms", "ClassRoomID", SchoolData.integer(live, "ClassRoomID"));
        if (room == null) {
            return Json.fail("教室不存在");
        }
        String v1 = SchoolData.str(room, "Video1Url");
        String v2 = SchoolData.str(room, "Video2Url");
        String v3 = SchoolData.str(room, "Video3Url");
        String vga = SchoolData.str(room, "VGAUrl");
        return Json.ok(Json.object("httpVideo1Url", v1, "httpSubVideo1Url", subUrl(v1),
                "httpVideo2Url", v2, "httpSubVideo2Url", subUrl(v2), "httpVideo3Url", v3, "httpSubVideo3Url", subUrl(v3),
                "httpVGAUrl", vga, "httpSubVGAUrl", subUrl(vga), "VideoCount", SchoolData.integer(room, "VideoCount"),
                "PassWord", SchoolData.str(live, "LivePassword"), "HasVGA", String.valueOf(vga != null)));
    }

    private static Object addViewRecord(SchoolServer.Request req) {
        JsonObject live = live(req);
        if (live == null) {
            return Json.fail("直播不存在");
        }
        JsonObject user = req.user();
        String name = req.param("Name", user == null ? "" : SchoolData.str(user, "Name"));
        int id = req.data().insert("ViewRecords", "RecordID", Json.object("LiveID", SchoolData.integer(live, "LiveID"),
                "UserID", user == null ? 0 : SchoolData.integer(user, "ID"), "Name", name,
                "LastSeen", System.currentTimeMillis()));
        synchronized (live) {
            live.addProperty("ViewTimes", SchoolData.integer(live, "ViewTimes") + 1);
        }
        return Json.ok(String.valueOf(id));
    }

    /** Live/UpdateViewRecord: the viewer's heartbeat; answers the viewers seen lately. */
    private static Object updateViewRecord(SchoolServer.Request req) {
        JsonObject live = live(req);
        if (live == null) {
            return Json.fail("直播不存在");
        }
        int liveId = SchoolData.integer(live, "LiveID");
        long now = System.currentTimeMillis();
        JsonObject mine = req.data().row("ViewRecords", "RecordID", req.intParam("RecordID", -1));
        if (mine != null && SchoolData.integer(mine, "LiveID") == liveId) {
            mine.addProperty("LastSeen", now);
        }
        JsonArray viewers = new JsonArray();
        for (JsonObject r : req.data().rows("ViewRecords")) {
            if (SchoolData.integer(r, "LiveID") == liveId && now - r.get("LastSeen").getAsLong() <= VIEWER_TIMEOUT_MS) {
                viewers.add(Json.object("ID", SchoolData.integer(r, "UserID"), "Name", SchoolData.str(r, "Name")));
            }
        }
        JsonObject value = Json.page(viewers);
        value.addProperty("IsEnableComment", SchoolData.bool(live, "IsEnableComment"));
        return Json.ok(value);
    }

    private static Object addComment(SchoolServer.Request req) {
        JsonObject live = live(req);
        JsonObject user = req.user();
        String content = req.param("Content", "").trim();
        if (live == null) {
            return Json.fail("直播不存在");
        }
        if (user == null) {
            return Json.fail("请先登录");
        }
        if (!SchoolData.bool(live, "IsEnableComment")) {
            return Json.fail("当前直播不允许评论");
        }
        if (content.isEmpty()) {
            return Json.fail("评论内容不能为空");
        }
        req.data().insert("Comments", "ID", Json.object("LiveID", SchoolData.integer(live, "LiveID"),
                "CreatorID", SchoolData.integer(user, "ID"), "CreatorName", req.param("Name", SchoolData.str(user, "Name")),
                "Content", content, "CreateTime", SchoolData.now(), "Progress", 0));
        return Json.ok(null);
    }

    /** Adds the user to (or removes him from) a live's Likers or Collectors. */
    private static Object mark(SchoolServer.Request req, String list, boolean add) {
        JsonObject live = live(req);
        JsonObject user = req.user();
        if (live == null) {
            return Json.fail("直播不存在");
        }
        if (user == null) {
            return Json.fail("请先登录");
        }
        int me = SchoolData.integer(user, "ID");
        synchronized (live) {
            JsonArray ids = live.getAsJsonArray(list);
            JsonArray next = new JsonArray();
            for (JsonElement e : ids) {
                if (e.getAsInt() != me) {
                    next.add(e);
                }
            }
            if (add) {
                next.add(me);
            }
            live.add(list, next);
        }
        return Json.ok(null);
    }

    /** Whether the user teaches (or created) the schedule. */
    private static boolean teaches(JsonObject user, JsonObject schedule) {
        if (user == null) {
            return false;
        }
        int me = SchoolData.integer(user, "ID");
        for (JsonElement t : schedule.getAsJsonArray("Teachers")) {
            if (SchoolData.integer(t.getAsJsonObject(), "TeacherID") == me) {
                return true;
            }
        }
        return SchoolData.integer(schedule, "CreatorID") == me;
    }

    private static Object scheduleUpdate(SchoolServer.Request req) {
        JsonObject s = schedule(req);
        if (s == null) {
            return Json.fail("课表不存在");
        }
        if (!teaches(req.user(), s)) {
            return Json.fail("无权修改此课表");
        }
        String title = req.param("Title", "").trim();
        if (title.isEmpty()) {
            return Json.fail("标题不能为空");
        }
        String password = req.param("PassWord", "");
        s.addProperty("Title", title);
        s.addProperty("IsNeedRecord", Boolean.parseBoolean(req.param("IsNeedRecord", "false")));
        s.addProperty("IsNeedLiving", Boolean.parseBoolean(req.param("IsNeedLive", "false")));
        s.addProperty("IsPublicLive", Boolean.parseBoolean(req.param("IsPublic", "false")));
        s.addProperty("LivePassword", password);
        JsonObject live = req.data().row("Lives", "LiveID", SchoolData.integer(s, "LiveID"));
        if (live != null) {
            live.addProperty("Title", title);
            live.addProperty("IsPublicLive", SchoolData.bool(s, "IsPublicLive"));
            live.addProperty("LivePassword", password);
        }
        return Json.ok(null);
    }

    /** StartLive: opens the schedule's live from 5 minutes before its start to its stop; Value is the LiveID. */
    private static Object startLive(SchoolServer.Request req) {
        SchoolData d = req.data();
        JsonObject s = schedule(req);
        if (s == null) {
            return Json.fail("课表不存在");
        }
        if (!teaches(req.user(), s)) {
            return Json.fail("无权开启此直播");
        }
        if (SchoolData.bool(s, "IsLiveCompleted")) {
            return Json.fail("直播已结束，不能再次开始");
        }
        JsonObject live = d.row("Lives", "LiveID", SchoolData.integer(s, "LiveID"));
        if (live != null && SchoolData.bool(live, "IsLiving")) {
            return Json.ok(String.valueOf(SchoolData.integer(live, "LiveID")));
        }
        LocalDateTime now = LocalDateTime.now();
        if (now.isBefore(SchoolData.time(SchoolData.str(s, "StartTime")).minusMinutes(5))
                || !now.isBefore(SchoolData.time(SchoolData.str(s, "StopTime")))) {
            return Json.fail("不在直播时间内");
        }
        if (live == null) {
            live = Json.object("Title", SchoolData.str(s, "Title"), "Summary", SchoolData.str(s, "Summary"),
                    "CourseID", SchoolData.integer(s, "CourseID"), "ScheduleID", SchoolData.integer(s, "ScheduleID"),
                    "ClassRoomID", SchoolData.integer(s, "ClassRoomID"), "VideoID", 0, "Teachers", s.get("Teachers"),
                    "StopTime", SchoolData.str(s, "StopTime"), "IsLiveCompleted", false, "IsRecordCompleted", false,
                    "IsEnableComment", true, "CoursePicPath", null,
                    "Likers", new JsonArray(), "Collectors", new JsonArray(), "ViewTimes", 0);
            s.addProperty("LiveID", d.insert("Lives", "LiveID", live));
        }
        live.addProperty("StartTime", SchoolData.now());
        live.addProperty("Title", SchoolData.str(s, "Title"));
        live.addProperty("IsPublicLive", SchoolData.bool(s, "IsPublicLive"));
        live.addProperty("LivePassword", SchoolData.str(s, "LivePassword"));
        live.addProperty("IsPaused", false);
        live.addProperty("IsLiving", true);
        s.addProperty("IsLiving", true);
        return Json.ok(String.valueOf(SchoolData.integer(live, "LiveID")));
    }

    private static JsonObject livingLive(SchoolServer.Request req, JsonObject s) {
        JsonObject live = s == null ? null : req.data().row("Lives", "LiveID", SchoolData.integer(s, "LiveID"));
        return live != null && SchoolData.bool(live, "IsLiving") ? live : null;
    }

    private static Object pauseLive(SchoolServer.Request req, boolean pause) {
        JsonObject s = schedule(req);
        JsonObject live = livingLive(req, s);
        if (live == null) {
            return Json.fail("直播未开始");
        }
        if (!teaches(req.user(), s)) {
            return Json.fail("无权操作此直播");
        }
        if (SchoolData.bool(live, "IsPaused") == pause) {
            return Json.fail(pause ? "直播已暂停" : "直播未暂停");
        }
        live.addProperty("IsPaused", pause);
        return Json.ok(null);
    }

    /** StopRecordLive: ends the live (IsStopLive true) and the recording; neither can start again. */
    private static Object stopRecordLive(SchoolServer.Request req) {
        JsonObject s = schedule(req);
        if (s == null) {
            return Json.fail("课表不存在");
        }
        if (!teaches(req.user(), s)) {
            return Json.fail("无权操作此直播");
        }
        JsonObject live = livingLive(req, s);
        boolean stopLive = Boolean.parseBoolean(req.param("IsStopLive", "false")) && live != null;
        if (!stopLive && recordState(s) == 0) {
            return Json.fail("直播未开始");
        }
        if (stopLive) {
            live.addProperty("IsLiving", false);
            live.addProperty("IsPaused", false);
            live.addProperty("IsLiveCompleted", true);
            live.addProperty("StopTime", SchoolData.now());
            s.addProperty("IsLiving", false);
            s.addProperty("IsLiveCompleted", true);
        }
        if (recordState(s) != 0) {
            setRecordState(s, 0);
        }
        return Json.ok(null);
    }

    /** A record action: from state `from` (-1: any recording) to `to`. */
    private static Object record(SchoolServer.Request req, int from, int to) {
        JsonObject s = schedule(req);
        if (s == null) {
            return Json.fail("课表不存在");
        }
        if (!teaches(req.user(), s)) {
            return Json.fail("无权操作此录制");
        }
        int state = recordState(s);
        if (from == -1 ? state == 0 : state != from) {
            return Json.fail(state == 0 ? "未在录制" : state == 6 ? "录制已暂停" : "正在录制");
        }
        setRecordState(s, to);
        return Json.ok(null);
    }

    static int recordState(JsonObject s) {
        return s.has("RecordState") ? SchoolData.integer(s, "RecordState") : SchoolData.bool(s, "IsRecording") ? 2 : 0;
    }

    /** Seconds recorded so far; a seeded recording without RecordStartedAt started at the schedule's start. */
    static int recordSeconds(JsonObject s) {
        int seconds = SchoolData.integer(s, "RecordSeconds");
        if (recordState(s) == 2) {
            long started = s.has("RecordStartedAt") ? s.get("RecordStartedAt").getAsLong()
                    : SchoolData.time(SchoolData.str(s, "StartTime")).atZone(java.time.ZoneId.systemDefault())
                    .toInstant().toEpochMilli();
            seconds += (int) Math.max(0, (System.currentTimeMillis() - started) / 1000);
        }
        return seconds;
    }

    private static synchronized void setRecordState(JsonObject s, int to) {
        int was = recordState(s);
        s.addProperty("RecordSeconds", was == 0 ? 0 : recordSeconds(s));
        s.addProperty("RecordStartedAt", System.currentTimeMillis());
        s.addProperty("RecordState", to);
        s.addProperty("IsRecording", to != 0);
        if (to == 0) {
            s.addProperty("IsRecordCompleted", true);
        }
    }
}
