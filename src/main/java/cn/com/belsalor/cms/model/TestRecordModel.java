/*
 * Represents a test record (id, a single flag, a choice count and a creation time) and builds it
 * from org.json data. Records are equal when their ids match, and the array factory uses that to
 * keep only the first record for each id. Both factories swallow exceptions and hand back null or
 * a partial result.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestRecordModel implements Serializable {
    private int id;
    /**
     * Filled from the lowercase key "isSingle", unlike the capitalised keys of the other fields.
     */
    private boolean isSingle;
    private int chooseNum;
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public void setSingle(boolean single) {
        isSingle = single;
    }

    public int getChooseNum() {
        return chooseNum;
    }

    public void setChooseNum(int chooseNum) {
        this.chooseNum = chooseNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ids only. The argument is cast unchecked, so it must be a TestRecordModel or
        // null. Null falls through to Object.equals and gives false.
        TestRecordModel model = (TestRecordModel) obj;
        if (model != null) {
            return this.getId() == model.getId();
        } else {
            return super.equals(obj);
        }
    }

    public static TestRecordModel create(JSONObject jsonObject) {
        try {
            TestRecordModel testRecordModel;
            if (jsonObject != null) {
                try {
                    testRecordModel = new TestRecordModel();
                } catch (Exception e) {
                    return null;
                }
                // Reads stop at the first failing key. If "isSingle" holds a value getBoolean
                // cannot read, such as the number 1, ChooseNum and CreateTime stay unset, yet the
                // model is returned.
                try {
                    if (jsonObject.has("ID")) {
                        testRecordModel.setId(jsonObject.getInt("ID"));
                    }
                    if (jsonObject.has("isSingle")) {
                        testRecordModel.setSingle(jsonObject.getBoolean("isSingle"));
                    }
                    if (jsonObject.has("ChooseNum")) {
                        testRecordModel.setChooseNum(jsonObject.getInt("ChooseNum"));
                    }
                    if (jsonObject.has("CreateTime")) {
                        testRecordModel.setCreateTime(jsonObject.getString("CreateTime"));
                    }
                } catch (Exception e) {

                }
                return testRecordModel;
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static List<TestRecordModel> create(JSONArray jsonArray) {
        // Stays null for a null or empty array. An element that fails to read ends the loop, and
        // what was gathered up to then is returned.
        List<TestRecordModel> testRecordModelList = null;
        try {
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    testRecordModelList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject != null) {
                            TestRecordModel testRecordModel = create(jsonObject);
                            if (testRecordModel != null) {
                                // Records sharing an id collapse to the first one: ids 4, 4, 9
                                // give two records.
                                if (!testRecordModelList.contains(testRecordModel)) {
                                    testRecordModelList.add(testRecordModel);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        return testRecordModelList;
    }
}
