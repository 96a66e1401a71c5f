/*
 * Gathers per-question statistics (the right answer, the question title, an item string and a list
 * of student results) parsed from org.json data. The object factory passes the "List" array to
 * StudentTestResultModel.create and stores what that returns. The array factory creates one model
 * per element in array order with no de-duplication. Both factories catch all exceptions.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestStasticsModel implements Serializable {
    private String RightAnswer;
    private String QuestionTitle;
    private String Item;
    /**
     * Set from the "List" key and stays null when that key is absent.
     */
    private List<StudentTestResultModel> studentTestResultModelList;

    public String getRightAnswer() {
        return RightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        RightAnswer = rightAnswer;
    }

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        QuestionTitle = questionTitle;
    }

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public List<StudentTestResultModel> getStudentTestResultModelList() {
        return studentTestResultModelList;
    }

    public void setStudentTestResultModelList(List<StudentTestResultModel> studentTestResultModelList) {
        this.studentTestResultModelList = studentTestResultModelList;
    }

    public static TestStasticsModel create(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                TestStasticsModel testStasticsModel;
                try {
                    testStasticsModel = new TestStasticsModel();
                } catch (Exception e) {
                    return null;
                }
                // A read that throws skips the remaining keys, and the model is returned with the
                // fields set before it.
                try {
                    if (jsonObject.has("RightAnswer")) {
                        testStasticsModel.setRightAnswer(jsonObject.getString("RightAnswer"));
                    }
                    if (jsonObject.has("QuestionTitle")) {
                        testStasticsModel.setQuestionTitle(jsonObject.getString("QuestionTitle"));
                    }
                    if (jsonObject.has("Item")) {
                        testStasticsModel.setItem(jsonObject.getString("Item"));
                    }
                    // The array is handed on even when empty, so for an empty array the stored
                    // value is whatever StudentTestResultModel.create returns for it.
                    if (jsonObject.has("List")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("List");
                        if (jsonArray != null) {
                            testStasticsModel.setStudentTestResultModelList(StudentTestResultModel.create(jsonArray));
                        }
                    }
                } catch (Exception e) {

                }
                return testStasticsModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static List<TestStasticsModel> create(JSONArray jsonArray) {
        // A null or empty array yields null, not an empty list.
        List<TestStasticsModel> testStasticsModelList = null;
        try {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    testStasticsModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            TestStasticsModel testStasticsModel = create(jsonObject);
                            if (testStasticsModel != null) {
                                // Every parsed element is kept, duplicates included. The list
                                // therefore has one entry per object element read before any
                                // failure.
                                testStasticsModelList.add(testStasticsModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return testStasticsModelList;
    }
}
