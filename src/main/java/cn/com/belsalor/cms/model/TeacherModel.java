/*
 * Holds one teacher parsed from JSON, with an ID, a name and a major flag, and turns JSON arrays
 * into lists of teachers; ScheduleModel.create uses the array form for its "TeacherList". Equality
 * rests on the teacher ID, which also drives the de-duplication in the list builder.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherModel implements Serializable {
    private int teacherID;
    private String teacherName;
    private boolean isMajor;

    public int getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(int teacherID) {
        this.teacherID = teacherID;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public boolean isMajor() {
        return isMajor;
    }

    public void setMajor(boolean major) {
        isMajor = major;
    }

    @Override
    public String toString() {
        return "TeacherModel{" +
                "teacherID=" + teacherID +
                ", teacherName='" + teacherName + '\'' +
                ", isMajor=" + isMajor +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // A null argument casts to null and falls through to Object.equals, which returns false.
        TeacherModel _o = (TeacherModel) o;
        if (null != _o) {
            return getTeacherID() == _o.getTeacherID();
        }
        return super.equals(o);
    }

    /**
     * TeacherID is read last, so an exception on "TeacherName" or "IsMajor" leaves the ID at 0.
     * Returns null only for a null argument.
     */
    public static TeacherModel create(JSONObject jsonObject) {
        if (null != jsonObject) {
            TeacherModel o = null;
            try {
                o = new TeacherModel();
                if (jsonObject.has("TeacherName")) {
                    o.setTeacherName(jsonObject.getString("TeacherName"));
                }
                if (jsonObject.has("IsMajor")) {
                    o.setMajor(jsonObject.getBoolean("IsMajor"));
                }
                if (jsonObject.has("TeacherID")) {
                    o.setTeacherID(jsonObject.getInt("TeacherID"));
                }
            } catch (Exception e) {
                // keep the fields parsed so far
            }
            return o;
        }
        return null;
    }

    /**
     * Returns null for a null or empty array. Entries with an ID already in the list are dropped
     * and the first is kept; since a missing or unread ID is 0, two entries that both lack
     * "TeacherID" collapse into a single teacher. An element that is not a JSON object ends the
     * loop with the teachers gathered before it.
     */
    public static List<TeacherModel> create(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<TeacherModel> objects = new ArrayList<TeacherModel>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        TeacherModel _object = create(jsonObject);
                        if (_object != null) {
                            if (!objects.contains(_object)) {
                                objects.add(_object);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // keep the items parsed so far
            }
            return objects;
        }
        return null;
    }
}
