/*
 * Represents one weekday entry with a string id, a display name and start and stop times, all kept
 * as strings from the JSON. Equality is by weekID and handles null. The array factory relies on it
 * to keep only the first entry for each weekID. Both factories catch all exceptions and return
 * null or a partial result.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 星期
 */

public class WeekModel implements Serializable {
    private String weekID;//星期ID
    private String weekName;//星期-描述
    private String startTime;//开始时间
    private String stopTime;//结束时间

    public String getWeekID() {
        return weekID;
    }

    public void setWeekID(String weekID) {
        this.weekID = weekID;
    }

    public String getWeekName() {
        return weekName;
    }

    public void setWeekName(String weekName) {
        this.weekName = weekName;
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

    @Override
    public boolean equals(Object obj) {
        // Two models with null weekIDs count as equal. The argument is cast unchecked, so it must
        // be a WeekModel or null.
        WeekModel weekModel = (WeekModel) obj;
        if (weekModel != null) {
            return this.getWeekID() == null ? weekModel.getWeekID() == null
                    : this.getWeekID().equals(weekModel.getWeekID());
        }
        return super.equals(obj);
    }

    public static WeekModel create(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                WeekModel weekModel;
                try {

                    weekModel = new WeekModel();
                } catch (Exception e1) {
                    return null;
                }
                // A read that throws stops the remaining keys, yet the partly filled model is
                // returned.
                try {
                    if (jsonObject.has("WeekID")) {
                        weekModel.setWeekID(jsonObject.getString("WeekID"));
                    }
                    if (jsonObject.has("WeekName")) {
                        weekModel.setWeekName(jsonObject.getString("WeekName"));
                    }
                    if (jsonObject.has("StartTime")) {
                        weekModel.setStartTime(jsonObject.getString("StartTime"));
                    }
                    if (jsonObject.has("StopTime")) {
                        weekModel.setStopTime(jsonObject.getString("StopTime"));
                    }
                } catch (Exception e) {

                }
                return weekModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static List<WeekModel> create(JSONArray jsonArray) {
        // Remains null for a null or empty array. A non-object element makes getJSONObject throw,
        // which ends the loop with the entries read so far.
        List<WeekModel> weekModelList = null;
        try {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    weekModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            WeekModel weekModel = create(jsonObject);
                            if (weekModel != null) {
                                // Keeps the first entry per weekID: WeekIDs "1", "2", "1" give two
                                // entries. Entries lacking "WeekID" all share a null id, so only
                                // the first of them is kept.
                                if (!weekModelList.contains(weekModel)) {
                                    weekModelList.add(weekModel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        return weekModelList;
    }
}
