package cn.com.belsalor.cms.coursetable.bean;

import java.io.Serializable;

/**
 * A schedule's questions; ContextPrivoter serialises lists of their answers.
 */
public class ScheduleQuestionBean implements Serializable {

    public static class ValueEntity implements Serializable {

        public static class QuestionListEntity implements Serializable {

            public static class AnswerListEntity implements Serializable {
            }
        }
    }
}
