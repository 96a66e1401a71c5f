/*
 * Holds a recorded lesson video: its ID, title, time strings, file, download and picture URLs,
 * room and course names, creator, teachers, and view and comment counts. create copies each
 * optional JSON key into its field in a fixed order, hands the TeacherList array to
 * TeacherModel.create, and returns whatever it has filled if any read throws. equals and hashCode
 * rely on videoID alone, so two records with the same ID but different titles are equal.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:视频对象
 */
public class CourseRecordVideoModel implements Serializable {
    private int videoID;//回放ID
    private String title;//标题
    private String downFileUrl;//下载路径
    /**
     * Kept as the raw JSON string, as is stopTime; no date parsing happens here.
     */
    private String startTime;//开始时间
    private String stopTime;//结束时间
    private String fileUrl;//视频路径
    private String picUrl;
    private String classRoomName;//教室名称
    private String courseName;//课程名称
    /**
     * Stays null when TeacherList is absent or empty; otherwise holds what TeacherModel.create
     * returned.
     */
    private List<TeacherModel> teacherModelList;
    private String creatorName;
    private int viewTimes;
    /**
     * Filled from the JSON key CommentsCount, not from a key named after the field.
     */
    private int commentTimes;

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public int getCommentTimes() {
        return commentTimes;
    }

    public void setCommentTimes(int commentTimes) {
        this.commentTimes = commentTimes;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public int getVideoID() {
        return videoID;
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDownFileUrl() {
        return downFileUrl;
    }

    public void setDownFileUrl(String downFileUrl) {
        this.downFileUrl = downFileUrl;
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

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public List<TeacherModel> getTeacherModelList() {
        return teacherModelList;
    }

    public void setTeacherModelList(List<TeacherModel> teacherModelList) {
        this.teacherModelList = teacherModelList;
    }

    @Override
    public String toString() {
        // Prints the label CourseRecordModel and only the fields from videoID through
        // classRoomName; the course name, creator, teachers and counts are left out.
        return "CourseRecordModel{" +
                "videoID=" + videoID +
                ", title='" + title + '\'' +
                ", downFileUrl='" + downFileUrl + '\'' +
                ", startTime='" + startTime + '\'' +
                ", stopTime='" + stopTime + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", classRoomName='" + classRoomName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        // Null or any other type becomes null here and goes to Object.equals, which gives false.
        CourseRecordVideoModel courseRecordModel = object instanceof CourseRecordVideoModel ? (CourseRecordVideoModel) object : null;
        if (courseRecordModel != null) {
            return this.getVideoID() == courseRecordModel.getVideoID() ? true : false;
        } else
            return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a video with ID 30 hashes to 30 whatever its other fields hold.
        return videoID;
    }

    /**
     * Returns null only for null input; missing keys leave their fields at 0 or null.
     */
    public static CourseRecordVideoModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            CourseRecordVideoModel model = null;
            try {
                model = new CourseRecordVideoModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (jsonObject.has("VideoID")) {
                    model.setVideoID(jsonObject.getInt("VideoID"));
                }
                if (jsonObject.has("Title")) {
                    model.setTitle(jsonObject.getString("Title"));
                }
                if (jsonObject.has("DownFileUrl")) {
                    model.setDownFileUrl(jsonObject.getString("DownFileUrl"));
                }
                if (jsonObject.has("StartTime")) {
                    model.setStartTime(jsonObject.getString("StartTime"));
                }
                if (jsonObject.has("StopTime")) {
                    model.setStopTime(jsonObject.getString("StopTime"));
                }
                if (jsonObject.has("FileUrl")) {
                    model.setFileUrl(jsonObject.getString("FileUrl"));
                }
                if(jsonObject.has("CreatorName")){
                    model.setCreatorName(jsonObject.getString("CreatorName"));
                }
                if (jsonObject.has("PicUrl")) {
                    model.setPicUrl(jsonObject.getString("PicUrl"));
                }
                if (jsonObject.has("ClassRoomName")) {
                    model.setClassRoomName(jsonObject.getString("ClassRoomName"));
                }
                if (jsonObject.has("CourseName")) {
                    model.setCourseName(jsonObject.getString("CourseName"));
                }
                // An empty TeacherList array is skipped, so the list stays null rather than empty.
                // If TeacherList is not an array, getJSONArray throws, and because ViewTimes and
                // CommentsCount are read afterwards, both stay 0.
                if (jsonObject.has("TeacherList")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("TeacherList");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        model.setTeacherModelList(TeacherModel.create(jsonArray));
                    }
                }
                if (jsonObject.has("ViewTimes")) {
                    model.setViewTimes(jsonObject.getInt("ViewTimes"));
                }
                if(jsonObject.has("CommentsCount")){
                    model.setCommentTimes(jsonObject.getInt("CommentsCount"));
                }
            } catch (Exception e) {
                // Any read failure returns the partly filled model. For example, a ViewTimes value
                // that is not a number leaves both viewTimes and commentTimes at 0.
                return model;
            }
            return model;
        } else
            return null;
    }
}
