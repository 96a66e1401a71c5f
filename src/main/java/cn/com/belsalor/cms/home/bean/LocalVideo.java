package cn.com.belsalor.cms.home.bean;

import java.io.Serializable;

/**
 * 本地视频. One video file of the phone, as the media store lists it, with the title and course name
 * the user gives it for the upload.
 */
public class LocalVideo implements Serializable {

    private String title;//媒体库中的标题
    private String path;//文件绝对路径
    private long size;//文件大小(字节)
    private String uploadTitle;//上传标题
    private String uploadCourseName;//上传课程名称

    public LocalVideo(String title, String path, long size) {
        this.title = title;
        this.path = path;
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getUploadTitle() {
        return uploadTitle;
    }

    public void setUploadTitle(String uploadTitle) {
        this.uploadTitle = uploadTitle;
    }

    public String getUploadCourseName() {
        return uploadCourseName;
    }

    public void setUploadCourseName(String uploadCourseName) {
        this.uploadCourseName = uploadCourseName;
    }

    @Override
    public String toString() {
        return "LocalVideo{" +
                "title='" + title + '\'' +
                ", path='" + path + '\'' +
                ", size=" + size +
                ", uploadTitle='" + uploadTitle + '\'' +
                ", uploadCourseName='" + uploadCourseName + '\'' +
                '}';
    }
}
