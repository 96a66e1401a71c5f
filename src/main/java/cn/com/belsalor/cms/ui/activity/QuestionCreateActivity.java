/*
 * Lets a user create a quiz question for a schedule, or edit an existing one, and post it to the
 * server. initData reads the ScheduleModel and an optional QuestionModel from the Intent, and
 * initUI fills the form from the QuestionModel when there is one. The radio group switches between
 * the choice panel and the short-answer panel. Two popups fill the read-only answer-count and
 * answer fields, and they share the answerNumbers and answerList state with the submit path.
 * doSubmit checks the visible fields, doCreateQuestion builds and posts the request, and the
 * network callback sends handler codes that onHandler turns into closing the screen or a failure
 * toast.
 */
package cn.com.belsalor.cms.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.model.AnswerModel;
import cn.com.belsalor.cms.model.QuestionModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.base.BaseActivity;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_create_question)
public class QuestionCreateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = QuestionCreateActivity.class.getSimpleName();

    /**
     * Message codes the network callback sends to handler and onHandler switches on; the two
     * values only need to differ from each other.
     */
    private static final int HANDLER_MSG_CREATE_QUESTION_FAIL = 1001;
    private static final int HANDLER_MSG_CREATE_QUESTION_SUCCESS = 1002;

    @ViewInject(R.id.toolbar)
    private Toolbar toolbar;

    @ViewInject(R.id.questionTypeGroup)
    private RadioGroup questionTypeGroup;

    @ViewInject(R.id.singleRB)
    private RadioButton singleRB;

    @ViewInject(R.id.multiRB)
    private RadioButton multiRB;

    /**
     * Panel with the title, answer and score fields for single- and multiple-choice questions; it
     * is hidden while the short-answer type is checked.
     */
    @ViewInject(R.id.choiceView)
    private View choiceView;

    /**
     * Holds the three partial-score fields below; it is shown for multiple choice and hidden again
     * when single choice is checked.
     */
    @ViewInject(R.id.partScoreView)
    private View partScoreView;

    @ViewInject(R.id.titleEditText)
    private EditText titleEditText;

    /**
     * Shows the chosen option count; initUI makes it non-focusable, so a tap opens the count
     * picker instead of the keyboard.
     */
    @ViewInject(R.id.answerNumberText)
    private EditText answerNumberText;

    /**
     * Shows the correct letters joined in order, such as "AC"; it is also non-focusable and is
     * filled only by the popups or by initUI.
     */
    @ViewInject(R.id.answerText)
    private EditText answerText;

    /**
     * Quiz time in minutes; doCreateQuestion multiplies it by 60 before sending.
     */
    @ViewInject(R.id.timeEditText)
    private EditText timeEditText;

    @ViewInject(R.id.rightPointEditText)
    private EditText rightPointEditText;

    @ViewInject(R.id.errorPointEditText)
    private EditText errorPointEditText;

    //多选题部分得分,超集得分,交集得分
    @ViewInject(R.id.subsetPointEditText)
    private EditText subsetPointEditText;
    @ViewInject(R.id.supersetPointEditText)
    private EditText supersetPointEditText;
    @ViewInject(R.id.intersectPointEditText)
    private EditText intersectPointEditText;

    //简答题内容，计划时间，正确得分,错误得分
    @ViewInject(R.id.shortAnswerView)
    private View shortAnswerView;
    @ViewInject(R.id.simpleAnswerContentEditText)
    private EditText simpleAnswerContentEditText;
    @ViewInject(R.id.simpleAnswerTimeEditText)
    private EditText simpleAnswerTimeEditText;
    @ViewInject(R.id.simpleAnswerRightScoreEditText)
    private EditText simpleAnswerRightScoreEditText;
    @ViewInject(R.id.simpleAnswerErrorScoreEditText)
    private EditText simpleAnswerErrorScoreEditText;
    /**
     * Short-answer type button; its checked state picks the branch taken in both doSubmit and
     * doCreateQuestion.
     */
    @ViewInject(R.id.textRB)
    private RadioButton textRB;

    /**
     * Null means a new question is being created; when it is set, the form is prefilled and the
     * request becomes an update that carries its id.
     */
    private QuestionModel questionModel;

    /**
     * Number of letter options, one of 4, 5 or 6 when set by the picker. It decides which option
     * rows the answer popup shows and how many option entries doCreateQuestion sends.
     */
    private int answerNumbers = 4;

    private ScheduleModel scheduleModel;

    /**
     * Correct letters. It stays null until an edited question with answers is loaded or the answer
     * popup is opened. In multiple-choice mode it can hold repeats, so every reader that builds
     * text skips letters it has already added.
     */
    private List<String> answerList;

    @Override
    protected void initData(Intent intent) {
        // With a null Intent, both models stay null.
        if (null != intent) {
            scheduleModel = (ScheduleModel) intent
                    .getSerializableExtra("ScheduleModel");
            // finish() does not end this method, so questionModel is still read afterwards.
            if (null == scheduleModel) {
                finish();
            }
            questionModel = (QuestionModel) intent.getSerializableExtra("QuestionModel");
        }
    }

    @Override
    protected void initUI() {
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Focus and cursor are turned off on both fields so a tap only fires the click handler
        // bound in onBtnClick.
        answerNumberText.setCursorVisible(false);
        answerNumberText.setFocusable(false);
        answerNumberText.setFocusableInTouchMode(false);

        answerText.setCursorVisible(false);
        answerText.setFocusable(false);
        answerText.setFocusableInTouchMode(false);

        if (null != questionModel) {
            // The type string is matched against the two literal choice-type names; any other
            // value, including null, is treated as a short-answer question.
            String strQuestionType = questionModel.getQuestionType();
            if ("单选题".equals(strQuestionType)) {
                singleRB.setChecked(true);
                shortAnswerView.setVisibility(View.GONE);
                choiceView.setVisibility(View.VISIBLE);
                titleEditText.setText(questionModel.getTitle());
                // The stored duration is divided by 60 to show minutes, the reverse of the
                // times-60 step used when submitting.
                timeEditText.setText(String.valueOf(questionModel.getDuration() / 60));
                rightPointEditText.setText(String.valueOf(questionModel.getEqualScore()));
                errorPointEditText.setText(String.valueOf(questionModel.getUnrelatedScore()));
            } else if ("多选题".equals(strQuestionType)) {
                multiRB.setChecked(true);
                shortAnswerView.setVisibility(View.GONE);
                choiceView.setVisibility(View.VISIBLE);
                partScoreView.setVisibility(View.VISIBLE);
                subsetPointEditText.setText(String.valueOf(questionModel.getSubsetSocre()));
                supersetPointEditText.setText(String.valueOf(questionModel.getSupersetScore()));
                intersectPointEditText.setText(String.valueOf(questionModel.getIntersectScore()));
                titleEditText.setText(questionModel.getTitle());
                timeEditText.setText(String.valueOf(questionModel.getDuration() / 60));
                rightPointEditText.setText(String.valueOf(questionModel.getEqualScore()));
                errorPointEditText.setText(String.valueOf(questionModel.getUnrelatedScore()));
            } else {//简答题
                shortAnswerView.setVisibility(View.VISIBLE);
                choiceView.setVisibility(View.GONE);
                simpleAnswerContentEditText.setText(questionModel.getTitle());
                textRB.setChecked(true);
                simpleAnswerTimeEditText.setText(String.valueOf(questionModel.getDuration() / 60));
                simpleAnswerRightScoreEditText.setText(String.valueOf(questionModel.getEqualScore()));
                simpleAnswerErrorScoreEditText.setText(String.valueOf(questionModel.getUnrelatedScore()));
            }

            // An answer list with entries sets the option count and rebuilds answerList from it,
            // so an edit can be submitted without opening the answer popup.
            List<AnswerModel> aList = questionModel.getAnswerModelList();
            if (aList != null && aList.size() > 0) {
                // The count is taken straight from the list size, even when that size is outside 4
                // to 6.
                answerNumbers = aList.size();
                answerNumberText.setText(String.valueOf(answerNumbers));
                answerList = new ArrayList<>();
                // Only the content of entries marked correct is kept; null entries are skipped.
                for (AnswerModel answerModel : aList) {
                    if (answerModel != null && answerModel.isCorrect()) {
                        answerList.add(answerModel.getContent());
                    }
                }
                String str = "";
                // Case-insensitive sort so the joined text reads in letter order. For example,
                // correct answers "C" and "A" become [A, C] and the text "AC".
                Collections.sort(answerList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return ((String) o1).compareToIgnoreCase(((String) o2)) < 0 ? -1 : 1;
                    }
                });
                if (answerList.size() > 0) {
                    for (String answer : answerList) {
                        str += answer;
                    }
                }
                answerText.setText(str);
            }
        }
    }

    @Override
    protected void initListeners() {
        // The activity itself handles type changes; see onCheckedChanged.
        questionTypeGroup.setOnCheckedChangeListener(this);
    }

    /**
     * xUtils binds this one method as the click listener for the submit button and for both
     * read-only fields.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.submitBtn, R.id.answerText, R.id.answerNumberText})
    private void onBtnClick(View view) {
        switch (view.getId()) {
            //提交
            case R.id.submitBtn:
                doSubmit();
                break;
            case R.id.answerNumberText:
                try {
                    // The keyboard is forced open and at once hidden through the window token, so
                    // no keyboard stays up behind the count picker.
                    InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    im.showSoftInput(view, InputMethodManager.SHOW_FORCED);
                    im.hideSoftInputFromWindow(view
                            .getWindowToken(), 0);
                    showSelectAnswerNumberPop();
                } catch (Exception e) {
                }
                break;

            case R.id.answerText:
                try {
                    showSelectAnswerPop();
                } catch (Exception e) {
                }
                break;
        }
    }

    private void doSubmit() {
        // Checks stop at the first empty field and show a toast naming it. The short-answer branch
        // checks only the question text; its time and score fields are not checked here.
        if (!textRB.isChecked()) {
            String strTitle = titleEditText.getText().toString().trim();
            if (null == strTitle || "".equals(strTitle)) {
                ToastUtil.showShortToast(mContext, "请填写标题");
                return;
            }

            String strAnswerNumber = answerNumberText.getText().toString().trim();
            if (null == strAnswerNumber || "".equals(strAnswerNumber)) {
                ToastUtil.showShortToast(mContext, "请填写字母选项个数");
                return;
            }

            String strAnwser = answerText.getText().toString().trim();
            if (null == strAnwser || "".equals(strAnwser)) {
                ToastUtil.showShortToast(mContext, "请填写正确答案");
                return;
            }

            String strTime = timeEditText.getText().toString().trim();
            if (null == strTime || "".equals(strTime)) {
                ToastUtil.showShortToast(mContext, "请填写测验时间");
                return;
            }
        } else {//简答题
            String strAnswerContent = simpleAnswerContentEditText.getText().toString().trim();
            if (null == strAnswerContent || "".equals(strAnswerContent)) {
                ToastUtil.showShortToast(mContext, "请填写题目");
                return;
            }
        }
        // All checks passed for the type that is checked.
        doCreateQuestion();
    }

    private void doCreateQuestion() {
        LogUtil.i(TAG, "doCreateQuestion");
        try {
            showProgressDialog();
            // One JSON object per letter option, always starting with A to D.
            JSONArray array = new JSONArray();
            try {
                JSONObject objA = new JSONObject();
                // Each object carries the letter under "Content" and, under "IsCorret", whether
                // answerList holds that letter.
                objA.put("Content", "A");
                // If answerList is null, as for a new short-answer question, contains throws, the
                // empty catch below ends the block, and an empty array is sent.
                if (answerList.contains("A")) {
                    objA.put("IsCorret", true);
                } else {
                    objA.put("IsCorret", false);
                }
                array.put(objA);

                JSONObject objB = new JSONObject();
                objB.put("Content", "B");
                if (answerList.contains("B")) {
                    objB.put("IsCorret", true);
                } else {
                    objB.put("IsCorret", false);
                }
                array.put(objB);

                JSONObject objC = new JSONObject();
                objC.put("Content", "C");
                if (answerList.contains("C")) {
                    objC.put("IsCorret", true);
                } else {
                    objC.put("IsCorret", false);
                }
                array.put(objC);

                JSONObject objD = new JSONObject();
                objD.put("Content", "D");
                if (answerList.contains("D")) {
                    objD.put("IsCorret", true);
                } else {
                    objD.put("IsCorret", false);
                }
                array.put(objD);

                // A count of 5 adds E, and a count of 6 adds E and F; any other count sends only A
                // to D. For example, with count 6 and answerList [B, F], only B and F are flagged
                // true.
                if (answerNumbers == 5) {
                    JSONObject objE = new JSONObject();
                    objE.put("Content", "E");
                    if (answerList.contains("E")) {
                        objE.put("IsCorret", true);
                    } else {
                        objE.put("IsCorret", false);
                    }
                    array.put(objE);
                } else if (answerNumbers == 6) {
                    JSONObject objE = new JSONObject();
                    objE.put("Content", "E");
                    if (answerList.contains("E")) {
                        objE.put("IsCorret", true);
                    } else {
                        objE.put("IsCorret", false);
                    }
                    array.put(objE);

                    JSONObject objF = new JSONObject();
                    objF.put("Content", "F");
                    if (answerList.contains("F")) {
                        objF.put("IsCorret", true);
                    } else {
                        objF.put("IsCorret", false);
                    }
                    array.put(objF);
                }
            } catch (Exception e) {

            }


            // The handler endpoint on the server base URL; the "Handle" parameter picks the
            // operation.
            String url = RequestUrlConstants.SERVERURL
                    + "/Interface/App/ScheduleQuestion.ashx";
            BaseRequestParams mParams = new BaseRequestParams();
            mParams.setUri(url);
            // An edited question sends QuestionUpdate with its id; a new one sends QuestionAdd.
            if (null != questionModel) {
                mParams.addQueryStringParameter("Handle", "QuestionUpdate");
                mParams.addQueryStringParameter("QuestionID", String.valueOf(questionModel.getId()));
            } else {
                mParams.addQueryStringParameter("Handle", "QuestionAdd");
            }
            mParams.addQueryStringParameter("ScheduleID", String.valueOf(scheduleModel.getScheduleID()));
            // The three partial-score fields are sent whatever the type, as whatever text they
            // hold.
            mParams.addQueryStringParameter("SubsetSocre", subsetPointEditText.getText().toString().trim());//部分得分
            mParams.addQueryStringParameter("SupersetScore", supersetPointEditText.getText().toString().trim());//超集得分
            mParams.addQueryStringParameter("IntersectScore", intersectPointEditText.getText().toString().trim());//交集得分
            // Only the option array goes in the request body; every other value goes in the query
            // string.
            mParams.addBodyParameter("QuestionContent", array.toString());
            if (singleRB.isChecked()) {
                mParams.addQueryStringParameter("QuestionType", "单选题");
                mParams.addQueryStringParameter("Title", titleEditText.getText().toString().trim());
                // Minutes become seconds, so "5" is sent as 300. Integer.parseInt throws on empty
                // or non-numeric text, and that exception reaches the outer catch before any
                // request is made.
                mParams.addQueryStringParameter("Duration", String.valueOf(Integer.parseInt(timeEditText.getText().toString().trim()) * 60));
                mParams.addQueryStringParameter("EqualScore", rightPointEditText.getText().toString().trim());
                mParams.addQueryStringParameter("UnrelatedScore", errorPointEditText.getText().toString().trim());
            } else if (multiRB.isChecked()) {
                mParams.addQueryStringParameter("QuestionType", "多选题");
                mParams.addQueryStringParameter("Duration", String.valueOf(Integer.parseInt(timeEditText.getText().toString().trim()) * 60));
                mParams.addQueryStringParameter("Title", titleEditText.getText().toString().trim());
                mParams.addQueryStringParameter("EqualScore", rightPointEditText.getText().toString().trim());
                mParams.addQueryStringParameter("UnrelatedScore", errorPointEditText.getText().toString().trim());
            } else {//简答题
                mParams.addQueryStringParameter("QuestionType", "简答题");
                mParams.addQueryStringParameter("Title", simpleAnswerContentEditText.getText().toString().trim());
                // doSubmit does not check this field, so an empty short-answer time reaches
                // parseInt here and ends in the outer catch.
                mParams.addQueryStringParameter("Duration", String.valueOf(Integer.parseInt(simpleAnswerTimeEditText.getText().toString().trim()) * 60));
                mParams.addQueryStringParameter("EqualScore", simpleAnswerRightScoreEditText.getText().toString().trim());
                mParams.addQueryStringParameter("UnrelatedScore", simpleAnswerErrorScoreEditText.getText().toString().trim());
            }

            // The post runs asynchronously; the progress dialog shown above stays open until a
            // handler code is processed.
            x.http().post(mParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject objundo = new JSONObject(result);
                        // Success needs "Success" true and a "Value" other than -1. For example,
                        // {"Success":true,"Value":12} succeeds, while a Value of -1 or a missing
                        // Success fails. A missing Value makes get throw, and the catch below
                        // reports failure.
                        if (objundo.has("Success") && objundo.getBoolean("Success") && null != objundo.get("Value") && objundo.getInt("Value") != -1) {
                            handler.sendEmptyMessage(HANDLER_MSG_CREATE_QUESTION_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(HANDLER_MSG_CREATE_QUESTION_FAIL);
                        }
                    } catch (Exception e) {
                        handler.sendEmptyMessage(HANDLER_MSG_CREATE_QUESTION_FAIL);
                    }
                }

                @Override
                public void onError(Throwable mException, boolean isOnCallback) {
                    handler.sendEmptyMessage(HANDLER_MSG_CREATE_QUESTION_FAIL);
                }

                @Override
                public void onCancelled(CancelledException arg0) {


                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            // e.g. a non-numeric duration: close the progress dialog again
            onCreateQuestionFail();
        }
    }

    @Override
    public void onHandler(int code, int arg1, int arg2, Object info) {
        // Runs the step for each code that the network callback sends.
        switch (code) {
            case HANDLER_MSG_CREATE_QUESTION_FAIL:
                onCreateQuestionFail();
                break;
            case HANDLER_MSG_CREATE_QUESTION_SUCCESS:
                onCreateQuestionSuccess();
                break;
        }
    }

    /**
     * RESULT_OK tells the starting activity that a question was saved before this screen closes.
     */
    private void onCreateQuestionSuccess() {
        LogUtil.i(TAG, "onCreateQuestionFail");
        hideProgressDialog();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The screen stays open with its input kept, so the user can submit again.
     */
    private void onCreateQuestionFail() {
        LogUtil.i(TAG, "onCreateQuestionFail");
        hideProgressDialog();
        ToastUtil.showShortToast(mContext, "题目创建失败");
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Single choice shows the choice panel without partial scores, multiple choice adds the
        // partial-score panel, and the short-answer type swaps to the short-answer panel.
        switch (checkedId) {
            case R.id.singleRB:
                partScoreView.setVisibility(View.GONE);
                shortAnswerView.setVisibility(View.GONE);
                choiceView.setVisibility(View.VISIBLE);
                break;
            case R.id.multiRB:
                shortAnswerView.setVisibility(View.GONE);
                choiceView.setVisibility(View.VISIBLE);
                partScoreView.setVisibility(View.VISIBLE);
                break;
            case R.id.textRB:
                shortAnswerView.setVisibility(View.VISIBLE);
                choiceView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Full-screen popup for picking correct letters. Opening it starts answerList empty, and only
     * OK writes the letters into answerText; any other close restores the earlier answerList.
     */
    private void showSelectAnswerPop() {
        LogUtil.i(TAG, "showSelectAnswerNumberPop");
        final PopupWindow pop = new PopupWindow();
        final ArrayList mList = new ArrayList();
        mList.add("A");
        mList.add("B");
        mList.add("C");
        mList.add("D");
        mList.add("E");
        mList.add("F");
        // The earlier list is kept so that the dismiss listener can restore it when the popup
        // closes without OK.
        final List<String> previousAnswers = answerList;
        answerList = new ArrayList<>();
        // Cancel, a tap above the panel, an outside touch, the back key and the OK path all
        // dismiss the popup, so they all run this restore.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                answerList = previousAnswers;
            }
        });
        // The panel is inflated again on each opening, so no letter starts highlighted and the
        // selection always matches the empty answerList.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_question_answer_panel, null);

        final TextView AText = (TextView) view.findViewById(R.id.AText);
        final TextView BText = (TextView) view.findViewById(R.id.BText);
        final TextView CText = (TextView) view.findViewById(R.id.CText);
        final TextView DText = (TextView) view.findViewById(R.id.DText);
        final TextView EText = (TextView) view.findViewById(R.id.EText);
        final TextView FText = (TextView) view.findViewById(R.id.FText);
        AText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                AText.setTextColor(getResources().getColor(R.color.white));
                // Single choice clears the other highlights and replaces the list with this
                // letter. Multiple choice only appends: a second tap adds the letter again and
                // does not deselect it.
                if (singleRB.isChecked()) {//单选
                    BText.setBackgroundResource(R.drawable.question_textview_border);
                    CText.setBackgroundResource(R.drawable.question_textview_border);
                    DText.setBackgroundResource(R.drawable.question_textview_border);
                    EText.setBackgroundResource(R.drawable.question_textview_border);
                    FText.setBackgroundResource(R.drawable.question_textview_border);
                    BText.setTextColor(getResources().getColor(R.color.black));
                    CText.setTextColor(getResources().getColor(R.color.black));
                    DText.setTextColor(getResources().getColor(R.color.black));
                    EText.setTextColor(getResources().getColor(R.color.black));
                    FText.setTextColor(getResources().getColor(R.color.black));
                    answerList.clear();
                    answerList.add("A");
                } else {//多选
                    answerList.add("A");
                }
            }
        });
        BText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                BText.setTextColor(getResources().getColor(R.color.white));
                if (singleRB.isChecked()) {//单选
                    AText.setBackgroundResource(R.drawable.question_textview_border);
                    CText.setBackgroundResource(R.drawable.question_textview_border);
                    DText.setBackgroundResource(R.drawable.question_textview_border);
                    EText.setBackgroundResource(R.drawable.question_textview_border);
                    FText.setBackgroundResource(R.drawable.question_textview_border);
                    AText.setTextColor(getResources().getColor(R.color.black));
                    CText.setTextColor(getResources().getColor(R.color.black));
                    DText.setTextColor(getResources().getColor(R.color.black));
                    EText.setTextColor(getResources().getColor(R.color.black));
                    FText.setTextColor(getResources().getColor(R.color.black));
                    answerList.clear();
                    answerList.add("B");
                } else {//多选
                    answerList.add("B");
                }
            }
        });
        CText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                CText.setTextColor(getResources().getColor(R.color.white));
                if (singleRB.isChecked()) {//单选
                    AText.setBackgroundResource(R.drawable.question_textview_border);
                    BText.setBackgroundResource(R.drawable.question_textview_border);
                    DText.setBackgroundResource(R.drawable.question_textview_border);
                    EText.setBackgroundResource(R.drawable.question_textview_border);
                    FText.setBackgroundResource(R.drawable.question_textview_border);
                    AText.setTextColor(getResources().getColor(R.color.black));
                    BText.setTextColor(getResources().getColor(R.color.black));
                    DText.setTextColor(getResources().getColor(R.color.black));
                    EText.setTextColor(getResources().getColor(R.color.black));
                    FText.setTextColor(getResources().getColor(R.color.black));
                    answerList.clear();
                    answerList.add("C");
                } else {//多选
                    answerList.add("C");
                }
            }
        });
        DText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                DText.setTextColor(getResources().getColor(R.color.white));
                if (singleRB.isChecked()) {//单选
                    AText.setBackgroundResource(R.drawable.question_textview_border);
                    BText.setBackgroundResource(R.drawable.question_textview_border);
                    CText.setBackgroundResource(R.drawable.question_textview_border);
                    EText.setBackgroundResource(R.drawable.question_textview_border);
                    FText.setBackgroundResource(R.drawable.question_textview_border);
                    AText.setTextColor(getResources().getColor(R.color.black));
                    BText.setTextColor(getResources().getColor(R.color.black));
                    CText.setTextColor(getResources().getColor(R.color.black));
                    EText.setTextColor(getResources().getColor(R.color.black));
                    FText.setTextColor(getResources().getColor(R.color.black));
                    answerList.clear();
                    answerList.add("D");
                } else {//多选
                    answerList.add("D");
                }
            }
        });
        EText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                EText.setTextColor(getResources().getColor(R.color.white));
                if (singleRB.isChecked()) {//单选
                    AText.setBackgroundResource(R.drawable.question_textview_border);
                    BText.setBackgroundResource(R.drawable.question_textview_border);
                    CText.setBackgroundResource(R.drawable.question_textview_border);
                    DText.setBackgroundResource(R.drawable.question_textview_border);
                    FText.setBackgroundResource(R.drawable.question_textview_border);
                    AText.setTextColor(getResources().getColor(R.color.black));
                    BText.setTextColor(getResources().getColor(R.color.black));
                    CText.setTextColor(getResources().getColor(R.color.black));
                    DText.setTextColor(getResources().getColor(R.color.black));
                    FText.setTextColor(getResources().getColor(R.color.black));
                    answerList.clear();
                    answerList.add("E");
                } else {//多选
                    answerList.add("E");
                }
            }
        });
        FText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FText.setBackgroundColor(getResources().getColor(R.color.question_answer_textview_selected));
                FText.setTextColor(getResources().getColor(R.color.white));
                if (singleRB.isChecked()) {//单选
                    AText.setBackgroundResource(R.drawable.question_textview_border);
                    BText.setBackgroundResource(R.drawable.question_textview_border);
                    CText.setBackgroundResource(R.drawable.question_textview_border);
                    DText.setBackgroundResource(R.drawable.question_textview_border);
                    EText.setBackgroundResource(R.drawable.question_textview_border);
                    AText.setTextColor(getResources().getColor(R.color.black));
                    BText.setTextColor(getResources().getColor(R.color.black));
                    CText.setTextColor(getResources().getColor(R.color.black));
                    DText.setTextColor(getResources().getColor(R.color.black));
                    EText.setTextColor(getResources().getColor(R.color.black));
                    answerList.clear();
                    answerList.add("F");
                } else {//多选
                    answerList.add("F");
                }
            }
        });
        // Rows past the option count are hidden. A count of 4 hides E and F, 5 hides F, and any
        // other count shows all six.
        if (answerNumbers == 4) {
            View EView = view.findViewById(R.id.EView);
            EView.setVisibility(View.GONE);
            View FView = view.findViewById(R.id.FView);
            FView.setVisibility(View.GONE);
        } else if (answerNumbers == 5) {
            View FView = view.findViewById(R.id.FView);
            FView.setVisibility(View.GONE);
        }
        TextView cancelText = (TextView) view.findViewById(R.id.cancelText);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        TextView titleText = (TextView) view.findViewById(R.id.titleText);
        titleText.setText("正确答案");
        TextView okText = (TextView) view.findViewById(R.id.okText);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sorts, drops repeats and writes the letters to answerText. For example, taps C,
                // A, C in multiple choice give [A, C, C] after sorting, and the text becomes "AC".
                String str = "";
                Collections.sort(answerList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return ((String) o1).compareToIgnoreCase(((String) o2)) < 0 ? -1 : 1;
                    }
                });
                if (answerList.size() > 0) {
                    for (String answer : answerList) {
                        if (!str.contains(answer)) str += answer;
                    }
                }
                answerText.setText(str);
                // dismiss() runs the dismiss listener, which puts the earlier list back. Keeping
                // the chosen list first and assigning it again after dismiss makes the new
                // selection stick.
                List<String> chosen = answerList;
                pop.dismiss();
                answerList = chosen;
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A finger lifted above the top of the bottom panel closes the popup. Returning
                // true takes every touch on the full-screen root, so touches never reach the
                // activity below.
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        pop.dismiss();
                    }
                }
                return true;
            }
        });
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        // A background drawable is needed for the outside-touch and back-key dismissal set above
        // to take effect on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown full screen, anchored on the first child of the activity content
        // view.
        pop.showAtLocation(((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content))
                        .getChildAt(0),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Picker for the option count. The list order 6, 5, 4 is what getCurrentItem indexes into. A
     * new count drops letters beyond it from answerList and answerText.
     */
    private void showSelectAnswerNumberPop() {
        LogUtil.i(TAG, "showSelectAnswerNumberPop");
        final PopupWindow pop = new PopupWindow();
        final ArrayList mList = new ArrayList();
        // The wheel shows the largest count first, so item index 0 means 6 and index 2 means 4.
        mList.add("6");
        mList.add("5");
        mList.add("4");
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_wheel_option, null);
        final TextView submitText = (TextView) view.findViewById(R.id.btnSubmit);

        final WheelView wv_option = (WheelView) view.findViewById(R.id.wv_option);


        wv_option.setAdapter(new ArrayWheelAdapter(mList));
        wv_option.setCyclic(false);
        wv_option.setTextSize(16);

        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected item is read after dismiss; this popup has no dismiss listener, so
                // dismissing first changes no state.
                pop.dismiss();
                answerNumberText.setText((String) mList.get(wv_option.getCurrentItem()));
                // The same list entry is shown and parsed, so the text and answerNumbers always
                // match.
                answerNumbers = Integer.parseInt((String) mList.get(wv_option.getCurrentItem()));
                if (answerList != null) {
                    // Letters beyond the new count are removed, and repeats are skipped while the
                    // text is rebuilt. For example, answerList [A, E, F] with a new count of 5
                    // becomes [A, E] and the text "AE". With a count of 4, it becomes [A] and "A".
                    if (answerNumbers < 6) answerList.removeAll(Collections.singleton("F"));
                    if (answerNumbers < 5) answerList.removeAll(Collections.singleton("E"));
                    String str = "";
                    for (String answer : answerList) {
                        if (!str.contains(answer)) str += answer;
                    }
                    answerText.setText(str);
                }
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText("选项个数");

        // As in the answer popup, lifting a finger above the wheel panel closes the popup without
        // changing the count.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        pop.dismiss();
                    }
                }
                return true;
            }
        });
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Same full-screen popup setup as the answer popup, so outside touches and the back key
        // also close it.
        pop.setContentView(view);
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.showAtLocation(((ViewGroup) ((Activity) mContext).findViewById(android.R.id.content))
                        .getChildAt(0),
                Gravity.CENTER, 0, 0);
    }

}
