/*
 * Holds a classroom's ID, name, building ID, state, floor and an attached owner schedule, all
 * parsed from JSON. create reads the flat keys and then passes the nested OwnerSchedule object to
 * OwnerScheduleModel.create. equals and hashCode both use classRoomID alone, so the type behaves
 * consistently in hash-based collections keyed by room ID.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description:教室对象
 */
public class ClassRoomModel implements Serializable {
    private int classRoomID;//教室ID
    private String classRoomName;//教室名字
    private int buildingID;//教学楼ID
    private int state;//状态
    private int floor;//楼层

    /**
     * Filled only from the nested OwnerSchedule JSON object and left null when that key is absent;
     * toString does not print it.
     */
    private OwnerScheduleModel ownerScheduleModel;

    public OwnerScheduleModel getOwnerScheduleModel() {
        return ownerScheduleModel;
    }

    public void setOwnerScheduleModel(OwnerScheduleModel ownerScheduleModel) {
        this.ownerScheduleModel = ownerScheduleModel;
    }

    public int getClassRoomID() {
        return classRoomID;
    }

    public void setClassRoomID(int classRoomID) {
        this.classRoomID = classRoomID;
    }

    public String getClassRoomName() {
        return classRoomName;
    }

    public void setClassRoomName(String classRoomName) {
        this.classRoomName = classRoomName;
    }

    public int getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(int buildingID) {
        this.buildingID = buildingID;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    @Override
    public String toString() {
        return "ClassRoomModel{" +
                "classRoomID=" + classRoomID +
                ", classRoomName='" + classRoomName + '\'' +
                ", buildingID=" + buildingID +
                ", state=" + state +
                ", floor=" + floor +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        // The instanceof test turns any other type into null here, so equals falls to
        // Object.equals, which gives false for another type or for null.
        ClassRoomModel classRoomModel = object instanceof ClassRoomModel ? (ClassRoomModel) object : null;
        if (classRoomModel != null) {
            return this.getClassRoomID() == classRoomModel.getClassRoomID() ? true : false;
        } else
            return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Returning the ID keeps hashCode consistent with equals: two rooms with ID 12 both hash
        // to 12.
        return classRoomID;
    }

    /**
     * Returns null only for null input. Fields are read in order, and a bad value stops reading
     * but still returns the model; for example, a non-integer Floor leaves floor at 0 and
     * ownerScheduleModel null. If OwnerSchedule is not a JSON object, getJSONObject throws and the
     * schedule stays null.
     */
    public static ClassRoomModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            ClassRoomModel model = null;
            try {
                model = new ClassRoomModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (jsonObject.has("ClassRoomID")) {
                    model.setClassRoomID(jsonObject.getInt("ClassRoomID"));
                }
                if (jsonObject.has("BuildingID")) {
                    model.setBuildingID(jsonObject.getInt("BuildingID"));
                }
                if (jsonObject.has("ClassRoomName")) {
                    model.setClassRoomName(jsonObject.getString("ClassRoomName"));
                }
                if (jsonObject.has("State")) {
                    model.setState(jsonObject.getInt("State"));
                }
                if (jsonObject.has("Floor")) {
                    model.setFloor(jsonObject.getInt("Floor"));
                }
                if (jsonObject.has("OwnerSchedule")) {
                    model.setOwnerScheduleModel(OwnerScheduleModel.create(jsonObject.getJSONObject("OwnerSchedule")));
                }
            } catch (Exception e) {
                return model;
            }
            return model;
        } else
            return null;
    }
}
