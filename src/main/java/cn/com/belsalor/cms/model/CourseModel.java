/*
 * Holds a course's ID, code and name, built from a JSON object with optional CourseID, CourseName
 * and CourseNo keys; equality and the hash code both come from courseID alone.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description:课程对象
 */
public class CourseModel implements Serializable {
    private int courseID;//课程ID
    private String courseNo;//课程编码
    private String courseName;//课程名字

    public int getCourseID() {
        return courseID;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public String getCourseNo() {
        return courseNo;
    }

    public void setCourseNo(String courseNo) {
        this.courseNo = courseNo;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    @Override
    public boolean equals(Object object) {
        // Anything that is not a CourseModel, null included, becomes null here and ends in
        // Object.equals, which returns false.
        CourseModel courseModel = object instanceof CourseModel ? (CourseModel) object : null;
        if (courseModel != null) {
            return this.getCourseID() == courseModel.getCourseID() ? true : false;
        } else
            return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Matches equals: two courses with ID 4 and different names are equal and both hash to 4.
        return courseID;
    }

    /**
     * Returns null only for null input. A wrong-typed value returns the model filled up to that
     * key, so a non-int CourseID leaves the name and code null as well.
     */
    public static CourseModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            CourseModel model = null;
            try {
                model = new CourseModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (jsonObject.has("CourseID")) {
                    model.setCourseID(jsonObject.getInt("CourseID"));
                }
                if (jsonObject.has("CourseName")) {
                    model.setCourseName(jsonObject.getString("CourseName"));
                }
                if (jsonObject.has("CourseNo")) {
                    model.setCourseNo(jsonObject.getString("CourseNo"));
                }
            } catch (Exception e) {
                return model;
            }
            return model;
        } else
            return null;
    }
}
