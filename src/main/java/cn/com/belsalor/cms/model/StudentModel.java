/*
 * Holds one student parsed from JSON, plus two flags that create never sets and that change only
 * through their setters. create(JSONObject) accepts both capitalized and lower-camel spellings of
 * the keys. create(JSONArray) builds a list from an array and drops entries whose student ID
 * already appeared, using the ID-based equals.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentModel implements Serializable {
    private int studentID;
    private String studentName;
    private String studentNo;
    private boolean isMan;
    private boolean showCheckedBox;
    private boolean checked;

    public int getStudentID() {
        return studentID;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentNo() {
        return studentNo;
    }

    public void setStudentNo(String studentNo) {
        this.studentNo = studentNo;
    }

    public boolean isMan() {
        return isMan;
    }

    public void setMan(boolean man) {
        isMan = man;
    }

    public boolean isShowCheckedBox() {
        return showCheckedBox;
    }

    public void setShowCheckedBox(boolean showCheckedBox) {
        this.showCheckedBox = showCheckedBox;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "StudentModel{" +
                "studentID=" + studentID +
                ", studentName='" + studentName + '\'' +
                ", studentNo='" + studentNo + '\'' +
                ", isMan=" + isMan +
                ", showCheckedBox=" + showCheckedBox +
                ", checked=" + checked +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests on studentID alone, so two students with ID 0, for instance both missing
        // an ID key, count as equal; a null argument reaches Object.equals and gives false.
        StudentModel _o = (StudentModel) o;
        if (null!=_o){
            return this.getStudentID()==_o.getStudentID();
        }
        return super.equals(o);
    }

    /**
     * Each key is tried in its capitalized form and then its lower-camel form, so when both appear
     * the later read wins: {"StudentID":3,"studentID":5} yields ID 5. An exception from any getter
     * ends the parse, keeping the fields set so far and leaving the rest at their defaults.
     */
    public static StudentModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            StudentModel o = null;
            try {
                o = new StudentModel();
                if (jsonObject.has("StudentID")) {
                    o.setStudentID(jsonObject.getInt("StudentID"));
                }
                if (jsonObject.has("studentID")) {
                    o.setStudentID(jsonObject.getInt("studentID"));
                }
                if (jsonObject.has("StudentName")) {
                    o.setStudentName(jsonObject.getString("StudentName"));
                }
                if (jsonObject.has("studentName")) {
                    o.setStudentName(jsonObject.getString("studentName"));
                }
                if (jsonObject.has("StudentNo")) {
                    o.setStudentNo(jsonObject.getString("StudentNo"));
                }
                // Both "Sex" and "sex" are read as booleans into isMan; a value that cannot be
                // read as a boolean throws and ends the parse.
                if (jsonObject.has("Sex")) {
                    o.setMan(jsonObject.getBoolean("Sex"));
                }
                if (jsonObject.has("sex")) {
                    o.setMan(jsonObject.getBoolean("sex"));
                }
            } catch (Exception e) {
                // keep the fields parsed so far
            }
            return o;
        }
        return null;
    }

    /**
     * Returns null for a null or empty array. Because contains uses the ID-based equals, a later
     * entry whose ID is already in the list is dropped: IDs 7, 9, 7 give two students, the first 7
     * and the 9. The check is a linear scan, so building the list takes time quadratic in its
     * length.
     */
    public static List<StudentModel> create(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<StudentModel> list = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        StudentModel o = create(jsonObject);
                        if (o != null) {
                            if (!list.contains(o)) {
                                list.add(o);
                            }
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
