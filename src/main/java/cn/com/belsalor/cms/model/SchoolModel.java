/*
 * Holds a school's ID and name, built from JSON by create and mapped by xUtils annotations to the
 * "school" database table with one column per field. equals treats two schools with the same ID as
 * the same school.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "school")
public class SchoolModel implements Serializable {
    @Column(name = "schoolID")
    private int schoolID;
    @Column(name = "schoolName")
    private String schoolName;

    public int getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(int schoolID) {
        this.schoolID = schoolID;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    @Override
    public String toString() {
        return "SchoolModel{" +
                "schoolID='" + schoolID + '\'' +
                ", schoolName='" + schoolName + '\'' +
                '}';
    }

    /**
     * Returns null only for a null argument; if "SchoolID" cannot be read as an int, the exception
     * stops the parse and the name is never set.
     */
    public static SchoolModel create(JSONObject jsonObject) {
        if (null != jsonObject) {
            SchoolModel o = null;
            try {
                o = new SchoolModel();
                if (jsonObject.has("SchoolID")) {
                    o.setSchoolID(jsonObject.getInt("SchoolID"));
                }
                if (jsonObject.has("SchoolName")) {
                    o.setSchoolName(jsonObject.getString("SchoolName"));
                }
            } catch (Exception e) {
                // keep the fields parsed so far
            }
            return o;
        }
        return null;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument casts to null and falls through to Object.equals, which returns false.
        SchoolModel _o = (SchoolModel) o;
        if (null != _o) {
            return this.getSchoolID() == _o.getSchoolID();
        }
        return super.equals(o);
    }
}
