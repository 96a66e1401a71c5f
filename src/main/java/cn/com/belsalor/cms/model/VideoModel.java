/*
 * Describes a video, holding ids, title, course, times, like and collect state, counters, picture
 * and file links, classroom, teachers and documents, and builds it from an org.json object.
 * Identity is the video id: equals and hashCode both use it, so models behave consistently in
 * lists and hash-based collections. The factory reads each key only when present. It delegates the
 * nested "TeacherList" and "DocumentList" arrays to TeacherModel.create and DocumentModel.create.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoModel implements Serializable {
    /**
     * Filled from either "LiveID" or "VideoID". It is the sole basis of equals and hashCode, so
     * changing it after the model is put in a HashSet or HashMap hides the model there.
     */
    private int videoID;
    private String title;
    private String courseName;
    private String startTime;
    private String stopTime;
    private boolean isCollected;
    private int collectorsCount;
    private boolean isLiked;
    private int likersCount;
    private int commentsCount;
    /**
     * viewersCount and viewTimes come from separate keys, "ViewersCount" and "ViewTimes", and
     * neither is computed from the other here.
     */
    private int viewersCount;
    private String picUrl;
    private String classRoomName;
    /**
     * Null unless "TeacherList" was present and non-empty. The same holds for documentList with
     * "DocumentList".
     */
    private List<TeacherModel> teacherModelList;
    private String fileUrl;
    private int teacherID;
    private List<DocumentModel> documentList;

    private int viewTimes;


    public int getViewTimes() {
        return viewTimes;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public int getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(int teacherID) {
        this.teacherID = teacherID;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public List<DocumentModel> getDocumentList() {
        return documentList;
    }

    public void setDocumentList(List<DocumentModel> documentList) {
        this.documentList = documentList;
    }

    public List<TeacherModel> getTeacherModelList() {
        return teacherModelList;
    }

    public void setTeacherModelList(List<TeacherModel> teacherModelList) {
        this.teacherModelList = teacherModelList;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getViewersCount() {
        return viewersCount;
    }

    public void setViewersCount(int viewersCount) {
        this.viewersCount = viewersCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public int getCollectorsCount() {
        return collectorsCount;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public int getLikersCount() {
        return likersCount;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public void setCollectorsCount(int collectorsCount) {
        this.collectorsCount = collectorsCount;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public void setLikersCount(int likersCount) {
        this.likersCount = likersCount;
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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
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

    @Override
    public boolean equals(Object obj) {
        // Compares video ids only. The argument is cast unchecked, so it must be a VideoModel or
        // null. Null reaches Object.equals, which returns false.
        VideoModel videoModel = (VideoModel) obj;
        if (videoModel != null) {
            return this.getVideoID() == videoModel.getVideoID();
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so equal models (same id) get equal hash codes: id 42 hashes to
        // 42.
        return videoID;
    }

    public static VideoModel create(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                VideoModel videoModel;
                try {
                    videoModel = new VideoModel();
                } catch (Exception e1) {
                    return null;
                }
                // Keys are read in the listed order, and a read that throws skips every key after
                // it. A non-numeric "CollectorsCount" leaves the like state, counters, links,
                // lists and TeacherID unset, but the model is still returned.
                try {
                    if (jsonObject.has("LiveID")) {
                        videoModel.setVideoID(jsonObject.getInt("LiveID"));
                    }
                    // Both keys write videoID, and "VideoID" is read second, so it wins.
                    // {"LiveID":7,"VideoID":9} yields 9, while an object with only "LiveID":7
                    // yields 7.
                    if (jsonObject.has("VideoID")) {
                        videoModel.setVideoID(jsonObject.getInt("VideoID"));
                    }
                    if (jsonObject.has("Title")) {
                        videoModel.setTitle(jsonObject.getString("Title"));
                    }
                    if (jsonObject.has("CourseName")) {
                        // A JSON null for "CourseName" is skipped, leaving courseName null. Only
                        // this key is checked for JSON null before getString.
                        if (!jsonObject.isNull("CourseName")) {
                            videoModel.setCourseName(jsonObject.getString("CourseName"));
                        }
                    }
                    if (jsonObject.has("StartTime")) {
                        videoModel.setStartTime(jsonObject.getString("StartTime"));
                    }
                    if (jsonObject.has("StopTime")) {
                        videoModel.setStopTime(jsonObject.getString("StopTime"));
                    }
                    if (jsonObject.has("IsCollected")) {
                        videoModel.setCollected(jsonObject.getBoolean("IsCollected"));
                    }
                    if (jsonObject.has("CollectorsCount")) {
                        videoModel.setCollectorsCount(jsonObject.getInt("CollectorsCount"));
                    }
                    if (jsonObject.has("IsLiked")) {
                        videoModel.setLiked(jsonObject.getBoolean("IsLiked"));
                    }
                    if (jsonObject.has("LikersCount")) {
                        videoModel.setLikersCount(jsonObject.getInt("LikersCount"));
                    }
                    if (jsonObject.has("CommentsCount")) {
                        videoModel.setCommentsCount(jsonObject.getInt("CommentsCount"));
                    }
                    if (jsonObject.has("ViewTimes")) {
                        videoModel.setViewTimes(jsonObject.getInt("ViewTimes"));
                    }
                    if (jsonObject.has("ViewersCount")) {
                        videoModel.setViewersCount(jsonObject.getInt("ViewersCount"));
                    }
                    if (jsonObject.has("PicUrl")) {
                        videoModel.setPicUrl(jsonObject.getString("PicUrl"));
                    }
                    if (jsonObject.has("FileUrl")) {
                        videoModel.setFileUrl(jsonObject.getString("FileUrl"));
                    }
                    if (jsonObject.has("ClassRoomName")) {
                        videoModel.setClassRoomName(jsonObject.getString("ClassRoomName"));
                    }
                    if (jsonObject.has("TeacherList")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("TeacherList");
                        if (jsonArray != null) {
                            // An empty array leaves the list null instead of empty.
                            if (jsonArray.length() > 0) {
                                videoModel.setTeacherModelList(TeacherModel.create(jsonArray));
                            }
                        }
                    }
                    if (jsonObject.has("DocumentList")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("DocumentList");
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                videoModel.setDocumentList(DocumentModel.create(jsonArray));
                            }
                        }
                    }
                    // Read last, so any earlier failing key leaves teacherID at 0.
                    if (jsonObject.has("TeacherID")) {
                        videoModel.setTeacherID(jsonObject.getInt("TeacherID"));
                    }
                } catch (Exception e) {

                }
                return videoModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
