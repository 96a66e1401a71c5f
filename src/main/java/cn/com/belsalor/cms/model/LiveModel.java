/*
 * Describes a live session parsed from JSON. It holds state flags (living, live completed, record
 * completed, comments enabled) and identifiers for the live, user, teaching building and video. It
 * also holds display data (title, course name, picture path, classroom, start and stop times),
 * counts of views, comments, collectors and likers, liked and collected flags, and a teacher list.
 * create fills it key by key and skips keys that are absent or JSON null, so those fields keep
 * their defaults of false, 0 or null. Equality is decided by liveID alone.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播
 */
public class LiveModel implements Serializable {

    /**
     * The state flags default to false. isLiving and isLiveCompleted come from separate keys, so
     * create can set both true or both false depending on the data.
     */
    private boolean isLiving;
    private boolean isEnableComment;
    private int liveID;
    private int viewTimes;
    private String coursePicPath;
    private String livePassword;
    private int userID;
    private int teachingBuildingID;
    private boolean isRecordCompleted;
    private String classRoomName;
    /**
     * stopTime and startTime are kept as the raw strings from JSON; create does no date parsing,
     * so their format is whatever the response holds.
     */
    private String stopTime;
    private int videoID;

    /**
     * videoID is read near the end of create, so any earlier conversion failure leaves it at 0.
     */
    public int getVideoID() {
        return videoID;
    }

    public void setVideoID(int videoID) {
        this.videoID = videoID;
    }

    /**
     * Returns null when the JSON had no TeacherList, a JSON null there, or an empty array, so
     * callers must check before iterating.
     */
    public List<TeacherModel> getTeacherModelList() {
        return teacherModelList;
    }

    public void setTeacherModelList(List<TeacherModel> teacherModelList) {
        this.teacherModelList = teacherModelList;
    }

    /**
     * Filled from the TeacherList array through TeacherModel.create; the list is stored as
     * returned.
     */
    private List<TeacherModel> teacherModelList;

    /**
     * create reads these count and liked/collected fields after the display strings, so a failed
     * conversion earlier in create leaves them all at their defaults.
     */
    private int commentsCount;
    private boolean isCollected;
    private int CollectorsCount;
    private boolean isLiked;
    private int LikersCount;
    private String title;
    private String startTime;
    private String courseName;
    private boolean isLiveCompleted;

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public int getCollectorsCount() {
        return CollectorsCount;
    }

    public void setCollectorsCount(int collectorsCount) {
        CollectorsCount = collectorsCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public int getLikersCount() {
        return LikersCount;
    }

    public void setLikersCount(int likersCount) {
        LikersCount = likersCount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public boolean isLiving() {
        return isLiving;
    }

    public void setLiving(boolean living) {
        isLiving = living;
    }

    public boolean isLiveCompleted() {
        return isLiveCompleted;
    }

    public void setLiveCompleted(boolean liveCompleted) {
        isLiveCompleted = liveCompleted;
    }

    public boolean isEnableComment() {
        return isEnableComment;
    }

    public void setEnableComment(boolean enableComment) {
        isEnableComment = enableComment;
    }

    public int getLiveID() {
        return liveID;
    }

    public void setLiveID(int liveID) {
        this.liveID = liveID;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public String getCoursePicPath() {
        return coursePicPath;
    }

    public void setCoursePicPath(String coursePicPath) {
        this.coursePicPath = coursePicPath;
    }

    public String getLivePassword() {
        return livePassword;
    }

    public void setLivePassword(String livePassword) {
        this.livePassword = livePassword;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getTeachingBuildingID() {
        return teachingBuildingID;
    }

    public void setTeachingBuildingID(int teachingBuildingID) {
        this.teachingBuildingID = teachingBuildingID;
    }

    public boolean isRecordCompleted() {
        return isRecordCompleted;
    }

    public void setRecordCompleted(boolean recordCompleted) {
        isRecordCompleted = recordCompleted;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Lists ten of the fields; title, course name, start time, view and like counts, teacher list
     * and video ID are not part of the text.
     */
    @Override
    public String toString() {
        return "LiveModel{" +
                "isLiving=" + isLiving +
                ", isEnableComment=" + isEnableComment +
                ", liveID=" + liveID +
                ", coursePicPath='" + coursePicPath + '\'' +
                ", livePassword='" + livePassword + '\'' +
                ", userID=" + userID +
                ", teachingBuildingID=" + teachingBuildingID +
                ", isRecordCompleted=" + isRecordCompleted +
                ", classRoomName='" + classRoomName + '\'' +
                ", stopTime='" + stopTime + '\'' +
                '}';
    }

    /**
     * Two models are equal whenever their liveID matches, whatever else differs. Because create
     * leaves liveID at 0 when LiveID is missing or null, any two such models compare equal. A null
     * argument falls through to Object.equals and gives false.
     */
    @Override
    public boolean equals(Object obj) {
        LiveModel liveModel = (LiveModel) obj;
        if (liveModel != null) {
            return getLiveID() == liveModel.getLiveID();
        }
        return super.equals(obj);
    }

    /**
     * Returns null only for a null argument. Every key is guarded by has and isNull, so a missing
     * or null value is skipped instead of throwing. Only a value of the wrong type raises an
     * exception, and the catch then returns the model with the keys read before it.
     */
    public static LiveModel create(JSONObject dataArray) {
        if (dataArray != null) {
            LiveModel liveModel;
            try {
                liveModel = new LiveModel();
            } catch (Exception e) {
                return null;
            }
            try {

                // With IsLiving set to true, isLiving() becomes true. IsLiving set to null leaves
                // it false, the same as when the key is absent.
                if (dataArray.has("IsLiving")&&!dataArray.isNull("IsLiving")) {
                    liveModel.setLiving(dataArray.getBoolean("IsLiving"));
                }

                if (dataArray.has("IsLiveCompleted")&&!dataArray.isNull("IsLiveCompleted")) {
                    liveModel.setLiveCompleted(dataArray.getBoolean("IsLiveCompleted"));
                }
                if (dataArray.has("IsEnableComment")&&!dataArray.isNull("IsEnableComment")) {
                    liveModel.setEnableComment(dataArray.getBoolean("IsEnableComment"));
                }

                if (dataArray.has("LiveID")&&!dataArray.isNull("LiveID")) {
                    liveModel.setLiveID(dataArray.getInt("LiveID"));
                }

                if (dataArray.has("ViewTimes")&&!dataArray.isNull("ViewTimes")) {
                    liveModel.setViewTimes(dataArray.getInt("ViewTimes"));
                }

                // The path is stored exactly as given, with nothing added or trimmed.
                if (dataArray.has("CoursePicPath")&&!dataArray.isNull("CoursePicPath")) {
                    liveModel.setCoursePicPath(dataArray.getString("CoursePicPath"));
                }
                if (dataArray.has("LivePassword")&&!dataArray.isNull("LivePassword")) {
                    liveModel.setLivePassword(dataArray.getString("LivePassword"));
                }
                // TeachingBuildingID goes through getInt, so a numeric value is stored as an int,
                // and JSON null keeps 0.
                if (dataArray.has("TeachingBuildingID")&&!dataArray.isNull("TeachingBuildingID")) {
                    liveModel.setTeachingBuildingID(dataArray.getInt("TeachingBuildingID"));
                }
                if (dataArray.has("IsRecordCompleted")&&!dataArray.isNull("IsRecordCompleted")) {
                    liveModel.setRecordCompleted(dataArray.getBoolean("IsRecordCompleted"));
                }

                if (dataArray.has("ClassRoomName")&&!dataArray.isNull("ClassRoomName")) {
                    liveModel.setClassRoomName(dataArray.getString("ClassRoomName"));
                }
                if (dataArray.has("StopTime")&&!dataArray.isNull("StopTime")) {
                    liveModel.setStopTime(dataArray.getString("StopTime"));
                }


                if (dataArray.has("CourseName")&&!dataArray.isNull("CourseName")) {
                    liveModel.setCourseName(dataArray.getString("CourseName"));
                }

                if (dataArray.has("Title")&&!dataArray.isNull("Title")) {
                    liveModel.setTitle(dataArray.getString("Title"));
                }
                if (dataArray.has("StartTime")&&!dataArray.isNull("StartTime")) {
                    liveModel.setStartTime(dataArray.getString("StartTime"));
                }

                // A value that getBoolean cannot convert, such as a number, ends the parse here
                // and leaves the counts, VideoID and TeacherList unset.
                if (dataArray.has("IsLiked")&&!dataArray.isNull("IsLiked")) {
                    liveModel.setLiked(dataArray.getBoolean("IsLiked"));
                }

                if (dataArray.has("IsCollected")&&!dataArray.isNull("IsCollected")) {
                    liveModel.setCollected(dataArray.getBoolean("IsCollected"));
                }
                // CollectorsCount and LikersCount are skipped when JSON null. A non-numeric value makes
                // getInt throw, and then CommentsCount, VideoID and TeacherList are left unset.
                if (dataArray.has("CollectorsCount")&&!dataArray.isNull("CollectorsCount")) {
                    liveModel.setCollectorsCount(dataArray.getInt("CollectorsCount"));
                }
                if (dataArray.has("LikersCount")&&!dataArray.isNull("LikersCount")) {
                    liveModel.setLikersCount(dataArray.getInt("LikersCount"));
                }
                if (dataArray.has("CommentsCount")&&!dataArray.isNull("CommentsCount")) {
                    liveModel.setCommentsCount(dataArray.getInt("CommentsCount"));
                }
                if (dataArray.has("VideoID")&&!dataArray.isNull("VideoID")) {
                    liveModel.setVideoID(dataArray.getInt("VideoID"));
                }
                // An empty TeacherList array is treated like a missing one and leaves
                // teacherModelList null, so create never stores a list built from an empty array.
                if (dataArray.has("TeacherList")&&!dataArray.isNull("TeacherList")) {
                    JSONArray teacherList = dataArray.getJSONArray("TeacherList");
                    if(teacherList!=null&&teacherList.length()>0){
                        liveModel.setTeacherModelList(TeacherModel.create(teacherList));
                    }
                }

                return liveModel;
            } catch (Exception e) {
                return liveModel;
            }
        }
        return null;
    }
}
