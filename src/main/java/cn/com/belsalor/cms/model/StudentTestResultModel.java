/*
 * Holds one student's test result as read from JSON, with identity fields, a score and answer
 * details. create(JSONObject) fills the fields key by key, and create(JSONArray) applies it to
 * each array element in order.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentTestResultModel implements Serializable {
    private int studentID;
    private String studentName;
    private String studentNo;
    private String imagePath;
    private String useTime;
    private String answer;
    /**
     * Stays 0 when "Score" is absent or is never reached because an earlier key threw, so a zero
     * score and a missing one look the same.
     */
    private int score;
    private boolean sex;

    public void setScore(int score) {
        this.score = score;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public boolean isSex() {
        return sex;
    }

    public void setSex(boolean sex) {
        this.sex = sex;
    }

    public int getStudentID() {
        return studentID;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    public int getScore() {
        return score;
    }

    /**
     * Returns null only for a null argument. Keys are read in the order shown, and the first
     * getter that throws ends the parse: if "Sex" holds a value that cannot be read as a boolean,
     * StudentNo and Score stay null and 0 while the earlier fields keep their values.
     */
    public static StudentTestResultModel create(JSONObject jsonObject) {
        if (null != jsonObject) {
            StudentTestResultModel o = null;
            try {
                o = new StudentTestResultModel();
                if (jsonObject.has("StudentID")) {
                    o.setStudentID(jsonObject.getInt("StudentID"));
                }
                if (jsonObject.has("StudentName")) {
                    o.setStudentName(jsonObject.getString("StudentName"));
                }
                if (jsonObject.has("ImagePath")) {
                    o.setImagePath(jsonObject.getString("ImagePath"));
                }
                if (jsonObject.has("UseTime")) {
                    o.setUseTime(jsonObject.getString("UseTime"));
                }
                if (jsonObject.has("Answer")) {
                    o.setAnswer(jsonObject.getString("Answer"));
                }
                if (jsonObject.has("Sex")) {
                    o.setSex(jsonObject.getBoolean("Sex"));
                }
                if (jsonObject.has("StudentNo")) {
                    o.setStudentNo(jsonObject.getString("StudentNo"));
                }
                if (jsonObject.has("Score")) {
                    o.setScore(jsonObject.getInt("Score"));
                }
            } catch (Exception e) {
                // keep the fields parsed so far
            }
            return o;
        }
        return null;
    }

    /**
     * Unlike StudentModel, this list keeps duplicates, since the class does not override equals
     * and no contains check runs. Returns null for a null or empty array, and stops at the first
     * element that is not a JSON object, returning the results built before it.
     */
    public static List<StudentTestResultModel> create(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<StudentTestResultModel> list = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        StudentTestResultModel o = create(jsonObject);
                        if (o != null) {
                            list.add(o);
                        }
                    }
                }
            } catch (Exception e) {
                // keep the items parsed so far
            }
            return list;
        }
        return null;
    }
}
