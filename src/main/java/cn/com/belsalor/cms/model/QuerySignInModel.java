/*
 * Represents one sign-in record, an id and its creation time as text, parsed from JSON. The
 * single-object create fills the two fields, and the array create builds a list from it. The array
 * create relies on equals, which compares id alone, to drop repeated records.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询签到记录模型
 */
public class QuerySignInModel implements Serializable {

    private int id;
    private String createTime;      //签到时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Two records are equal when their ids match, whatever their times; a null argument falls
     * through to Object.equals and gives false.
     */
    @Override
    public boolean equals(Object o) {
        QuerySignInModel otherQuerySignInModel = (QuerySignInModel) o;
        if (otherQuerySignInModel != null) {
            return getId() == otherQuerySignInModel.getId();
        } else {
            return super.equals(o);
        }
    }

    /**
     * A missing "ID" leaves id at 0; if "ID" cannot be read as an int, CreateTime is not read
     * either.
     */
    public static QuerySignInModel create(JSONObject jsonObject) {
        if (jsonObject == null) { return null; }

        QuerySignInModel querySignInModel = null;
        try {
            querySignInModel = new QuerySignInModel();
        } catch (Exception e) {
            return null;
        }

        try {
            if (jsonObject.has("ID")) {
                querySignInModel.setId(jsonObject.getInt("ID"));
            }

            if (jsonObject.has("CreateTime")) {
                querySignInModel.setCreateTime(jsonObject.getString("CreateTime"));
            }

        } catch (Exception e) {
            return querySignInModel;
        }
        return querySignInModel;
    }

    /**
     * Returns null for a null or empty array, not an empty list. Order of first appearance is
     * kept: IDs 5, 7, 5 give two records, 5 and 7, and the second 5's time is discarded. Records
     * without an ID all share id 0, so only the first of them is kept.
     */
    public static List<QuerySignInModel> create(JSONArray jsonArray) {
        List<QuerySignInModel> querySignInModelList = null;
        try {
            if (jsonArray == null || jsonArray.length() <= 0) {return null;}

            querySignInModelList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {continue;}

                QuerySignInModel querySignInModel = QuerySignInModel.create(jsonObject);
                if (querySignInModel != null) {
                    // contains scans the whole list for each element, so the cost grows with the
                    // square of the array length.
                    if (!querySignInModelList.contains(querySignInModel)) {
                        querySignInModelList.add(querySignInModel);
                    }
                }
            }
            return querySignInModelList;

        } catch (Exception e) {
            // 解析中途出错时返回已解析的部分
            return querySignInModelList;
        }
    }

}
