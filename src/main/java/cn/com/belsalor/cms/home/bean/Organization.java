/*
 * Holds a parsed organization list reply with a message, a success flag and a value. The value
 * pairs a total count with a list of entries, each having an ID, a name and an IScheck flag. Field
 * names match the JSON keys in the sample comments, so a field-name mapper such as Gson binds them
 * without annotations.
 */
package cn.com.belsalor.cms.home.bean;

import java.util.List;

public class Organization {

    /**
     * Message : string
     * Value : {"Data":[{"ID":0,"Name":"string","IScheck":true}],"TotalCount":0}
     * Success : true
     */

    private String Message;
    /**
     * Null until it is set or parsed, so callers must check it before reading Data or TotalCount.
     */
    private ValueEntity Value;
    private boolean Success;

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public void setValue(ValueEntity Value) {
        this.Value = Value;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public String getMessage() {
        return Message;
    }

    public ValueEntity getValue() {
        return Value;
    }

    public boolean isSuccess() {
        return Success;
    }

    /**
     * TotalCount is stored apart from Data and is never derived from it. A reply may report a
     * total of 50 while Data holds only one page of entries.
     */
    public class ValueEntity {
        /**
         * Data : [{"ID":0,"Name":"string","IScheck":true}]
         * TotalCount : 0
         */

        private int TotalCount;
        /**
         * Null when the reply has no Data key; an empty array yields an empty list instead.
         */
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

        public List<DataEntity> getData() {
            return Data;
        }

        public class DataEntity {
            /**
             * ID : 0
             * Name : string
             * IScheck : true
             */

            private int ID;
            private String Name;
            /**
             * Defaults to false when the key is missing, which makes every entry start unchecked.
             */
            private boolean IScheck;

            /**
             * The getter shares the field's name and has no is prefix, so bean-style introspection
             * does not see it as a property, while field-based Gson is unaffected.
             */
            public boolean IScheck() {
                return IScheck;
            }

            public void setIScheck(boolean IScheck) {
                this.IScheck = IScheck;
            }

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
