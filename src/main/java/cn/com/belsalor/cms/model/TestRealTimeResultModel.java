/*
 * Carries one student's live test result (id, name, image path, time used, answer and score) and
 * parses it from org.json objects and arrays. The array factory creates one model per element
 * through the object factory and collects them in array order. Everything but the student id is
 * kept as the raw JSON string, and no time or score parsing happens here. Neither factory lets an
 * exception escape.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestRealTimeResultModel implements Serializable {
    private int StudentID;
    private String StudentName;
    private String ImagePath;
    private String UseTime;
    private String Answer;
    /**
     * Kept as the JSON string, not as a number.
     */
    private String Score;

    public int getStudentID() {
        return StudentID;
    }

    public void setStudentID(int studentID) {
        StudentID = studentID;
    }

    public String getStudentName() {
        return StudentName;
    }

    public void setStudentName(String studentName) {
        StudentName = studentName;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String score) {
        Score = score;
    }

    public static TestRealTimeResultModel create(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                TestRealTimeResultModel testRealTimeResultModel;
                try {
                    testRealTimeResultModel = new TestRealTimeResultModel();
                } catch (Exception e1) {
                    return null;
                }
                // Each key is optional, so a missing key leaves its field at the default, 0 or
                // null. A read that throws, such as getInt on a non-numeric "StudentID", skips
                // every later key, but the model is still returned.
                try {
                    if (jsonObject.has("StudentID")) {
                        testRealTimeResultModel.setStudentID(jsonObject.getInt("StudentID"));
                    }
                    if (jsonObject.has("StudentName")) {
                        testRealTimeResultModel.setStudentName(jsonObject.getString("StudentName"));
                    }
                    if (jsonObject.has("ImagePath")) {
                        testRealTimeResultModel.setImagePath(jsonObject.getString("ImagePath"));
                    }
                    if (jsonObject.has("UseTime")) {
                        testRealTimeResultModel.setUseTime(jsonObject.getString("UseTime"));
                    }
                    if (jsonObject.has("Answer")) {
                        testRealTimeResultModel.setAnswer(jsonObject.getString("Answer"));
                    }
                    if (jsonObject.has("Score")) {
                        testRealTimeResultModel.setScore(jsonObject.getString("Score"));
                    }
                } catch (Exception e) {

                }
                return testRealTimeResultModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static List<TestRealTimeResultModel> create(JSONArray jsonArray) {
        // Starts null, so a null or empty array yields null instead of an empty list.
        List<TestRealTimeResultModel> testRealTimeResultModelList = null;
        try {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    testRealTimeResultModelList = new ArrayList<>();
                    // If an element is not an object, getJSONObject throws. The outer catch then
                    // ends the loop, and the list built so far is returned.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            TestRealTimeResultModel testRealTimeResultModel = create(jsonObject);
                            if (testRealTimeResultModel != null) {
                                if (!testRealTimeResultModelList.contains(testRealTimeResultModel)) {
                                    testRealTimeResultModelList.add(testRealTimeResultModel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return testRealTimeResultModelList;
    }
}
