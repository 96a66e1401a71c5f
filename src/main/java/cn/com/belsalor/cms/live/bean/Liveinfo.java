/*
 * Holds a reply carrying a success flag, a message, and a value with a total count, a
 * comment-enabled flag and a list of ID and name pairs, and reads that reply from JSON text with
 * Gson. parse maps each JSON key onto the field with the same capitalised name, so keys must match
 * that spelling. Unknown keys are skipped and missing ones keep Java defaults.
 */
package cn.com.belsalor.cms.live.bean;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

public class Liveinfo {

    private boolean Success;
    private String Message;
    private ValueBean Value;

    /** The reply read from its JSON body; null for an empty body or one that is not this JSON. */
    public static Liveinfo parse(String json) {
        try {
            // Malformed text raises JsonSyntaxException, a subclass of JsonParseException, so it
            // lands in the catch; a new Gson is built on each call.
            return new Gson().fromJson(json, Liveinfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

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

    public static class ValueBean {
        private int TotalCount;
        private boolean IsEnableComment;
        private List<DataEntity> Data;

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public void setIsEnableComment(boolean IsEnableComment) {
            this.IsEnableComment = IsEnableComment;
        }

        public void setData(List<DataEntity> Data) {
            this.Data = Data;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        /**
         * Named getIsEnableComment rather than in is-form, though it returns a boolean.
         */
        public boolean getIsEnableComment() {
            return IsEnableComment;
        }

        public List<DataEntity> getData() {
            return Data;
        }

        /**
         * Not static, so outside ValueBean an instance needs an enclosing one.
         */
        public class DataEntity {

            private int ID;
            private String Name;

            public void setID(int ID) {
                this.ID = ID;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public int getID() {
                return ID;
            }

            public String getName() {
                return Name;
            }
        }
    }
}
