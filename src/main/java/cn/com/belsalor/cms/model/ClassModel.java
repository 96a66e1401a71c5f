/*
 * Holds a school class (ID, code, name, school ID and grade ID), maps it to the xUtils database
 * table "class", and parses it from JSON. The object create fills fields from optional keys. The
 * array create runs it for each element and drops later entries whose ClassID matches an earlier
 * one, because List.contains calls equals, which compares classID alone. The same number that
 * marks a table row therefore also decides equality.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Description:班级对象
 */
@Table(name = "class")
public class ClassModel implements Serializable {
    /**
     * Marked as the table's ID column through isId; equals compares this same value.
     */
    @Column(name = "classID", isId = true)
    private int classID;//ID

    @Column(name = "classNo")
    private String classNo;//编码

    @Column(name = "className")
    private String className;//名字

    @Column(name = "schoolID")
    private int schoolID;//学校ID

    @Column(name = "gradeID")
    private int gradeID;//年级ID

    public int getClassID() {
        return classID;
    }

    public void setClassID(int classID) {
        this.classID = classID;
    }

    public String getClassNo() {
        return classNo;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public int getGradeID() {
        return gradeID;
    }

    public void setGradeID(int gradeID) {
        this.gradeID = gradeID;
    }

    @Override
    public String toString() {
        // Every value, ints included, is printed inside single quotes, e.g. classID='7'.
        return "ClassModel{" +
                "classID='" + classID + '\'' +
                ", classNo='" + classNo + '\'' +
                ", className='" + className + '\'' +
                ", schoolID='" + schoolID + '\'' +
                ", gradeID='" + gradeID + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        // A null argument passes the cast and reaches Object.equals, which returns false.
        ClassModel classModel = (ClassModel) object;
        if (classModel != null) {
            return this.getClassID() == classModel.getClassID() ? true : false;
        } else
            return super.equals(object);
    }

    /**
     * Reads keys in the order SchoolID, GradeID, ClassID, ClassName, ClassNo, and the first value
     * of the wrong type ends reading. If GradeID fails, schoolID is kept while classID, className
     * and classNo stay 0, null and null.
     */
    public static ClassModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            ClassModel model = null;
            try {
                model = new ClassModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (jsonObject.has("SchoolID")) {
                    model.setSchoolID(jsonObject.getInt("SchoolID"));
                }
                if (jsonObject.has("GradeID")) {
                    model.setGradeID(jsonObject.getInt("GradeID"));
                }
                if (jsonObject.has("ClassID")) {
                    model.setClassID(jsonObject.getInt("ClassID"));
                }
                if (jsonObject.has("ClassName")) {
                    model.setClassName(jsonObject.getString("ClassName"));
                }
                if (jsonObject.has("ClassNo")) {
                    model.setClassNo(jsonObject.getString("ClassNo"));
                }

            } catch (Exception e) {
                return model;
            }
            return model;
        } else
            return null;
    }

    /**
     * Null or empty input yields null rather than an empty list. For elements with ClassID 1, 2, 1
     * the result holds two models: the first 1 and the 2.
     */
    public static List<ClassModel> create(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<ClassModel> tempList = null;
            try {
                tempList = new ArrayList<>();
            } catch (Exception e) {
                return null;
            }
            ClassModel model = null;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        model = create(jsonObject);
                        if (model != null && !tempList.contains(model)) {
                            tempList.add(model);
                        }
                    }
                }
            } catch (Exception e) {
                // Reached when an element is not a JSON object; the models collected before it are
                // returned.
                return tempList;
            }
            return tempList;
        } else
            return null;
    }
}
