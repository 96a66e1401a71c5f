package cn.com.belsalor.cms.event;

/**
 * EventBus message handing a teacher id to the fragment whose simple class name it carries.
 */
public class MessageEvent {
    private String className;
    private String teacherID;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }
}
