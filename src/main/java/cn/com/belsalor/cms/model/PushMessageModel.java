/*
 * Describes one push message sent to the client, parsed from a JSON object by create. Every value
 * is stored as a String read with getString, so numeric ids and durations stay textual and callers
 * must convert them. Keys are checked one by one in a fixed order; a value that cannot be read
 * ends parsing, and the model is returned with the fields read so far. The QUESTION_TYPE_*
 * constants give string codes whose values match the codes listed for QuestionModel's
 * questionType.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送消息数据模型
 */
public class PushMessageModel implements Serializable {

    /**
     * The codes are strings, not ints, so compare them with equals rather than ==.
     */
    public static final String QUESTION_TYPE_SINGLE_CHOICE = "0";              //单选题
    public static final String QUESTION_TYPE_MULTI_CHOICE = "1";               //多选题
    public static final String QUESTION_TYPE_SIMPLE_ANSWER = "3";              //简答题

    private String pushType;    //推送类型
    private String scheduleId;  //日程表ID
    private String isSingle;
    private String signInID;    //签到ID

    private String testId;      //测试ID
    private String testSecond;  //测试时长(秒)

    private String questionTitle;   //题目内容，推送测试的时候接收

    private String chooseNum;       //单选/多选接收，0，表示答案选项，1、2、3是答案的类型，此变量有值为单选/多选推送，无值表示简答

    public String getChooseNum() {
        return chooseNum;
    }

    public void setChooseNum(String chooseNum) {
        this.chooseNum = chooseNum;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getIsSingle() {
        return isSingle;
    }

    public void setIsSingle(String isSingle) {
        this.isSingle = isSingle;
    }

    public String getSignInID() {
        return signInID;
    }

    public void setSignInID(String signInID) {
        this.signInID = signInID;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestSecond() {
        return testSecond;
    }

    public void setTestSecond(String testSecond) {
        this.testSecond = testSecond;
    }

    /**
     * Prints only the push type, schedule, isSingle and sign-in fields; the test and question
     * fields are left out, so log output will not show them.
     */
    @Override
    public String toString() {
        return "PushMessageModel{" +
                "pushType='" + pushType + '\'' +
                ", scheduleId='" + scheduleId + '\'' +
                ", isSingle='" + isSingle + '\'' +
                ", signInID='" + signInID + '\'' +
                '}';
    }

    /**
     * Returns null for a null argument, otherwise a possibly partly filled model. The case of the
     * JSON keys differs from the field names: ScheduleId, SignInID and QuestionTitle are
     * capitalized, while pushType, isSingle, testId, testSecond and chooseNum are not. A key sent
     * with other casing fails the has check, and its field stays null.
     */
    public static PushMessageModel create(JSONObject jsonObject) {
        if (jsonObject == null) { return null; }

        PushMessageModel pushMessageModel = null;
        try {
            pushMessageModel = new PushMessageModel();
        } catch (Exception e) {
            return null;
        }

        try {

        if (jsonObject.has("pushType")) {
            pushMessageModel.setPushType(jsonObject.getString("pushType"));
        }

        if (jsonObject.has("ScheduleId")) {
            pushMessageModel.setScheduleId(jsonObject.getString("ScheduleId"));
        }

        if (jsonObject.has("isSingle")) {
            pushMessageModel.setIsSingle(jsonObject.getString("isSingle"));
        }

        if (jsonObject.has("SignInID")) {
            pushMessageModel.setSignInID(jsonObject.getString("SignInID"));
        }

        if (jsonObject.has("testId")) {
            pushMessageModel.setTestId(jsonObject.getString("testId"));
        }

        if (jsonObject.has("testSecond")) {
            pushMessageModel.setTestSecond(jsonObject.getString("testSecond"));
        }

        if (jsonObject.has("QuestionTitle")) {
            pushMessageModel.setQuestionTitle(jsonObject.getString("QuestionTitle"));
        }

        // chooseNum is read last, and the field comment ties its presence to choice versus
        // short-answer pushes. If an earlier key fails, this value is never read, so a choice push
        // can look like a short-answer one.
        if (jsonObject.has("chooseNum")) {
            pushMessageModel.setChooseNum(jsonObject.getString("chooseNum"));
        }

        } catch (Exception e) {
            return pushMessageModel;
        }
        return pushMessageModel;
    }

}
