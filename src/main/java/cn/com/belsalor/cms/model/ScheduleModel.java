/*
 * Turns one schedule entry from a JSON response into a ScheduleModel, and a JSON array of entries
 * into a list of them, with getters and setters for its fields. The single-object create copies
 * each known key into its field and builds the teacher and class lists through TeacherModel.create
 * and ClassModel.create. The array create calls the single-object create on each element it
 * reaches. Both factories catch parse exceptions and return what was built before the failure, so
 * a caller may get a model whose later fields still hold Java defaults.
 */
package cn.com.belsalor.cms.model;

import cn.com.belsalor.cms.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleModel implements Serializable {
    /**
     * Tag passed to LogUtil.e when create catches a parse exception.
     */
    private static final String TAG = ScheduleModel.class.getSimpleName();
    private String title;
    /**
     * This and the next two time fields keep the strings exactly as found in the JSON; nothing
     * here parses them or checks their format.
     */
    private String createTime;
    private String startTime;
    private String stopTime;
    private String nodeID;
    private String courseName;
    private String weekName;
    private String nodeName;
    private String campusName;
    private String buildingName;
    private String classRoomName;
    private String summary;
    private String livePassword;
    /**
     * Numeric fields stay 0 and booleans stay false when create finds no key, skips a JSON null,
     * or stops on an exception before reaching the key, so a real 0 cannot be told apart from a
     * missing value.
     */
    private int floor;
    private int courseID;
    private int scheduleID;
    private int classRoomID;
    private String schoolName;
    private boolean isLiving;
    private boolean isPublicLive;
    private boolean isRecording;
    private boolean isNeedLiving;
    private boolean isNeedRecord;
    /**
     * Both lists stay null, not empty, when the JSON has no such array or has an empty one.
     */
    private List<TeacherModel> teacherModelList;
    private List<ClassModel> classModelList;
    /**
     * Filled from the "LiveID" key only when that key is present and not JSON null.
     */
    private int LiveID;

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getLivePassword() {
        return livePassword;
    }

    public void setLivePassword(String livePassword) {
        this.livePassword = livePassword;
    }

    public List<ClassModel> getClassModelList() {
        return classModelList;
    }

    public void setClassModelList(List<ClassModel> classModelList) {
        this.classModelList = classModelList;
    }

    public int getClassRoomID() {
        return classRoomID;
    }

    public void setClassRoomID(int classRoomID) {
        this.classRoomID = classRoomID;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isNeedLiving() {
        return isNeedLiving;
    }

    public void setNeedLiving(boolean needLiving) {
        isNeedLiving = needLiving;
    }

    public boolean isNeedRecord() {
        return isNeedRecord;
    }

    public void setNeedRecord(boolean needRecord) {
        isNeedRecord = needRecord;
    }

    public boolean isPublicLive() {
        return isPublicLive;
    }

    public void setPublicLive(boolean publicLive) {
        isPublicLive = publicLive;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public int getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(int scheduleID) {
        this.scheduleID = scheduleID;
    }

    public int getCourseID() {
        return courseID;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getCampusName() {
        return campusName;
    }

    public void setCampusName(String campusName) {
        this.campusName = campusName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getNodeID() {
        return nodeID;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getLiveID() {
        return LiveID;
    }

    public void setLiveID(int liveID) {
        LiveID = liveID;
    }

    public List<TeacherModel> getTeacherModelList() {
        return teacherModelList;
    }

    public void setTeacherModelList(List<TeacherModel> teacherModelList) {
        this.teacherModelList = teacherModelList;
    }

    /**
     * Returns null only for a null argument; otherwise it returns a new model even when parsing
     * fails partway. Keys are read in the order below, and the first getter that throws ends the
     * whole block, so every later key is left unread. For example, a "ScheduleID" holding JSON
     * null makes getInt throw, which leaves ClassRoomID, IsLiving, IsPublicLive, IsRecording,
     * IsNeedLiving and the second IsNeedRecord read at their defaults.
     */
    public static ScheduleModel create(JSONObject jsonObject) {
        ScheduleModel o = null;
        if (null != jsonObject) {
            try {
                // The instance exists before any key is read, so the catch below still returns it
                // rather than null.
                o = new ScheduleModel();
                // Keys guarded by isNull as well as has are skipped when their value is JSON null,
                // leaving the field at its default; keys guarded only by has hand a JSON null to
                // the getter, and for getInt or getBoolean that throws and ends the parse.
                if (jsonObject.has("LiveID") && !jsonObject.isNull("LiveID")) {
                    o.setLiveID(jsonObject.getInt("LiveID"));
                }
                if (jsonObject.has("Title")) {
                    o.setTitle(jsonObject.getString("Title"));
                }
                if (jsonObject.has("CreateTime")) {
                    o.setCreateTime(jsonObject.getString("CreateTime"));
                }
                if (jsonObject.has("StartTime")) {
                    o.setStartTime(jsonObject.getString("StartTime"));
                }
                if (jsonObject.has("StopTime")) {
                    o.setStopTime(jsonObject.getString("StopTime"));
                }
                if (jsonObject.has("SchoolName")) {
                    o.setSchoolName(jsonObject.getString("SchoolName"));
                }
                if (jsonObject.has("NodeID")) {
                    o.setNodeID(jsonObject.getString("NodeID"));
                }
                if (jsonObject.has("CourseName") && !jsonObject.isNull("CourseName")) {
                    o.setCourseName(jsonObject.getString("CourseName"));
                }
                if (jsonObject.has("WeekName")) {
                    o.setWeekName(jsonObject.getString("WeekName"));
                }
                if (jsonObject.has("NodeName") && !jsonObject.isNull("NodeName")) {
                    o.setNodeName(jsonObject.getString("NodeName"));
                }
                // getJSONArray throws when TeacherList is not an array, which also ends the parse;
                // an empty array leaves the list null instead of building an empty one.
                if (jsonObject.has("TeacherList")) {
                    JSONArray teachers = jsonObject.getJSONArray("TeacherList");
                    if (null != teachers && teachers.length() > 0) {
                        o.setTeacherModelList(TeacherModel.create(teachers));
                    }
                }
                // Same handling as TeacherList, with the elements passed to ClassModel.create.
                if (jsonObject.has("OwnerClasses")) {
                    JSONArray OwnerClasses = jsonObject.getJSONArray("OwnerClasses");
                    if (null != OwnerClasses && OwnerClasses.length() > 0) {
                        o.setClassModelList(ClassModel.create(OwnerClasses));
                    }
                }
                if (jsonObject.has("CampusName") && !jsonObject.isNull("CampusName")) {
                    o.setCampusName(jsonObject.getString("CampusName"));
                }
                if (jsonObject.has("BuildingName") && !jsonObject.isNull("BuildingName")) {
                    o.setBuildingName(jsonObject.getString("BuildingName"));
                }
                if (jsonObject.has("ClassRoomName") && !jsonObject.isNull("ClassRoomName")) {
                    o.setClassRoomName(jsonObject.getString("ClassRoomName"));
                }
                if (jsonObject.has("Summary")) {
                    o.setSummary(jsonObject.getString("Summary"));
                }
                if (jsonObject.has("LivePassword") && !jsonObject.isNull("LivePassword")) {
                    o.setLivePassword(jsonObject.getString("LivePassword"));
                }
                if (jsonObject.has("IsNeedRecord")) {
                    // optBoolean gives false instead of throwing when the value cannot be read as
                    // a boolean. The same key is read again with getBoolean at the end of the
                    // block, and that read overwrites this one when it succeeds, so this value
                    // only decides the field when the parse stops before or at that later line.
                    o.setNeedRecord(jsonObject.optBoolean("IsNeedRecord"));
                }
                if (jsonObject.has("Floor") && !jsonObject.isNull("Floor")) {
                    o.setFloor(jsonObject.getInt("Floor"));
                }
                if (jsonObject.has("CourseID") && !jsonObject.isNull("CourseID")) {
                    o.setCourseID(jsonObject.getInt("CourseID"));
                }
                if (jsonObject.has("ScheduleID")) {
                    o.setScheduleID(jsonObject.getInt("ScheduleID"));
                }
                if (jsonObject.has("ClassRoomID") && !jsonObject.isNull("ClassRoomID")) {
                    o.setClassRoomID(jsonObject.getInt("ClassRoomID"));
                }
                if (jsonObject.has("IsLiving")) {
                    o.setLiving(jsonObject.getBoolean("IsLiving"));
                }
                if (jsonObject.has("IsPublicLive") && !jsonObject.isNull("IsPublicLive")) {
                    o.setPublicLive(jsonObject.getBoolean("IsPublicLive"));
                }
                if (jsonObject.has("IsRecording")) {
                    o.setRecording(jsonObject.getBoolean("IsRecording"));
                }
                if (jsonObject.has("IsNeedLiving")) {
                    o.setNeedLiving(jsonObject.getBoolean("IsNeedLiving"));
                }
                if (jsonObject.has("IsNeedRecord")) {
                    o.setNeedRecord(jsonObject.getBoolean("IsNeedRecord"));
                }
            } catch (Exception e) {
                // Only a fixed message is logged; the exception itself is dropped and the partly
                // filled model is still returned.
                LogUtil.e(TAG, "create exception");
            }
        }
        return o;
    }

    /**
     * Returns null for a null or empty array, so callers must check for null rather than for an
     * empty list. Models keep the array's order. Worked case: for a three-element array whose
     * second element is not a JSON object, getJSONObject throws, the loop ends, and the list holds
     * only the model for the first element.
     */
    public static List<ScheduleModel> create(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<ScheduleModel> objects = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        ScheduleModel _object = create(jsonObject);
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
