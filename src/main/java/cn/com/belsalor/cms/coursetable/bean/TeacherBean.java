package cn.com.belsalor.cms.coursetable.bean;

import java.util.List;

/**
 * Gson bean of Teacher/QueryByOrganization's reply, the teachers of an organization. Field names
 * are the JSON keys; IsCheck is the list's own selection flag.
 */
public class TeacherBean {
    private boolean Success;
    private ValueEntity Value;

    public boolean isSuccess() {
        return Success;
    }

    public ValueEntity getValue() {
        return Value;
    }

    public static class ValueEntity {
        private List<DataEntity> Data;

        public List<DataEntity> getData() {
            return Data;
        }

        public static class DataEntity {
            private int ID;
            private String Name;
            private boolean HasSchedule;
            private boolean IsCheck;

            public int getID() {
                return ID;
            }

            public String getName() {
                return Name;
            }

            public boolean isHasSchedule() {
                return HasSchedule;
            }

            public boolean isCheck() {
                return IsCheck;
            }

            public void setCheck(boolean check) {
                IsCheck = check;
            }
        }
    }
}
