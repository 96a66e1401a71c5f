/*
 * Part of the school server replacement (see SchoolServer): the classroom interaction endpoints:
 * sign-ins (started and stopped by the teacher, signed by students or for them), questions of a
 * schedule, tests sent from them with the students' answers and scores, what a student has to
 * answer now (StudentCurrent, polled by PushService), and the outside attendance service's
 * /api/CourseTable calls (QR code attendance, attendance page address). State lives in SchoolData's
 * tables SignIns, Questions, Tests and Attendances.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Every handler reads and writes the shared SchoolData through req.data() and answers with the
 * Json helpers; the static helpers below are shared by several routes and, for runningSignIn,
 * latestSignIn, signIn, attended, typeCode, rightAnswer, normalize, score and secondsLeft, are
 * visible to the rest of the package.
 */
final class ActiveEndpoints {

    /**
     * The label of the group of students with no answer, used both by QueryFinalTest and by
     * BetweenSign, so the two screens name that group the same way.
     */
    static final String NO_ANSWER = "未答题";

    private ActiveEndpoints() {
    }

    /**
     * Binds each path to its handler on the given server. A handler returns either a Json
     * envelope, a bare JsonObject (the /api/CourseTable routes, which answer with their own Code
     * and Msg fields) or an HTML string.
     */
    static void register(SchoolServer s) {
        s.on("/Interface/App/Active/TeacherStartSign", req -> {
            SchoolData d = req.data();
            // -1 is the default for every missing id in this class; the handlers treat it as a
            // lookup that finds nothing and answer with a failure.
            JsonObject schedule = d.row("Schedules", "ScheduleID", req.intParam("ScheduleID", -1));
            if (schedule == null) {
                return Json.fail("课程不存在");
            }
            // Only one live sign-in per schedule is allowed. runningSignIn looks only at the
            // latest one and turns null once the class is over, so after the class's StopTime a
            // new sign-in can be started even if the last one was never stopped.
            JsonObject running = runningSignIn(d, schedule);
            if (running != null) {
                return Json.fail("签到正在进行,SignID=" + SchoolData.integer(running, "ID"));
            }
            // Signed starts empty and gets one record per student from signIn. ErrorRange is
            // stored but not read anywhere in this class.
            JsonObject signIn = Json.object("ScheduleID", SchoolData.integer(schedule, "ScheduleID"),
                    "CreateTime", SchoolData.now(), "ErrorRange", req.intParam("ErrorRange", 0),
                    "Stopped", false, "Signed", new JsonArray());
            return Json.ok(d.insert("SignIns", "ID", signIn));
        });

        s.on("/Interface/App/Active/TeacherEndSign", req -> {
            // The id is accepted under SignID and, failing that, SignInID. Stopping is one-way: a
            // second stop of the same sign-in is answered as a failure.
            JsonObject signIn = req.data().row("SignIns", "ID", req.intParam("SignID", req.intParam("SignInID", -1)));
            if (signIn == null || SchoolData.bool(signIn, "Stopped")) {
                return Json.fail("签到不存在或已停止");
            }
            signIn.addProperty("Stopped", true);
            signIn.addProperty("StopTime", SchoolData.now());
            return Json.ok(SchoolData.integer(signIn, "ID"));
        });

        s.on("/Interface/App/Active/QueryFinalSign.ashx", req -> {
            SchoolData d = req.data();
            JsonObject signIn = d.row("SignIns", "ID", req.intParam("SignInID", -1));
            if (signIn == null) {
                return Json.fail("签到不存在");
            }
            JsonObject schedule = d.row("Schedules", "ScheduleID", SchoolData.integer(signIn, "ScheduleID"));
            JsonArray signed = new JsonArray();
            JsonArray noSigned = new JsonArray();
            // Each student of the schedule lands in exactly one of the two lists, decided by
            // whether the sign-in's Signed array has a record for his ID.
            for (JsonObject u : d.studentsOfSchedule(schedule)) {
                (signedRecord(signIn, SchoolData.integer(u, "ID")) != null ? signed : noSigned).add(d.studentJson(u));
            }
            return Json.ok(Json.object("nosigned", noSigned, "signed", signed));
        });

        s.on("/Interface/App/Active/QuerySignId.ashx", req -> {
            int scheduleId = req.intParam("ScheduleID", -1);
            JsonArray list = new JsonArray();
            // Sign-ins are listed in the SignIns table's order, so the last one listed is the one
            // latestSignIn picks.
            for (JsonObject signIn : req.data().rows("SignIns")) {
                if (SchoolData.integer(signIn, "ScheduleID") == scheduleId) {
                    list.add(Json.object("ID", SchoolData.integer(signIn, "ID"),
                            "CreateTime", SchoolData.str(signIn, "CreateTime")));
                }
            }
            return Json.ok(list);
        });

        // A student signs himself (StudentID in the form), or the teacher signs several (StudentID
        // repeated, with a Reason). Value: 0 signed, -1 failed, -2 already signed, -3 stopped by the
        // teacher, -4 the class is over; for several students the best of their codes.
        s.on("/Interface/App/Active/StudentSignIn.ashx", req -> {
            SchoolData d = req.data();
            int signInId = req.intParam("SignInID", -1);
            JsonObject signIn = d.row("SignIns", "ID", signInId);
            if (signIn == null) {
                // An unknown SignInID falls back to the schedule's latest sign-in, stopped or not;
                // if that is missing too, signIn gets null and returns -1 for every student.
                signIn = latestSignIn(d, req.intParam("ScheduleID", -1));
            }
            // The codes are 0, -1, -2, -3 and -4, so the maximum makes one success win. For
            // example, codes -2 and 0 give 0, and codes -1 and -3 give -1.
            int best = Integer.MIN_VALUE;
            for (String id : req.params("StudentID")) {
                best = Math.max(best, signIn(d, signIn, id.trim(), req.param("Reason")));
            }
            // MIN_VALUE survives only when no StudentID parameter came at all.
            return best == Integer.MIN_VALUE ? Json.fail("缺少学生") : Json.ok(best);
        });

        s.on("/Interface/App/Schedule/QuestionSelect", req -> {
            int scheduleId = req.intParam("ScheduleID", -1);
            JsonArray list = new JsonArray();
            for (JsonObject q : req.data().rows("Questions")) {
                if (SchoolData.integer(q, "ScheduleID") == scheduleId) {
                    // The stored question rows themselves go into the answer, with their
                    // AnswerList, scores and Times counter.
                    list.add(q);
                }
            }
            return Json.ok(Json.object("QuestionList", list));
        });

        s.on("/Interface/App/Schedule/QuestionDel", req -> {
            JsonObject q = req.data().row("Questions", "ID", req.intParam("QuestionID", -1));
            if (q == null) {
                return Json.fail("题目不存在");
            }
            // Removing the row does not touch tests already started from it, because each test
            // holds its own deep copy of the question.
            req.data().rows("Questions").remove(q);
            return Json.ok(SchoolData.integer(q, "ID"));
        });

        s.on("/Interface/App/ScheduleQuestion.ashx", ActiveEndpoints::saveQuestion);

        s.on("/Interface/App/Active/TeacherStartTest", req -> {
            SchoolData d = req.data();
            JsonObject q = d.row("Questions", "ID", req.intParam("QuestionID", -1));
            int scheduleId = req.intParam("ScheduleID", -1);
            // The question must belong to the schedule named in the request, so a test cannot be
            // started in another class's schedule.
            if (q == null || SchoolData.integer(q, "ScheduleID") != scheduleId) {
                return Json.fail("题目不存在");
            }
            // Times counts how many tests were started from this question; it lives on the stored
            // question, not on the copy.
            q.addProperty("Times", SchoolData.integer(q, "Times") + 1);
            // The question is deep-copied so that a later QuestionUpdate cannot change the title,
            // options, durations or scores of a test already running; secondsLeft, score and the
            // result routes all read this copy.
            return Json.ok(d.insert("Tests", "ID", Json.object("ScheduleID", scheduleId,
                    "QuestionID", SchoolData.integer(q, "ID"), "Question", q.deepCopy(),
                    "CreateTime", SchoolData.now(), "Answers", new JsonArray())));
        });

        s.on("/Interface/App/Active/StartAnswer.ashx", req -> {
            SchoolData d = req.data();
            JsonObject test = d.row("Tests", "ID", req.intParam("TestID", -1));
            JsonObject student = d.user(req.intParam("StudentID", -1));
            if (test == null || student == null) {
                return Json.fail("测试或学生不存在");
            }
            JsonArray answers = test.getAsJsonArray("Answers");
            // Only a student's first answer counts. A repeat is answered with a success envelope
            // whose value is -1, and the answer already stored is left as it is.
            if (answer(test, SchoolData.integer(student, "ID")) != null) {
                return Json.envelope(true, "已经作答", -1);
            }
            // The answer is normalized before it is scored and stored, so "ca" and "AC" land in
            // the same QueryFinalTest group and score the same.
            String item = normalize(test, req.param("ChooseItem", ""));
            answers.add(Json.object("StudentID", SchoolData.integer(student, "ID"), "Answer", item,
                    "UseTime", req.intParam("Second", 0), "Score", score(test, item), "Time", SchoolData.now()));
            // The value is the number of answers now held by the test, this one included.
            return Json.ok(answers.size());
        });

        s.on("/Interface/App/Active/QueryStatistics.ashx", req -> {
            SchoolData d = req.data();
            JsonObject test = d.row("Tests", "ID", req.intParam("TestID", -1));
            if (test == null) {
                return Json.fail("测试不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : test.getAsJsonArray("Answers")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject u = d.user(SchoolData.integer(a, "StudentID"));
                // Use time and score are sent as strings, with the seconds unit appended to the
                // time. A student whose user row is gone still appears, with an empty name.
                list.add(Json.object("StudentID", SchoolData.integer(a, "StudentID"),
                        "StudentName", u == null ? "" : SchoolData.str(u, "Name"), "ImagePath", "",
                        "UseTime", SchoolData.integer(a, "UseTime") + "秒", "Answer", SchoolData.str(a, "Answer"),
                        "Score", String.valueOf(SchoolData.integer(a, "Score"))));
            }
            return Json.ok(list);
        });

        // One item per distinct answer, then the students who did not answer.
        s.on("/Interface/App/Active/QueryFinalTest.ashx", req -> {
            SchoolData d = req.data();
            JsonObject test = d.row("Tests", "ID", req.intParam("TestID", -1));
            if (test == null) {
                return Json.fail("测试不存在");
            }
            JsonObject q = test.getAsJsonObject("Question");
            // A TreeMap orders the groups by the answer string ("A" before "AB" before "B"), and
            // the unanswered group is appended after them.
            Map<String, JsonArray> items = new TreeMap<>();
            for (JsonElement e : test.getAsJsonArray("Answers")) {
                JsonObject a = e.getAsJsonObject();
                JsonObject row = resultJson(d, SchoolData.integer(a, "StudentID"));
                row.addProperty("UseTime", SchoolData.integer(a, "UseTime") + "秒");
                row.addProperty("Answer", SchoolData.str(a, "Answer"));
                row.addProperty("Score", SchoolData.integer(a, "Score"));
                // Grouping is by the stored, already normalized answer, so each group holds
                // everyone who gave exactly that set of letters or that exact text.
                items.computeIfAbsent(SchoolData.str(a, "Answer"), k -> new JsonArray()).add(row);
            }
            JsonArray none = new JsonArray();
            for (JsonObject u : unanswered(d, test)) {
                none.add(resultJson(d, SchoolData.integer(u, "ID")));
            }
            JsonArray value = new JsonArray();
            for (Map.Entry<String, JsonArray> e : items.entrySet()) {
                value.add(Json.object("RightAnswer", rightAnswer(q), "QuestionTitle", SchoolData.str(q, "Title"),
                        "Item", e.getKey(), "List", e.getValue()));
            }
            // The unanswered group is added only when someone is missing, while each answer group
            // exists only because it has at least one row. Every group repeats the right answer
            // and the title.
            if (none.size() > 0) {
                value.add(Json.object("RightAnswer", rightAnswer(q), "QuestionTitle", SchoolData.str(q, "Title"),
                        "Item", NO_ANSWER, "List", none));
            }
            return Json.ok(value);
        });

        s.on("/Interface/App/Active/QueryTestListBySchedule.ashx", req -> {
            int scheduleId = req.intParam("ScheduleID", -1);
            JsonArray list = new JsonArray();
            for (JsonObject t : req.data().rows("Tests")) {
                if (SchoolData.integer(t, "ScheduleID") == scheduleId) {
                    JsonObject q = t.getAsJsonObject("Question");
                    // isSingle is a boolean here, whereas StudentCurrent sends the typeCode string
                    // under the same name.
                    list.add(Json.object("ID", SchoolData.integer(t, "ID"),
                            "isSingle", "单选题".equals(SchoolData.str(q, "QuestionType")),
                            "ChooseNum", q.getAsJsonArray("AnswerList").size(), "CreateTime", SchoolData.str(t, "CreateTime")));
                }
            }
            return Json.ok(list);
        });

        // The students of a schedule by the latest test: right, wrong, unanswered.
        s.on("/Interface/App/Active/BetweenSign.ashx", req -> {
            SchoolData d = req.data();
            JsonObject schedule = d.row("Schedules", "ScheduleID", req.intParam("ScheduleID", -1));
            if (schedule == null) {
                return Json.fail("课程不存在");
            }
            JsonObject test = null;
            // The loop keeps overwriting, so the test chosen is the schedule's last one in Tests
            // table order.
            for (JsonObject t : d.rows("Tests")) {
                if (SchoolData.integer(t, "ScheduleID") == SchoolData.integer(schedule, "ScheduleID")) {
                    test = t;
                }
            }
            JsonArray right = new JsonArray();
            JsonArray wrong = new JsonArray();
            JsonArray none = new JsonArray();
            for (JsonObject u : d.studentsOfSchedule(schedule)) {
                JsonObject a = test == null ? null : answer(test, SchoolData.integer(u, "ID"));
                if (a == null) {
                    none.add(d.studentJson(u));
                } else {
                    // The sorted-letter answer is compared with rightAnswer, whose letters follow
                    // the options' order. For a short answer rightAnswer is "", so only an empty
                    // text counts as right.
                    boolean ok = SchoolData.str(a, "Answer").equals(rightAnswer(test.getAsJsonObject("Question")));
                    (ok ? right : wrong).add(d.studentJson(u));
                }
            }
            JsonArray value = new JsonArray();
            value.add(Json.object("Item", "答对", "List", right));
            value.add(Json.object("Item", "答错", "List", wrong));
            value.add(Json.object("Item", NO_ANSWER, "List", none));
            return Json.ok(value);
        });

        // What the student has to do now: the newest running test he has not answered, and a
        // running sign-in he has not signed. Absent parts are null.
        s.on("/Interface/app/Active/StudentCurrent", req -> {
            SchoolData d = req.data();
            int studentId = req.intParam("StudentID", -1);
            JsonArray tests = new JsonArray();
            JsonObject sign = null;
            // Every schedule that lists the student is visited. sign is overwritten, so if several
            // have a live unsigned sign-in, the last schedule in table order wins.
            for (JsonObject schedule : d.rows("Schedules")) {
                if (!hasStudent(d, schedule, studentId)) {
                    continue;
                }
                JsonObject signIn = runningSignIn(d, schedule);
                if (signIn != null && signedRecord(signIn, studentId) == null) {
                    sign = Json.object("ScheduleId", String.valueOf(SchoolData.integer(schedule, "ScheduleID")),
                            "SignInID", String.valueOf(SchoolData.integer(signIn, "ID")));
                }
                for (JsonObject t : d.rows("Tests")) {
                    // Every test whose time is not up and that the student has not answered goes
                    // into the list, across all his schedules.
                    long left = secondsLeft(t);
                    if (SchoolData.integer(t, "ScheduleID") == SchoolData.integer(schedule, "ScheduleID")
                            && left > 0 && answer(t, studentId) == null) {
                        JsonObject q = t.getAsJsonObject("Question");
                        tests.add(Json.object("chooseNum", String.valueOf(q.getAsJsonArray("AnswerList").size()),
                                "questionTitle", SchoolData.str(q, "Title"),
                                "ScheduleId", String.valueOf(SchoolData.integer(t, "ScheduleID")),
                                "testId", String.valueOf(SchoolData.integer(t, "ID")),
                                "testSecont", String.valueOf(left), "isSingle", typeCode(SchoolData.str(q, "QuestionType"))));
                    }
                }
            }
            // ask is always null here. An empty test list is sent as null rather than [], like a
            // missing sign.
            return Json.ok(Json.object("ask", null, "testList", tests.size() == 0 ? null : tests, "sign", sign));
        });

        // The outside attendance service: a QR code shown in the classroom holds
        // {"LessonDate","LessonTime","RoomID","LsCode"}: the lesson's date (yyyy-MM-dd), its start
        // (HH:mm), the classroom's number and the lesson code (the schedule's id).
        s.on("/api/CourseTable/QRCodeAtten", req -> {
            SchoolData d = req.data();
            // The body is parsed as a JSON object. LsCode goes through parseInt, so a code that is
            // not a number becomes -1 and finds no schedule.
            JsonObject in = JsonParser.parseString(new String(req.body, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject schedule = d.row("Schedules", "ScheduleID", parseInt(SchoolData.str(in, "LsCode")));
            JsonObject room = schedule == null ? null : d.row("ClassRooms", "ClassRoomID", SchoolData.integer(schedule, "ClassRoomID"));
            String start = schedule == null ? "" : SchoolData.str(schedule, "StartTime");
            // LessonDate, a space and LessonTime must be a prefix of the schedule's StartTime
            // string, so a StartTime that goes on with seconds still matches. The RoomID must also
            // equal the classroom's ClassRoomNO exactly.
            if (room == null || !start.startsWith(SchoolData.str(in, "LessonDate") + " " + SchoolData.str(in, "LessonTime"))
                    || !SchoolData.str(room, "ClassRoomNO").equals(SchoolData.str(in, "RoomID"))) {
                // The checks run in a fixed order with string codes: 1 bad code, 2 not on the
                // roll, 3 outside class time, 4 already attended, 0 success. A student with a bad
                // code is therefore told only that the code is invalid.
                return Json.object("Code", "1", "Msg", "二维码无效");
            }
            JsonObject student = null;
            // Students are matched on their No against StuNo. If two share a No, the last one
            // wins.
            for (JsonObject u : d.studentsOfSchedule(schedule)) {
                if (SchoolData.str(u, "No").equals(SchoolData.str(in, "StuNo"))) {
                    student = u;
                }
            }
            if (student == null) {
                return Json.object("Code", "2", "Msg", "您不在该课程的学生名单中");
            }
            if (!SchoolData.isRunning(schedule)) {
                return Json.object("Code", "3", "Msg", "不在上课时间");
            }
            // Only earlier QR records count as already attended here. A sign-in through
            // StudentSignIn does not block a QR attendance for the same schedule.
            for (JsonObject a : d.rows("Attendances")) {
                if (SchoolData.integer(a, "ScheduleID") == SchoolData.integer(schedule, "ScheduleID")
                        && SchoolData.integer(a, "StudentID") == SchoolData.integer(student, "ID")) {
                    return Json.object("Code", "4", "Msg", "您已经签到");
                }
            }
            d.insert("Attendances", "ID", Json.object("ScheduleID", SchoolData.integer(schedule, "ScheduleID"),
                    "StudentID", SchoolData.integer(student, "ID"), "Time", SchoolData.now()));
            return Json.object("Code", "0", "Msg", SchoolData.str(student, "Name") + " 扫码签到成功");
        });

        // The attendance page of a lesson: t teacher's number, r classroom name, d the lesson's end.
        s.on("/api/CourseTable/GetAttenUrl", req -> {
            SchoolData d = req.data();
            JsonObject teacher = null;
            // t is matched against the No of every user row. With duplicates the last match is
            // used.
            for (JsonObject u : d.rows("Users")) {
                if (req.param("t", "").equals(SchoolData.str(u, "No"))) {
                    teacher = u;
                }
            }
            for (JsonObject schedule : d.rows("Schedules")) {
                JsonObject room = d.row("ClassRooms", "ClassRoomID", SchoolData.integer(schedule, "ClassRoomID"));
                // All three must match exactly: r against ClassRoomName, d against the stored
                // StopTime string, and the user must be among the schedule's Teachers. The first
                // schedule that passes gives the address.
                if (teacher != null && room != null && req.param("r", "").equals(SchoolData.str(room, "ClassRoomName"))
                        && req.param("d", "").equals(SchoolData.str(schedule, "StopTime"))
                        && teaches(schedule, SchoolData.integer(teacher, "ID"))) {
                    // The address points back at this server's AttenPage route and carries the
                    // schedule id in the query.
                    return Json.object("Msg", "", "Code", "0", "RedirectUrl", "http://" + req.server.getPlatform()
                            + "/api/CourseTable/AttenPage?ScheduleID=" + SchoolData.integer(schedule, "ScheduleID"));
                }
            }
            return Json.object("Msg", "未找到课程", "Code", "1", "RedirectUrl", null);
        });

        s.on("/api/CourseTable/AttenPage", req -> {
            SchoolData d = req.data();
            JsonObject schedule = d.row("Schedules", "ScheduleID", req.intParam("ScheduleID", -1));
            if (schedule == null) {
                // An unknown schedule gives a 404 with no body instead of a Json failure, because
                // this route serves a browser page.
                req.status = 404;
                return null;
            }
            StringBuilder html = new StringBuilder("<html><body><h3>" + SchoolData.str(schedule, "Title") + "</h3><ul>");
            for (JsonObject u : d.studentsOfSchedule(schedule)) {
                html.append("<li>").append(SchoolData.str(u, "Name"))
                        .append(attended(d, schedule, SchoolData.integer(u, "ID")) ? " 已签到" : " 未签到").append("</li>");
            }
            req.contentType = "text/html; charset=utf-8";
            return html.append("</ul></body></html>").toString();
        });
    }

    // ---- sign-ins ---------------------------------------------------------------------------

    /** The schedule's sign-in that is neither stopped nor past the class's end, or null. */
    static JsonObject runningSignIn(SchoolData d, JsonObject schedule) {
        // Only the latest sign-in of the schedule is considered. An older one that was never
        // stopped does not make the schedule count as signing.
        JsonObject s = latestSignIn(d, SchoolData.integer(schedule, "ScheduleID"));
        return s != null && !SchoolData.bool(s, "Stopped") && !classOver(schedule) ? s : null;
    }

    static JsonObject latestSignIn(SchoolData d, int scheduleId) {
        JsonObject found = null;
        for (JsonObject s : d.rows("SignIns")) {
            if (SchoolData.integer(s, "ScheduleID") == scheduleId) {
                found = s;
            }
        }
        return found;
    }

    private static boolean classOver(JsonObject schedule) {
        // The class is over once the current local time is strictly after the schedule's StopTime,
        // as parsed by SchoolData.time.
        return LocalDateTime.now().isAfter(SchoolData.time(SchoolData.str(schedule, "StopTime")));
    }

    private static JsonObject signedRecord(JsonObject signIn, int studentId) {
        for (JsonElement e : signIn.getAsJsonArray("Signed")) {
            if (SchoolData.integer(e.getAsJsonObject(), "StudentID") == studentId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Signs one student in; returns the app's code. */
    static synchronized int signIn(SchoolData d, JsonObject signIn, String studentId, String reason) {
        // synchronized on the class, so the check that a student has not signed and the add of his
        // record cannot interleave between two requests. The order of the checks decides the code:
        // a student already signed still gets -2 after the sign-in is stopped or the class has
        // ended.
        JsonObject schedule = signIn == null ? null : d.row("Schedules", "ScheduleID", SchoolData.integer(signIn, "ScheduleID"));
        int id = parseInt(studentId);
        if (schedule == null || !hasStudent(d, schedule, id)) {
            return -1;
        }
        if (signedRecord(signIn, id) != null) {
            return -2;
        }
        if (SchoolData.bool(signIn, "Stopped")) {
            return -3;
        }
        if (classOver(schedule)) {
            return -4;
        }
        signIn.getAsJsonArray("Signed").add(Json.object("StudentID", id, "Time", SchoolData.now(), "Reason", reason));
        return 0;
    }

    private static boolean hasStudent(SchoolData d, JsonObject schedule, int studentId) {
        for (JsonObject u : d.studentsOfSchedule(schedule)) {
            if (SchoolData.integer(u, "ID") == studentId) {
                return true;
            }
        }
        return false;
    }

    private static boolean teaches(JsonObject schedule, int teacherId) {
        // Teachers is an array of objects with a TeacherID. The first match ends the search.
        for (JsonElement t : schedule.getAsJsonArray("Teachers")) {
            if (SchoolData.integer(t.getAsJsonObject(), "TeacherID") == teacherId) {
                return true;
            }
        }
        return false;
    }

    static boolean attended(SchoolData d, JsonObject schedule, int studentId) {
        for (JsonObject a : d.rows("Attendances")) {
            if (SchoolData.integer(a, "ScheduleID") == SchoolData.integer(schedule, "ScheduleID")
                    && SchoolData.integer(a, "StudentID") == studentId) {
                return true;
            }
        }
        for (JsonObject s : d.rows("SignIns")) {
            if (SchoolData.integer(s, "ScheduleID") == SchoolData.integer(schedule, "ScheduleID")
                    && signedRecord(s, studentId) != null) {
                return true;
            }
        }
        return false;
    }

    // ---- questions and tests ------------------------------------------------------------------

    /** Handle=QuestionAdd or QuestionUpdate (with QuestionID); options in the QuestionContent JSON array. */
    private static Object saveQuestion(SchoolServer.Request req) {
        SchoolData d = req.data();
        // Handle must be QuestionAdd or QuestionUpdate, type must be one that typeCode knows, and
        // Title must not be empty. Any other input, an unknown schedule or an unknown QuestionID
        // on update gives -1 inside a success envelope, not a failure.
        String handle = req.param("Handle", "");
        String type = req.param("QuestionType", "");
        JsonObject schedule = d.row("Schedules", "ScheduleID", req.intParam("ScheduleID", -1));
        // An update edits the stored row in place. An add starts from an empty object that has no
        // ID yet.
        JsonObject q = "QuestionUpdate".equals(handle) ? d.row("Questions", "ID", req.intParam("QuestionID", -1)) : new JsonObject();
        if (schedule == null || q == null || typeCode(type) == null || req.param("Title", "").isEmpty()
                || !("QuestionAdd".equals(handle) || "QuestionUpdate".equals(handle))) {
            return Json.ok(-1);
        }
        JsonArray options = new JsonArray();
        // Short answers keep an empty AnswerList. For the choice types QuestionContent must be a
        // JSON array of objects, and each one keeps only its Content and its IsCorret flag.
        if (!"简答题".equals(type)) {
            JsonArray content = JsonParser.parseString(req.param("QuestionContent", "[]")).getAsJsonArray();
            for (JsonElement e : content) {
                JsonObject o = e.getAsJsonObject();
                options.add(Json.object("Content", SchoolData.str(o, "Content"), "IsCorret", SchoolData.bool(o, "IsCorret")));
            }
        }
        q.addProperty("ScheduleID", SchoolData.integer(schedule, "ScheduleID"));
        q.addProperty("Title", req.param("Title", ""));
        q.addProperty("QuestionType", type);
        q.addProperty("Duration", req.intParam("Duration", 0));
        q.addProperty("EqualScore", req.intParam("EqualScore", 0));
        for (String key : new String[]{"SubsetSocre", "SupersetScore", "IntersectScore", "UnrelatedScore"}) {
            // A score parameter that is absent or not a number comes back as the MIN_VALUE default
            // and is stored as JSON null, not as 0.
            int v = req.intParam(key, Integer.MIN_VALUE);
            q.add(key, v == Integer.MIN_VALUE ? JsonNull.INSTANCE : Json.tree(v));
        }
        // Times is set only the first time, so an update keeps the count of tests already started.
        if (!q.has("Times")) {
            q.addProperty("Times", 0);
        }
        q.add("AnswerList", options);
        // An add inserts the question and uses the number insert returns. An update keeps its ID
        // and is not inserted again.
        int id = q.has("ID") ? SchoolData.integer(q, "ID") : d.insert("Questions", "ID", q);
        for (int i = 0; i < options.size(); i++) {
            // Option ids need the question id, so they are set afterwards as id·10 plus a 1-based
            // position. For question 7 the three options become 71, 72 and 73.
            options.get(i).getAsJsonObject().addProperty("ID", id * 10 + i + 1);
        }
        return Json.ok(id);
    }

    /** "0" single choice, "1" multiple choice, "3" short answer (PushMessageModel's codes), or null. */
    static String typeCode(String type) {
        // Any other type string, including an empty one, gives null. saveQuestion uses that null
        // to reject the question.
        return "单选题".equals(type) ? "0" : "多选题".equals(type) ? "1" : "简答题".equals(type) ? "3" : null;
    }

    /** The correct letters in order, e.g. "AC" ("" for a short answer). */
    static String rightAnswer(JsonObject q) {
        StringBuilder sb = new StringBuilder();
        // Content of each option flagged IsCorret is appended in list order. With options A, B, C
        // where A and C are correct, the result is "AC"; with none flagged it is "".
        for (JsonElement e : q.getAsJsonArray("AnswerList")) {
            if (SchoolData.bool(e.getAsJsonObject(), "IsCorret")) {
                sb.append(SchoolData.str(e.getAsJsonObject(), "Content"));
            }
        }
        return sb.toString();
    }

    /** A choice answer as its distinct letters in order ("DBB" gives "BD"); a text answer as typed. */
    static String normalize(JsonObject test, String item) {
        // The check reads the test's own copy of the question, so a text answer is kept exactly as
        // typed, case included.
        if ("简答题".equals(SchoolData.str(test.getAsJsonObject("Question"), "QuestionType"))) {
            return item;
        }
        StringBuilder sb = new StringBuilder();
        // The answer is upper-cased, then a TreeSet keeps one of each character, sorted. Any
        // character counts, so "a, c" gives " ,AC" with its space and comma.
        for (char c : new TreeSet<>(letters(item.toUpperCase()))) {
            sb.append(c);
        }
        return sb.toString();
    }

    private static List<Character> letters(String s) {
        List<Character> list = new ArrayList<>();
        for (char c : s.toCharArray()) {
            list.add(c);
        }
        return list;
    }

    /**
     * The score of a choice answer: EqualScore when it is the right set; for a multiple choice a part
     * of it scores SubsetSocre, a set holding it SupersetScore, one sharing letters IntersectScore;
     * no common letter UnrelatedScore. A missing score counts 0; short answers score 0.
     */
    static int score(JsonObject test, String item) {
        JsonObject q = test.getAsJsonObject("Question");
        if ("简答题".equals(SchoolData.str(q, "QuestionType"))) {
            return 0;
        }
        // Both sides become sets of characters, so the comparison ignores order and repeats.
        TreeSet<Character> right = new TreeSet<>(letters(rightAnswer(q)));
        TreeSet<Character> given = new TreeSet<>(letters(item));
        String key;
        if (given.equals(right)) {
            key = "EqualScore";
        } else if ("单选题".equals(SchoolData.str(q, "QuestionType"))) {
            key = "UnrelatedScore";
        } else if (right.containsAll(given) && !given.isEmpty()) {
            key = "SubsetSocre";
        } else if (given.containsAll(right)) {
            key = "SupersetScore";
        } else {
            // retainAll changes given, which is no longer needed after this, so keeping only the
            // shared letters tells intersecting apart from unrelated.
            given.retainAll(right);
            key = given.isEmpty() ? "UnrelatedScore" : "IntersectScore";
        }
        return SchoolData.integer(q, key);
    }

    private static JsonObject answer(JsonObject test, int studentId) {
        // A linear scan of the test's answers. Since StartAnswer refuses a second answer, there is
        // at most one match per student.
        for (JsonElement e : test.getAsJsonArray("Answers")) {
            if (SchoolData.integer(e.getAsJsonObject(), "StudentID") == studentId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> unanswered(SchoolData d, JsonObject test) {
        List<JsonObject> list = new ArrayList<>();
        // The roll is taken from the schedule as it is now, so a student added after the test
        // started also counts as not having answered.
        JsonObject schedule = d.row("Schedules", "ScheduleID", SchoolData.integer(test, "ScheduleID"));
        for (JsonObject u : d.studentsOfSchedule(schedule)) {
            if (answer(test, SchoolData.integer(u, "ID")) == null) {
                list.add(u);
            }
        }
        return list;
    }

    /** A student as StudentTestResultModel reads it (no answer yet). */
    private static JsonObject resultJson(SchoolData d, int studentId) {
        // The user is looked up by ID and read directly; the answer fields start empty or 0, and
        // QueryFinalTest fills them for students who answered.
        JsonObject u = d.user(studentId);
        return Json.object("StudentID", studentId, "StudentName", SchoolData.str(u, "Name"), "ImagePath", "",
                "UseTime", "", "Answer", "", "Sex", SchoolData.bool(u, "Sex"), "StudentNo", SchoolData.str(u, "No"),
                "Score", 0);
    }

    /** Seconds left to answer a test (its question's Duration from its start), 0 when over. */
    static long secondsLeft(JsonObject test) {
        // The elapsed time is measured from the test's CreateTime to now, in whole seconds. With
        // Duration 60: after 45 s the result is 15, after 90 s max(0, -30) gives 0, and a question
        // with Duration 0 is never open.
        long used = Duration.between(SchoolData.time(SchoolData.str(test, "CreateTime")), LocalDateTime.now()).getSeconds();
        return Math.max(0, SchoolData.integer(test.getAsJsonObject("Question"), "Duration") - used);
    }

    private static int parseInt(String s) {
        try {
            // null, blank or non-numeric text gives -1, the same value the handlers use as their
            // default id, so it matches no row.
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
