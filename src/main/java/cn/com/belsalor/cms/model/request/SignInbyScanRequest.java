/*
 * Bundles five strings for a scan sign-in request, all set once by the constructor; the class
 * declares no getters or setters.
 */
package cn.com.belsalor.cms.model.request;

import java.io.Serializable;

public class SignInbyScanRequest implements Serializable {

    private String LessonDate;
    private String LessonTime;
    private String RoomID;
    private String StuNo;
    private String LsCode;

    public SignInbyScanRequest(String lessonDate, String lessonTime, String roomID, String stuNo, String lsCode) {
        LessonDate = lessonDate;
        LessonTime = lessonTime;
        RoomID = roomID;
        StuNo = stuNo;
        LsCode = lsCode;
    }
}
