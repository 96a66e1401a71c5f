/*
 * Drives the question screens of a class schedule end to end against the test server. A teacher
 * creates, edits and deletes a question and sends it as a test, a student answers the pushed test,
 * and the live results, statistics and quiz screens read those answers back. Setup either goes
 * through the screens or posts straight to server endpoints through addQuestion and post, and each
 * check reads the server's tables or the views. Steps that switch user call Session.login first,
 * since later requests go out as whoever logged in last. Popups are found through the latest popup
 * window, so the helpers must run in the order the screens open them.
 */
package cn.com.belsalor.cms.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.coursetable.listview.SwipeMenuListView;
import cn.com.belsalor.cms.db.bean.MessageModel;
import cn.com.belsalor.cms.db.manager.MessageDBManager;
import cn.com.belsalor.cms.model.PushMessageModel;
import cn.com.belsalor.cms.model.StudentModel;
import cn.com.belsalor.cms.model.TestRecordModel;
import cn.com.belsalor.cms.testutil.Session;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lvfq.pickerview.lib.WheelView;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Questions of a schedule, tests sent from them, the students' answers, results and statistics, the quiz. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivitiesTest extends InteractTestBase {

    /** Adds a question to schedule 2 as the create screen sends it; returns its id. */
    private int addQuestion(String type, String title, String options) throws Exception {
        // Type and options are URL-encoded but the title is not, so callers pass plain titles. The
        // scores and the 120 s duration are fixed, and the returned id is the server's Value
        // field.
        return post("/Interface/App/ScheduleQuestion.ashx?Handle=QuestionAdd&ScheduleID=2&QuestionType="
                        + URLEncoder.encode(type, "UTF-8") + "&Title=" + title + "&Duration=120&EqualScore=5"
                        + "&SubsetSocre=2&SupersetScore=1&IntersectScore=1&UnrelatedScore=0",
                "QuestionContent=" + URLEncoder.encode(options, "UTF-8")).getInt("Value");
    }

    /**
     * Four options with A and C flagged true under IsCorret, so the correct answer of a question
     * built from it reads AC.
     */
    private static final String AC_OF_4 = "[{\"Content\":\"A\",\"IsCorret\":true},{\"Content\":\"B\",\"IsCorret\":false},"
            + "{\"Content\":\"C\",\"IsCorret\":true},{\"Content\":\"D\",\"IsCorret\":false}]";

    /**
     * First row of the Questions table, which only picks the right question in tests that start
     * with none and add exactly one.
     */
    private JsonObject question() {
        return server.data().rows("Questions").get(0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Looks in whichever popup opened last, so after one popup's confirm button opens another, the
     * next call finds views in the new popup.
     */
    private static View popup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView().findViewById(id);
    }

    /** Picks the option count in the wheel popup and the correct letters in the answer popup. */
    private static void pickOptions(Activity a, int wheelIndex, int... letters) throws Exception {
        // The count is set before the letters because the letter buttons the answer popup offers
        // depend on it: wheel index 2 yields a count of 4, and index 1 offers an E.
        click(a, R.id.answerNumberText);
        ((WheelView) popup(R.id.wv_option)).setCurrentItem(wheelIndex);
        popup(R.id.btnSubmit).performClick();
        click(a, R.id.answerText);
        // Letters are clicked in the order given. For multiple choice the screen shows them in
        // letter order, so C then A shows AC; for single choice it keeps only the last.
        for (int letter : letters) {
            popup(letter).performClick();
        }
        popup(R.id.okText).performClick();
    }

    /** A row of the question list with its swipe menu (edit, delete). */
    private static ViewGroup questionRow(QuestionListActivity a, int position) {
        // getView with a null convertView builds a fresh row from the adapter's current data, so
        // callers fetch the row again after the list reloads.
        ListView list = a.findViewById(R.id.swipeMenuListView);
        return (ViewGroup) list.getAdapter().getView(position, null, list);
    }

    /**
     * With an empty list, the add icon starts the create screen for a result and submitting stores
     * a multiple-choice question. Reporting the result makes the list reload, the row's edit item
     * reopens the form filled from the stored question, and the delete item removes it until the
     * empty view shows again.
     */
    @Test
    public void teacherCreatesEditsAndDeletesAQuestion() throws Throwable {
        Session.login(server, "teacher");
        QuestionListActivity list = start(QuestionListActivity.class,
                intent(QuestionListActivity.class).putExtra("ScheduleModel", schedule(2)));
        Session.idleUntil(() -> shown(list.findViewById(R.id.emptyView)));
        click(list, R.id.addQuestionImage);
        // The create intent is kept so the same request can be answered with RESULT_OK once the
        // form finishes.
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;

        QuestionCreateActivity c = start(QuestionCreateActivity.class, create);
        // Choosing multiple choice reveals the partial-score fields for subset, superset and
        // intersect answers.
        c.findViewById(R.id.multiRB).performClick();
        assertTrue(shown(c.findViewById(R.id.partScoreView)));
        type(c, R.id.titleEditText, "函数的单调性");
        pickOptions(c, 2, R.id.CText, R.id.AText);
        assertEquals("4", text(c, R.id.answerNumberText));
        assertEquals("AC", text(c, R.id.answerText));
        // The time is entered in minutes: 2 here is stored as Duration 120, and the edit form
        // later turns 120 back into 2.
        type(c, R.id.timeEditText, "2");
        type(c, R.id.rightPointEditText, "5");
        // An error score of 0 is what the UnrelatedScore check below expects.
        type(c, R.id.errorPointEditText, "0");
        type(c, R.id.subsetPointEditText, "2");
        type(c, R.id.supersetPointEditText, "1");
        type(c, R.id.intersectPointEditText, "3");
        click(c, R.id.submitBtn);
        Session.idleUntil(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        JsonObject q = question();
        assertEquals("多选题", q.get("QuestionType").getAsString());
        assertEquals(120, q.get("Duration").getAsInt());
        assertEquals(2, q.get("SubsetSocre").getAsInt());
        assertEquals(1, q.get("SupersetScore").getAsInt());
        assertEquals(3, q.get("IntersectScore").getAsInt());
        assertEquals(0, q.get("UnrelatedScore").getAsInt());
        // Rebuilds the correct letters by joining the Content of every option flagged IsCorret, in
        // stored order, which must give AC.
        StringBuilder right = new StringBuilder();
        for (JsonElement option : q.getAsJsonArray("AnswerList")) {
            if (option.getAsJsonObject().get("IsCorret").getAsBoolean()) {
                right.append(option.getAsJsonObject().get("Content").getAsString());
            }
        }
        assertEquals(4, q.getAsJsonArray("AnswerList").size());
        assertEquals("AC", right.toString());

        // Hands the create result to the list as if the screen had returned, which makes it load
        // the new question.
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, null);
        Session.idleUntil(() -> ((ListView) list.findViewById(R.id.swipeMenuListView)).getAdapter() != null);
        ViewGroup row = questionRow(list, 0);
        // Row labels count from 1.
        assertEquals("测试1:", ((TextView) row.findViewById(R.id.indexText)).getText().toString());
        assertEquals("函数的单调性", ((TextView) row.findViewById(R.id.titleText)).getText().toString());
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        QuestionCreateActivity edit = start(QuestionCreateActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        assertTrue(((RadioButton) edit.findViewById(R.id.multiRB)).isChecked());
        assertTrue(shown(edit.findViewById(R.id.partScoreView)));
        assertEquals("AC", text(edit, R.id.answerText));
        assertEquals("2", text(edit, R.id.timeEditText));
        assertEquals("3", text(edit, R.id.intersectPointEditText));
        type(edit, R.id.titleEditText, "函数的奇偶性");
        click(edit, R.id.submitBtn);
        Session.idleUntil(edit::isFinishing);
        // Editing updates the same row instead of adding one, so the table still holds a single
        // question.
        assertEquals(1, server.data().rows("Questions").size());
        assertEquals("函数的奇偶性", question().get("Title").getAsString());

        ((ViewGroup) questionRow(list, 0).getChildAt(1)).getChildAt(1).performClick();
        waitToast("删除题目成功");
        assertTrue(server.data().rows("Questions").isEmpty());
        Session.idleUntil(() -> shown(list.findViewById(R.id.emptyView)));
    }

    /** The checks before a question is sent, and the letters picked for single and multiple choice. */
    @Test
    public void questionChecksAndAnswerLetters() throws Throwable {
        Session.login(server, "teacher");
        QuestionCreateActivity c = start(QuestionCreateActivity.class,
                intent(QuestionCreateActivity.class).putExtra("ScheduleModel", schedule(2)));
        // With every field empty the checks fire one at a time in a fixed order: title, option
        // count, correct answer, then test time. Each toast below names the first field still
        // missing.
        click(c, R.id.submitBtn);
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(c, R.id.titleEditText, "单选");
        click(c, R.id.submitBtn);
        assertEquals("请填写字母选项个数", ShadowToast.getTextOfLatestToast());
        pickOptions(c, 1);
        click(c, R.id.submitBtn);
        assertEquals("请填写正确答案", ShadowToast.getTextOfLatestToast());
        // Single choice keeps only the last letter clicked, so B then E leaves E.
        pickOptions(c, 1, R.id.BText, R.id.EText);
        assertEquals("E", text(c, R.id.answerText));
        click(c, R.id.submitBtn);
        assertEquals("请填写测验时间", ShadowToast.getTextOfLatestToast());
        // Switching to the short-answer type changes which field is reported missing next; still
        // no question has reached the server.
        c.findViewById(R.id.textRB).performClick();
        click(c, R.id.submitBtn);
        assertEquals("请填写题目", ShadowToast.getTextOfLatestToast());
        assertTrue(server.data().rows("Questions").isEmpty());
        c.findViewById(R.id.multiRB).performClick();
        // Back on multiple choice, the answer is shown in letter order whatever the click order,
        // here BE.
        pickOptions(c, 1, R.id.EText, R.id.BText, R.id.EText);
        assertEquals("BE", text(c, R.id.answerText));
        // Four options drop the E.
        click(c, R.id.answerNumberText);
        ((WheelView) popup(R.id.wv_option)).setCurrentItem(2);
        popup(R.id.btnSubmit).performClick();
        assertEquals("B", text(c, R.id.answerText));
    }

    /**
     * Sends a question from the list, answers it as one student through the screen and as a second
     * student through the server. It then checks the live results, the statistics for three
     * students and the schedule's test list.
     */
    @Test
    public void testGoesFromQuestionToAnswersResultsAndStatistics() throws Throwable {
        addQuestion("多选题", "q1", AC_OF_4);
        Session.login(server, "teacher");
        QuestionListActivity list = start(QuestionListActivity.class,
                intent(QuestionListActivity.class).putExtra("ScheduleModel", schedule(2)));
        Session.idleUntil(() -> ((ListView) list.findViewById(R.id.swipeMenuListView)).getAdapter() != null);
        // The start button sends the test and opens the live results screen with a TestID extra;
        // that id ties all later steps together.
        questionRow(list, 0).findViewById(R.id.startTestBtn).performClick();
        waitToast("下发测试成功");
        Intent live = shadowOf(list).getNextStartedActivity();
        String testId = live.getStringExtra("TestID");
        // Built through a controller rather than start, so the screen can be paused, stopped and
        // destroyed at the end.
        ActivityController<TestRealTimeResultActivity> results = Robolectric.buildActivity(TestRealTimeResultActivity.class, live).setup();

        // the student answers the pushed test (PushService fills the model from StudentCurrent)
        Session.login(server, "student");
        // Reads student 201's current test the way the push service would; the JSON keys,
        // testSecont included, are copied into the push model as they stand.
        JSONObject item = post("/Interface/app/Active/StudentCurrent", "StudentID=201")
                .getJSONObject("Value").getJSONArray("testList").getJSONObject(0);
        PushMessageModel push = new PushMessageModel();
        push.setPushType("test");
        push.setChooseNum(item.getString("chooseNum"));
        push.setQuestionTitle(item.getString("questionTitle"));
        push.setScheduleId(item.getString("ScheduleId"));
        push.setTestId(item.getString("testId"));
        push.setTestSecond(item.getString("testSecont"));
        push.setIsSingle(item.getString("isSingle"));
        // A stored message with this test id and status STATUS_UN_DISPOSED lets the check after
        // answering see it change to STATUS_SUCCESS.
        MessageModel message = new MessageModel();
        message.setId(testId);
        message.setStatus("STATUS_UN_DISPOSED");
        MessageDBManager.getInstance().save(message);
        StudentTestActivity s = start(StudentTestActivity.class, intent(StudentTestActivity.class).putExtra("PushMessageModel", push));
        assertEquals("多选题", text(s, R.id.typeText));
        assertEquals("q1", text(s, R.id.questionTitleText));
        assertEquals("刘同学", text(s, R.id.studentNameText));
        // The question has four options, so no E choice is shown.
        assertFalse(shown(s.findViewById(R.id.EView)));
        // Submitting with no choice only shows a toast and leaves the screen open.
        click(s, R.id.submitBtn);
        assertEquals("请先作答", ShadowToast.getTextOfLatestToast());
        click(s, R.id.CView);
        click(s, R.id.AView);
        click(s, R.id.submitBtn);
        waitToast("作答成功");
        assertTrue(s.isFinishing());
        assertEquals("STATUS_SUCCESS", MessageDBManager.getInstance().findById(testId).getStatus());
        // Student 202 answers A straight through the server; A is one of the two correct letters.
        post("/Interface/App/Active/StartAnswer.ashx?ScheduleID=2&Second=9&TestID=" + testId + "&StudentID=202&ChooseItem=A", "");

        // live results, polled every 3 s while the screen is open
        TestRealTimeResultActivity r = results.get();
        ListView rows = r.findViewById(R.id.listView);
        // Advancing 3000 ms lets one poll run, after which the list holds both answers.
        advance(3000);
        Session.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("刘同学", ((TextView) first.findViewById(R.id.nameText)).getText().toString());
        assertEquals("AC", ((TextView) first.findViewById(R.id.answerText)).getText().toString());
        // AC matches the correct answer fully and shows the EqualScore of 5. The second row's A is
        // a subset of AC and shows the SubsetSocre of 2.
        assertEquals("5分", ((TextView) first.findViewById(R.id.scoreText)).getText().toString());
        assertEquals("2分", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.scoreText)).getText().toString());
        click(r, R.id.staticsBtn);
        Intent detail = shadowOf(r).getNextStartedActivity();
        // Once destroyed, the screen's handler must have no message with what 1001 queued, so
        // nothing more is posted after the screen is gone.
        results.pause().stop().destroy();
        assertFalse(((Handler) ReflectionHelpers.getField(r, "handler")).hasMessages(1001));

        // statistics: right, wrong and unanswered buckets
        Session.login(server, "teacher");
        // The detail screen is opened as the teacher, logged in again just above.
        TestDetailActivity d = start(TestDetailActivity.class, detail);
        // Three students split into one right (201), one wrong (202, with A only) and one
        // unanswered, so each bucket shows 1 of 3, printed as 33%.
        waitText(d, R.id.rightAnswerText, "1人 正确率 33%");
        assertEquals("1人 错误率 33%", text(d, R.id.wrongAnswerText));
        assertEquals("1人 未答率 33%", text(d, R.id.noAnswerText));
        assertEquals("陈同学", text(d, R.id.wrongStudent1NameText));
        BarDataSet bars = (BarDataSet) ((BarChart) d.findViewById(R.id.barChart)).getData().getDataSetByIndex(0);
        assertEquals("q1", bars.getLabel());
        // The bar set carries three entries and is labelled with the question title.
        assertEquals(3, bars.getValues().size());
        // Tapping the unanswered list opens a screen given those students as StudentModelList.
        click(d, R.id.noAnswerStudentListView);
        List<?> none = (List<?>) shadowOf(d).getNextStartedActivity().getSerializableExtra("StudentModelList");
        assertEquals("赵同学", ((StudentModel) none.get(0)).getStudentName());

        // The schedule's test list shows the type with its option count, and its row opens a
        // record whose id is the test id sent above.
        TestStasticsActivity h = start(TestStasticsActivity.class,
                intent(TestStasticsActivity.class).putExtra("ScheduleModel", schedule(2)));
        RecyclerView tests = ((PullLoadMoreRecyclerView) h.findViewById(R.id.pullLoadMoreRecyclerView)).getRecyclerView();
        // Waits until the first row has been bound before reading it.
        Session.idleUntil(() -> tests.findViewHolderForAdapterPosition(0) != null);
        View test = tests.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("多选题  4个选项", ((TextView) test.findViewById(R.id.typeText)).getText().toString());
        test.performClick();
        TestRecordModel record = (TestRecordModel) shadowOf(h).getNextStartedActivity().getSerializableExtra("TestRecordModel");
        assertEquals(Integer.parseInt(testId), record.getId());
    }

    /** A single choice keeps the last letter; a short answer sends its text. */
    @Test
    public void studentAnswersSingleChoiceAndShortAnswer() throws Throwable {
        // Each case holds the question type, the isSingle flag sent in the push, and the answer
        // the server must store. For the single choice that is the letter left after clicking A
        // then C; for the short answer it is the typed text.
        String[][] cases = {{"单选题", "0", "C"}, {"简答题", "3", "导数是变化率"}};
        Session.login(server, "student");
        for (String[] c : cases) {
            // Clearing toasts keeps the second round from matching the first round's success
            // toast.
            ShadowToast.reset();
            // Each round adds its own question with no options and starts a test on it directly
            // through the server.
            int question = addQuestion(c[0], "q", "[]");
            String testId = String.valueOf(post("/Interface/App/Active/TeacherStartTest", "ScheduleID=2&QuestionID=" + question).getInt("Value"));
            PushMessageModel push = new PushMessageModel();
            push.setIsSingle(c[1]);
            push.setScheduleId("2");
            push.setTestId(testId);
            push.setTestSecond("60");
            push.setChooseNum("4");
            StudentTestActivity s = start(StudentTestActivity.class, intent(StudentTestActivity.class).putExtra("PushMessageModel", push));
            assertEquals(c[0], text(s, R.id.typeText));
            // A flag of 0 takes the choice branch; any other flag, here 3, fills the text field.
            if ("0".equals(c[1])) {
                click(s, R.id.AView);
                click(s, R.id.CView);
            } else {
                type(s, R.id.simpleAnswerContentEditText, c[2]);
            }
            click(s, R.id.submitBtn);
            waitToast("作答成功");
            // The first answer in this round's test row is the one just submitted.
            JsonObject answer = server.data().row("Tests", "ID", Integer.parseInt(testId))
                    .getAsJsonArray("Answers").get(0).getAsJsonObject();
            assertEquals(c[2], answer.get("Answer").getAsString());
        }
    }

    /**
     * Three students give one per group: one answers CA (the correct letters in another order),
     * one answers B, and one does not answer.
     */
    @Test
    public void quizPicksAStudentOfTheChosenGroup() throws Throwable {
        int question = addQuestion("多选题", "q1", AC_OF_4);
        String testId = String.valueOf(post("/Interface/App/Active/TeacherStartTest", "ScheduleID=2&QuestionID=" + question).getInt("Value"));
        post("/Interface/App/Active/StartAnswer.ashx?ScheduleID=2&Second=5&TestID=" + testId + "&StudentID=201&ChooseItem=CA", "");
        post("/Interface/App/Active/StartAnswer.ashx?ScheduleID=2&Second=5&TestID=" + testId + "&StudentID=202&ChooseItem=B", "");
        Session.login(server, "teacher");
        List<StudentModel> all = StudentModel.create(post("/Interface/App/Schedule/GetAllStudents", "ScheduleID=2").getJSONArray("Value"));
        QuizActivity q = start(QuizActivity.class, intent(QuizActivity.class)
                .putExtra("ScheduleModel", schedule(2)).putExtra("StudentList", (Serializable) all));
        waitText(q, R.id.rightAnswerCheckBox, "答对学生(1人)");
        assertEquals("全部学生(3人)", text(q, R.id.allAnswerCheckBox));
        assertEquals("答错学生(1人)", text(q, R.id.errorAnswerCheckBox));
        assertEquals("未答学生(1人)", text(q, R.id.noAnswerCheckBox));

        // With the wrong-answer group chosen, the first click starts cycling through its students
        // and the second click stops it. The group holds one student, so that student's name must
        // show.
        click(q, R.id.errorAnswerView);
        click(q, R.id.selectedBtn);
        assertEquals("就是他（她）了", text(q, R.id.selectedBtn));
        // A short real pause lets the cycling run before it is stopped.
        Thread.sleep(20);
        click(q, R.id.selectedBtn);
        assertEquals("开始", text(q, R.id.selectedBtn));
        waitText(q, R.id.studentNameText, "陈同学");
    }
}
