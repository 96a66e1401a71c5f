/*
 * Carries one integer schedule ID, fixed by the constructor, as a serializable request object with
 * no accessors.
 */
package cn.com.belsalor.cms.model.request;

import java.io.Serializable;

public class GetClassNameByScheduleIDRequest implements Serializable  {

    private int scheduleID;

    public GetClassNameByScheduleIDRequest(int scheduleID) {
        this.scheduleID = scheduleID;
    }
}
