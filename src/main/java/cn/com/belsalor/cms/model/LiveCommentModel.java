/*
 * Holds one comment with its creator name, creation time and text, parsed from JSON by
 * create(JSONObject); create(JSONArray) turns an array of comment objects into a list in array
 * order.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论
 */
public class LiveCommentModel implements Serializable {

    private String CreatorName;
    private String CreateTime;
    private String Content;

    public String getCreatorName() {
        return CreatorName;
    }

    public void setCreatorName(String creatorName) {
        CreatorName = creatorName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * Null input returns null. Each of CreatorName, CreateTime and Content is copied only when
     * present. If a getString call throws, the object is returned with that field and any later
     * ones still null.
     */
    public static LiveCommentModel create(JSONObject dataArray){
        if (dataArray != null) {
            LiveCommentModel liveCommentModel;
            try {
                liveCommentModel = new LiveCommentModel();
            } catch (Exception e) {
                return null;
            }
            try {

                if (dataArray.has("CreatorName")) {
                    liveCommentModel.setCreatorName(dataArray.getString("CreatorName"));
                }
                if (dataArray.has("CreateTime")) {
                    liveCommentModel.setCreateTime(dataArray.getString("CreateTime"));
                }

                if (dataArray.has("Content")) {
                    liveCommentModel.setContent(dataArray.getString("Content"));
                }

                return liveCommentModel;
            } catch (Exception e) {
                return liveCommentModel;
            }
        }
        return null;
    }

    /**
     * Null or empty arrays give null rather than an empty list. LiveCommentModel keeps
     * Object.equals, so the contains check only rejects the same reference, and identical comments
     * are all kept. An element that is not an object ends the loop, and the comments before it are
     * returned.
     */
    public static List<LiveCommentModel> create(JSONArray dataJsonArray) {
        List<LiveCommentModel> liveCommentModelList = null;
        try {
            if (dataJsonArray != null && dataJsonArray.length() > 0) {
                liveCommentModelList = new ArrayList<>();
                for (int i = 0; i < dataJsonArray.length(); i++) {
                    JSONObject dataJsonObj = dataJsonArray.getJSONObject(i);
                    if (dataJsonObj != null) {
                        LiveCommentModel liveCommentModel = LiveCommentModel.create(dataJsonObj);
                        if (liveCommentModel != null && !liveCommentModelList.contains(liveCommentModel)) {
                            liveCommentModelList.add(liveCommentModel);
                        }
                    }
                }
                return liveCommentModelList;
            }
        } catch (Exception e) {
            return liveCommentModelList;
        }
        return null;
    }
}
