/*
 * Models a quiz question with its type code, timing values, per-case scores and answer list,
 * parsed from a server JSON object. The single-object create reads each key in turn and returns
 * the partly filled model as soon as one read fails, so later fields keep their defaults. The
 * array create turns each element into a model and keeps the first question for each id, relying
 * on equals. Answers are delegated to AnswerModel.create, which receives the raw AnswerList array.
 */
package cn.com.belsalor.cms.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问题数据模型
 */
public class QuestionModel implements Serializable {

    private int id;
    private String title;
    /**
     * Held as a string code such as "0" or "3", not an int, so compare it with equals.
     */
    private String questionType; //0：单选 1：多选 2：判断 3：简答
    private int times;
    private int duration;

    //得分标准
    private int equalScore;     //与答案相同得分
    /**
     * The JSON key is matched by exact spelling, so changing the key string to "SubsetScore" alone
     * would stop this value being read.
     */
    private int subsetSocre;    //属于答案的子集得分
    private int supersetScore;  //属于答案的超集得分
    private int intersectScore; //与答案有交集，但不是子集或超集
    private int unrelatedScore; //与答案无关

    /**
     * Null unless parsing reached a non-empty AnswerList array; an empty array leaves it null
     * rather than an empty list.
     */
    private List<AnswerModel> answerModelList;  //答案列表

    public List<AnswerModel> getAnswerModelList() {
        return answerModelList;
    }

    public void setAnswerModelList(List<AnswerModel> answerModelList) {
        this.answerModelList = answerModelList;
    }

    public int getUnrelatedScore() {
        return unrelatedScore;
    }

    public void setUnrelatedScore(int unrelatedScore) {
        this.unrelatedScore = unrelatedScore;
    }

    public int getSubsetSocre() {
        return subsetSocre;
    }

    public void setSubsetSocre(int subsetSocre) {
        this.subsetSocre = subsetSocre;
    }

    public int getSupersetScore() {
        return supersetScore;
    }

    public void setSupersetScore(int supersetScore) {
        this.supersetScore = supersetScore;
    }

    public int getIntersectScore() {
        return intersectScore;
    }

    public void setIntersectScore(int intersectScore) {
        this.intersectScore = intersectScore;
    }

    public int getEqualScore() {
        return equalScore;
    }

    public void setEqualScore(int equalScore) {
        this.equalScore = equalScore;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Identity is the id alone, so two questions with the same id but different titles are equal;
     * a null argument gives false via Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        QuestionModel otherQuestionModel = (QuestionModel) o;
        if (otherQuestionModel != null) {
            return getId() == otherQuestionModel.getId();
        } else {
            return super.equals(o);
        }
    }

    /**
     * Returns null for a null argument, otherwise a model. The keys ID through EqualScore are read
     * without an isNull check, so a JSON null in any of them throws. Parsing then ends before the
     * scores that follow and before AnswerList.
     */
    public static QuestionModel create(JSONObject jsonObject) {
        if (jsonObject == null) { return null; }

        QuestionModel questionModel = null;
        try {
            questionModel = new QuestionModel();
        } catch (Exception e) {
            return null;
        }

        try {
            if (jsonObject.has("ID")) {
                questionModel.setId(jsonObject.getInt("ID"));
            }

            if (jsonObject.has("Title")) {
                questionModel.setTitle(jsonObject.getString("Title"));
            }

            if (jsonObject.has("QuestionType")) {
                questionModel.setQuestionType(jsonObject.getString("QuestionType"));
            }

            if (jsonObject.has("Times")) {
                questionModel.setTimes(jsonObject.getInt("Times"));
            }

            if (jsonObject.has("Duration")) {
                questionModel.setDuration(jsonObject.getInt("Duration"));
            }

            if (jsonObject.has("EqualScore")) {
                questionModel.setEqualScore(jsonObject.getInt("EqualScore"));
            }

            // The key is spelled SubsetSocre. A JSON null here, and in the next three scores, is
            // skipped and leaves the score at 0 instead of throwing and losing AnswerList.
            if (jsonObject.has("SubsetSocre") && !jsonObject.isNull("SubsetSocre")) {
                questionModel.setSubsetSocre(jsonObject.getInt("SubsetSocre"));
            }

            if (jsonObject.has("SupersetScore") && !jsonObject.isNull("SupersetScore")) {
                questionModel.setSupersetScore(jsonObject.getInt("SupersetScore"));
            }

            if (jsonObject.has("IntersectScore") && !jsonObject.isNull("IntersectScore")) {
                questionModel.setIntersectScore(jsonObject.getInt("IntersectScore"));
            }

            if (jsonObject.has("UnrelatedScore") && !jsonObject.isNull("UnrelatedScore")) {
                questionModel.setUnrelatedScore(jsonObject.getInt("UnrelatedScore"));
            }

            // AnswerList comes last, so a failure in any earlier key leaves the answers unset even
            // when they are present in the JSON.
            if (jsonObject.has("AnswerList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("AnswerList");
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<AnswerModel> answerModelList = AnswerModel.create(jsonArray);
                    questionModel.setAnswerModelList(answerModelList);
                }
            }

        } catch (Exception e) {
            return questionModel;
        }

        return questionModel;
    }

    /**
     * Returns null for a null or empty array. Questions with ids 3, 4, 3 become a list of 3 and 4,
     * keeping the first 3. Elements lacking ID all map to id 0, so only the first such element is
     * kept.
     */
    public static List<QuestionModel> create(JSONArray jsonArray) {
        List<QuestionModel> questionModelList = null;
        try {
            if (jsonArray == null || jsonArray.length() <= 0) {return null;}

            questionModelList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject == null) {continue;}

                QuestionModel questionModel = QuestionModel.create(jsonObject);
                if (questionModel != null) {
                    if (!questionModelList.contains(questionModel)) {
                        questionModelList.add(questionModel);
                    }
                }
            }
            return questionModelList;

        } catch (Exception e) {
            // 解析中途出错时返回已解析的部分
            return questionModelList;
        }
    }

}
