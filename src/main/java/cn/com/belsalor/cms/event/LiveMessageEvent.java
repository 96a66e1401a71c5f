/*
 * Plain mutable carrier posted on EventBus. The sender sets a target name, a live id and a
 * schedule, and every subscriber to this type receives the same object, so a receiver checks
 * targetName before acting.
 */
package cn.com.belsalor.cms.event;

import cn.com.belsalor.cms.model.ScheduleModel;

/**
 * EventBus message handing live data to the fragment whose name it carries as target.
 */
public class LiveMessageEvent {
    private String targetName;
    private String liveID;
    /**
     * Passed by reference, so a receiver that changes the schedule changes the sender's object
     * too.
     */
    private ScheduleModel scheduleModel;

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getLiveID() {
        return liveID;
    }

    public void setLiveID(String liveID) {
        this.liveID = liveID;
    }

    public ScheduleModel getScheduleModel() {
        return scheduleModel;
    }

    public void setScheduleModel(ScheduleModel scheduleModel) {
        this.scheduleModel = scheduleModel;
    }
}
