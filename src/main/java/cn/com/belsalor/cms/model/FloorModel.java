/*
 * Wraps a single floor number read from the "Floor" key of a JSON object; create(JSONArray) maps
 * an array of such objects to a list through create(JSONObject), and toString renders one as
 * Floor{floor=n}.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 楼层
 */
public class FloorModel implements Serializable {

    private int floor;

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    @Override
    public String toString() {
        return "Floor{" +
                "floor=" + floor +
                '}';
    }

    /**
     * 转换为列表
     *
     * @param floorList
     */
    public static List<FloorModel> create(JSONArray floorList) {
        // Null or empty input returns null. FloorModel keeps Object.equals, so the contains check
        // matches only the same reference and every parsed element is kept. An element that is not
        // an object ends the loop, and the list built so far is returned.
        List<FloorModel> floorModelList = null;
        try {
            if (floorList != null && floorList.length() > 0) {
                floorModelList = new ArrayList<>();
                for (int i = 0; i < floorList.length(); i++) {
                    JSONObject floorObj = floorList.getJSONObject(i);
                    if (floorObj != null) {
                        FloorModel floorModel = FloorModel.create(floorObj);
                        if (floorModel != null && !floorModelList.contains(floorModel)) {
                            floorModelList.add(floorModel);
                        }
                    }
                }
                return floorModelList;
            }
        } catch (Exception e) {
            return floorModelList;
        }
        return null;
    }

    /**
     * A missing Floor key leaves floor at 0. A value getInt cannot convert also leaves 0, because
     * the catch returns the untouched object.
     */
    public static FloorModel create(JSONObject floorObj) {
        if (floorObj != null) {
            FloorModel floorModel;
            try {
                floorModel = new FloorModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (floorObj.has("Floor")) {
                    floorModel.setFloor(floorObj.getInt("Floor"));
                }
                return floorModel;
            } catch (Exception e) {
                return floorModel;
            }
        }
        return null;
    }
}
