/*
 * Holds one schedule entry of the current user, built from a server JSON object by the static
 * create factory. create copies each known key into its field only when the key is present, so
 * absent keys leave the int at 0 and references null. Reading stops at the first value that cannot
 * be converted, and the partly filled model is returned instead of null. The teacher list is
 * handed to TeacherModel.create with the raw "Teacher" array.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 当前用户日程表数据模型
 */
public class OwnerScheduleModel implements Serializable {

    private int ScheduleID;     //日程表ID
    private String Title;       //标题
    private String StartTime;   //开始时间
    private String StopTime;    //结束时间
    private String CourseName;  //课程名称

    /**
     * Stays null when the JSON has no "Teacher" key or when reading stopped before it; otherwise
     * holds whatever TeacherModel.create returned for that array.
     */
    private List<TeacherModel> teacherModelList;    //老师列表

    public int getScheduleID() {
        return ScheduleID;
    }

    public void setScheduleID(int scheduleID) {
        ScheduleID = scheduleID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getStopTime() {
        return StopTime;
    }

    public void setStopTime(String stopTime) {
        StopTime = stopTime;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public List<TeacherModel> getTeacherModelList() {
        return teacherModelList;
    }

    public void setTeacherModelList(List<TeacherModel> teacherModelList) {
        this.teacherModelList = teacherModelList;
    }

    /**
     * Returns null for a null argument, otherwise a model. Keys are read in a fixed order, and
     * each later key depends on the earlier ones succeeding: if "ScheduleID" holds text that
     * getInt cannot turn into a number, the exception skips Title through Teacher, and the model
     * comes back with only default values.
     */
    public static OwnerScheduleModel create(JSONObject jsonObject) {
        if (jsonObject == null) { return null; }

        OwnerScheduleModel ownerScheduleModel = null;
        try {
            ownerScheduleModel = new OwnerScheduleModel();
        } catch (Exception e) {
            return null;
        }

        try {
           if (jsonObject.has("ScheduleID")) {
               ownerScheduleModel.setScheduleID(jsonObject.getInt("ScheduleID"));
           }

           if (jsonObject.has("Title")) {
               ownerScheduleModel.setTitle(jsonObject.getString("Title"));
           }

           if (jsonObject.has("StartTime")) {
               ownerScheduleModel.setStartTime(jsonObject.getString("StartTime"));
           }

           if (jsonObject.has("StopTime")) {
               ownerScheduleModel.setStopTime(jsonObject.getString("StopTime"));
           }

           if (jsonObject.has("CourseName")) {
               ownerScheduleModel.setCourseName(jsonObject.getString("CourseName"));
           }

            // Teacher is read last, so every scalar field that was present has already been
            // copied; a non-array value here throws into the catch and leaves only the teacher
            // list unset.
            if (jsonObject.has("Teacher")) {
                List<TeacherModel> teacherModelList = TeacherModel.create(jsonObject.getJSONArray("Teacher"));
                ownerScheduleModel.setTeacherModelList(teacherModelList);
            }

        } catch (Exception e) {
            return ownerScheduleModel;
        }
        return ownerScheduleModel;
    }


}
