/*
 * Holds one reply for a page of comments: a success flag, a message, and a value carrying a total
 * count and a list of comment records. Each record keeps its type, progress, content, public flag,
 * creator and time, all as strings. The classes only store and return what is set on them, with no
 * checks or conversions.
 */
package cn.com.belsalor.cms.live.bean;

import java.util.List;

public class DanmuComment {

    private boolean Success;
    private String Message;
    private ValueBean Value;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    /**
     * Static, so it can be created without a DanmuComment instance.
     */
    public static class ValueBean {

        /**
         * Stored as given and never computed from Data, so it can differ from Data's size.
         */
        private int TotalCount;
        private List<DataEntity> Data;

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public void setData(List<DataEntity> Data) {
            this.Data = Data;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        /**
         * Returns the held list itself, so changes made through it show up in this object; null
         * until set.
         */
        public List<DataEntity> getData() {
            return Data;
        }

        /**
         * Not static: outside ValueBean, an instance needs an enclosing one, as in value.new
         * DataEntity().
         */
        public class DataEntity {

            private String CommentType;
            /**
             * Progress, IsPublic, ID and CreateTime are strings, so callers that compare, sort or
             * test them must parse them first.
             */
            private String Progress;
            private String Content;
            private String IsPublic;
            private String CreatorID;
            private String CreateTime;
            private String ID;
            private String CreatorName;

            public void setCommentType(String CommentType) {
                this.CommentType = CommentType;
            }

            public void setProgress(String Progress) {
                this.Progress = Progress;
            }

            public void setContent(String Content) {
                this.Content = Content;
            }

            public void setIsPublic(String IsPublic) {
                this.IsPublic = IsPublic;
            }

            public void setCreatorID(String CreatorID) {
                this.CreatorID = CreatorID;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public void setCreatorName(String CreatorName) {
                this.CreatorName = CreatorName;
            }

            public String getCommentType() {
                return CommentType;
            }

            public String getProgress() {
                return Progress;
            }

            public String getContent() {
                return Content;
            }

            public String getIsPublic() {
                return IsPublic;
            }

            public String getCreatorID() {
                return CreatorID;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public String getID() {
                return ID;
            }

            public String getCreatorName() {
                return CreatorName;
            }
        }
    }
}
