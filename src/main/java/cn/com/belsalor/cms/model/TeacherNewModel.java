package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 教师: one element of Teacher/QueryByOrganization's Data (keys ID, Name, HasSchedule).
 * Instances are identified by id alone.
 */
public class TeacherNewModel implements Serializable {
    private int id;
    private String name;
    private boolean hasSchedule;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isHasSchedule() {
        return hasSchedule;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TeacherNewModel && ((TeacherNewModel) obj).getId() == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Returns null only for a null object; a key that fails to read leaves its field at the
     * default.
     */
    public static TeacherNewModel create(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        TeacherNewModel teacherNewModel = new TeacherNewModel();
        teacherNewModel.id = jsonObject.optInt("ID");
        teacherNewModel.name = jsonObject.optString("Name", null);
        teacherNewModel.hasSchedule = jsonObject.optBoolean("HasSchedule");
        return teacherNewModel;
    }
}
