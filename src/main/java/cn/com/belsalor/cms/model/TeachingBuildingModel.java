/*
 * Holds a teaching building's id, name and floors, and builds instances from org.json data. The
 * array factory walks the array and hands each object to the object factory. It keeps only the
 * first model for each id, since equals compares ids alone. The object factory passes a non-empty
 * "Floors" array to FloorModel.create and stores whatever list comes back. Both factories catch
 * exceptions instead of propagating them, returning null or a partly filled result.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeachingBuildingModel implements Serializable {
    private int id;
    private String name;
    /**
     * Stays null unless the JSON held a non-empty "Floors" array.
     */
    private List<FloorModel> floorModelList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<FloorModel> getFloorModelList() {
        return floorModelList;
    }

    public void setFloorModelList(List<FloorModel> floorModelList) {
        this.floorModelList = floorModelList;
    }

    @Override
    public String toString() {
        return "TeachingBuildingModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", floorModelList=" + floorModelList +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on id alone. The argument is cast without a type check, so it must be a
        // TeachingBuildingModel or null. A null argument reaches Object.equals, which returns
        // false.
        TeachingBuildingModel model = (TeachingBuildingModel) obj;
        if (model != null) {
            return this.getId() == model.getId();
        }
        return super.equals(obj);
    }

    public static TeachingBuildingModel create(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                TeachingBuildingModel teachingBuildingModel;
                try {
                    teachingBuildingModel = new TeachingBuildingModel();
                } catch (Exception e1) {
                    return null;
                }
                // Keys are read in the order ID, Name, Floors. If one read throws, for example
                // getInt on a non-numeric "ID", the later keys are skipped and the partly filled
                // model is still returned.
                try {
                    if (jsonObject.has("ID")) {
                        teachingBuildingModel.setId(jsonObject.getInt("ID"));
                    }
                    if (jsonObject.has("Name")) {
                        teachingBuildingModel.setName(jsonObject.getString("Name"));
                    }
                    if (jsonObject.has("Floors")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Floors");
                        if (jsonArray != null) {
                            // An empty array leaves floorModelList null rather than set to an
                            // empty list.
                            if (jsonArray.length() > 0) {
                                List<FloorModel> floorModelList = FloorModel.create(jsonArray);
                                teachingBuildingModel.setFloorModelList(floorModelList);
                            }
                        }
                    }
                } catch (Exception e) {

                }
                return teachingBuildingModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static List<TeachingBuildingModel> create(JSONArray jsonArray) {
        List<TeachingBuildingModel> teachingBuildingList = null;
        try {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    try {
                        teachingBuildingList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (jsonObject != null) {
                                TeachingBuildingModel teachingBuildingModel = create(jsonObject);
                                if (teachingBuildingModel != null) {
                                    // Duplicates by id are dropped and the first one wins: ids 3,
                                    // 5, 3 give a list of two models, 3 then 5.
                                    if (!teachingBuildingList.contains(teachingBuildingModel)) {
                                        teachingBuildingList.add(teachingBuildingModel);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // An element that is not a JSON object makes getJSONObject throw. The loop
                        // stops and the models gathered so far are returned.
                        return teachingBuildingList;
                    }
                    return teachingBuildingList;
                } else {
                    // An empty array yields null, not an empty list, so callers must null-check
                    // both this case and a null array.
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

}
