/*
 * Holds a teaching building's ID and name and builds it from a JSON object with optional
 * BuildingID and BuildingName keys; equality depends on the ID alone.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description:教学楼对象
 */
public class BuildingModel implements Serializable {
    private int buildingID;//教学楼ID
    private String buildingName;//楼名字


    public int getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(int buildingID) {
        this.buildingID = buildingID;
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    @Override
    public String toString() {
        return "BuildingModel{" +
                "buildingID=" + buildingID +
                ", buildingName='" + buildingName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object object) {
        // A null argument passes the cast and ends in Object.equals, which returns false. Two
        // buildings with the same ID and different names are equal.
        BuildingModel buildingModel = (BuildingModel) object;
        if (buildingModel != null) {
            return this.getBuildingID() == buildingModel.getBuildingID() ? true : false;
        } else
            return super.equals(object);
    }

    /**
     * Returns null only for null input. Absent keys leave the ID at 0 and the name null. If
     * BuildingID is not an int, the exception is caught and the model comes back with both
     * defaults, because BuildingName is read after it.
     */
    public static BuildingModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            BuildingModel model = null;
            try {
                model = new BuildingModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (jsonObject.has("BuildingID")) {
                    model.setBuildingID(jsonObject.getInt("BuildingID"));
                }
                if (jsonObject.has("BuildingName")) {
                    model.setBuildingName(jsonObject.getString("BuildingName"));
                }
            } catch (Exception e) {
                return model;
            }
            return model;
        } else
            return null;
    }
}
