/*
 * Represents a grade row that the xUtils database annotations map to the table grade, with gradeID
 * as its id column; create builds one from JSON. Equality and hashCode both use gradeID alone, so
 * two instances with the same ID are interchangeable in lists, sets and map keys whatever their
 * names or school.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 年级信息
 */
@Table(name = "grade")
public class GradeModel implements Serializable {

    @Column(name = "gradeID", isId = true)
    private int gradeID;
    @Column(name = "gradeName")
    private String gradeName;
    @Column(name = "schoolID")
    private int schoolID;

    public int getGradeID() {
        return gradeID;
    }

    public void setGradeID(int gradeID) {
        this.gradeID = gradeID;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    @Override
    public String toString() {
        return "GradeModel{" +
                "gradeID='" + gradeID + '\'' +
                ", gradeName='" + gradeName + '\'' +
                ", schoolID='" + schoolID + '\'' +
                '}';
    }

    /**
     * A null argument falls through to Object.equals, which returns false.
     */
    @Override
    public boolean equals(Object obj) {
        GradeModel gradeModel = (GradeModel) obj;
        if (gradeModel != null) {
            return getGradeID() == gradeModel.getGradeID();
        }
        return super.equals(obj);
    }

    /**
     * Returning gradeID directly keeps the hash consistent with equals, since equal grades share
     * an ID.
     */
    @Override
    public int hashCode() {
        return gradeID;
    }

    /**
     * Reads SchoolID, GradeID and GradeName in that order. A conversion failure returns the object
     * with the remaining fields at 0 or null, and an absent GradeID leaves the id at 0.
     */
    public static GradeModel create(JSONObject dataArray) {
        if (dataArray != null) {
            GradeModel gradeModel;
            try {
                gradeModel = new GradeModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (dataArray.has("SchoolID")) {
                    gradeModel.setSchoolID(dataArray.getInt("SchoolID"));
                }

                if (dataArray.has("GradeID")) {
                    gradeModel.setGradeID(dataArray.getInt("GradeID"));
                }

                if (dataArray.has("GradeName")) {
                    gradeModel.setGradeName(dataArray.getString("GradeName"));
                }
                return gradeModel;
            } catch (Exception e) {
                return gradeModel;
            }
        }
        return null;
    }
}
