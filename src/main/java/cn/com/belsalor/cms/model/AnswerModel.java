/*
 * Holds one answer option (ID, text and correctness flag) and builds it from JSON. The
 * single-object create reads the keys ID, Content and IsCorret, each only when present. The array
 * create calls it for each element and keeps only the first model for each ID, because
 * List.contains relies on equals, which compares IDs alone.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description:答案对象
 */
public class AnswerModel implements Serializable {
    private int id;//答案ID
    private String content;//答案内容
    private boolean correct;//是否正确

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    @Override
    public boolean equals(Object object) {
        // A null argument passes the cast and falls through to Object.equals, which returns false.
        AnswerModel answerModel = (AnswerModel) object;
        if (answerModel != null) {
            return this.getId() == answerModel.getId() ? true : false;
        } else
            return super.equals(object);
    }

    /**
     * Returns null only for a null input. A JSON error midway, such as a non-boolean IsCorret,
     * still returns the model with the fields read before it, and a missing key leaves its default
     * (0, null or false).
     */
    public static AnswerModel create(JSONObject jsonObject) {
        if (jsonObject != null) {
            AnswerModel model = null;
            try {
                model = new AnswerModel();
            } catch (Exception e) {
                return null;
            }
            try {
                if (jsonObject.has("ID")) {
                    model.setId(jsonObject.getInt("ID"));
                }
                if (jsonObject.has("Content")) {
                    model.setContent(jsonObject.getString("Content"));
                }
                if (jsonObject.has("IsCorret")) {
                    model.setCorrect(jsonObject.getBoolean("IsCorret"));
                }

            } catch (Exception e) {
                return model;
            }
            return model;
        } else
            return null;
    }

    /**
     * Returns null, not an empty list, when the array is null or empty. Duplicate IDs collapse to
     * the first one: elements with IDs 3, 5, 3 give two models.
     */
    public static List<AnswerModel> create(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            List<AnswerModel> tempList = null;
            try {
                tempList = new ArrayList<>();
            } catch (Exception e) {
                return null;
            }
            AnswerModel model = null;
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
                // An element that is not a JSON object stops the loop, and the models parsed
                // before it are returned.
                return tempList;
            }
            return tempList;
        } else
            return null;
    }
}
