/*
 * Holds a document's title and file URI and parses them from JSON. The array create runs the
 * object create for each element and collects the results in order. DocModel keeps Object's
 * equals, so the contains check compares references. Every model is a new object, so each parsed
 * element is kept, duplicates included.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:文档对象
 */
public class DocModel implements Serializable {
    private String title;//文档标题
    private String fileUri;//文档路径

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    @Override
    public String toString() {
        return "DocModel{" +
                "title='" + title + '\'' +
                ", fileUri='" + fileUri + '\'' +
                '}';
    }

    /**
     * Null or empty input returns null, not an empty list. Three elements with the same Title and
     * FileUri give three models.
     */
    public static List<DocModel> create(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<DocModel> tempList = null;
            try {
                tempList = new ArrayList<>();
            } catch (Exception e) {
                return null;
            }
            DocModel model = null;
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject != null) {
                        model = create(jsonObject);
                        if (model != null && !tempList.contains(model)) {
                            tempList.add(model);
                        }
                    }
                }
            } catch (Exception e) {
                // An element that is not a JSON object stops the loop, and the models built before
                // it are returned.
                return tempList;
            }
            return tempList;
        } else
            return null;
    }

    /**
     * Returns null only for null input. Missing keys leave the fields null, and a failed read
     * returns the model with whatever was set before it.
     */
    public static DocModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            DocModel model = null;
            try {
                model = new DocModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (jsonObject.has("Title")) {
                    model.setTitle(jsonObject.getString("Title"));
                }
                if (jsonObject.has("FileUri")) {
                    model.setFileUri(jsonObject.getString("FileUri"));
                }
            } catch (Exception e) {
                return model;
            }
            return model;
        } else
            return null;

    }
}
