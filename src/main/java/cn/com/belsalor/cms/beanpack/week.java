/*
 * Holds a snapshot of the school year, semester and current week plus a list of weeks as plain
 * mutable data, wrapped in a Success flag, a String Message and a ValueBean. Getters and setters
 * only read and overwrite fields, and all dates and times are raw Strings with no parsing or
 * ordering here.
 */
package cn.com.belsalor.cms.beanpack;

import java.util.List;

/**
 * 学年、学期与周次信息
 */
public class week {

    private boolean Success;
    /**
     * Typed String here rather than Object as in the sibling beans, so only text or null can be
     * stored, and assigning another type fails at compile time.
     */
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

    public static class ValueBean {
        private int SchoolYearID;
        private String SchoolYearName;
        private String SchoolYearStartTime;
        private String SchoolYearStopTime;
        private int SemeSterID;
        private String SemeSterName;
        /**
         * The semester-level StartTime and StopTime share names with WeekListEntity's fields but
         * are separate values; changing one never updates the other.
         */
        private String StartTime;
        private String StopTime;
        /**
         * A String, while WeekListEntity.WeekID is an int, so matching the current week needs a
         * conversion: "5".equals(Integer.valueOf(5)) is false, but Integer.parseInt("5") == 5 is
         * true, and parseInt throws NumberFormatException on null or non-numeric text.
         */
        private String CurrentWeekID;
        private String CurrentWeekName;
        private String CurrentWeekStartTime;
        private String CurrentWeekStopTime;

        /**
         * Null until set; nothing here checks that CurrentWeekID matches any entry in the list.
         */
        private List<WeekListEntity> WeekList;

        public int getSchoolYearID() {
            return SchoolYearID;
        }

        public void setSchoolYearID(int SchoolYearID) {
            this.SchoolYearID = SchoolYearID;
        }

        public String getSchoolYearName() {
            return SchoolYearName;
        }

        public void setSchoolYearName(String SchoolYearName) {
            this.SchoolYearName = SchoolYearName;
        }

        public String getSchoolYearStartTime() {
            return SchoolYearStartTime;
        }

        public void setSchoolYearStartTime(String SchoolYearStartTime) {
            this.SchoolYearStartTime = SchoolYearStartTime;
        }

        public String getSchoolYearStopTime() {
            return SchoolYearStopTime;
        }

        public void setSchoolYearStopTime(String SchoolYearStopTime) {
            this.SchoolYearStopTime = SchoolYearStopTime;
        }

        public int getSemeSterID() {
            return SemeSterID;
        }

        public void setSemeSterID(int SemeSterID) {
            this.SemeSterID = SemeSterID;
        }

        public String getSemeSterName() {
            return SemeSterName;
        }

        public void setSemeSterName(String SemeSterName) {
            this.SemeSterName = SemeSterName;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public String getStopTime() {
            return StopTime;
        }

        public void setStopTime(String StopTime) {
            this.StopTime = StopTime;
        }

        public String getCurrentWeekID() {
            return CurrentWeekID;
        }

        public void setCurrentWeekID(String CurrentWeekID) {
            this.CurrentWeekID = CurrentWeekID;
        }

        public String getCurrentWeekName() {
            return CurrentWeekName;
        }

        public void setCurrentWeekName(String CurrentWeekName) {
            this.CurrentWeekName = CurrentWeekName;
        }

        public String getCurrentWeekStartTime() {
            return CurrentWeekStartTime;
        }

        public void setCurrentWeekStartTime(String CurrentWeekStartTime) {
            this.CurrentWeekStartTime = CurrentWeekStartTime;
        }

        public String getCurrentWeekStopTime() {
            return CurrentWeekStopTime;
        }

        public void setCurrentWeekStopTime(String CurrentWeekStopTime) {
            this.CurrentWeekStopTime = CurrentWeekStopTime;
        }

        public List<WeekListEntity> getWeekList() {
            return WeekList;
        }

        public void setWeekList(List<WeekListEntity> WeekList) {
            this.WeekList = WeekList;
        }

        /**
         * A non-static inner class, so each instance needs an enclosing ValueBean, as in
         * valueBean.new WeekListEntity(); WeekID reads 0 and the Strings null until set.
         */
        public class WeekListEntity {
            private int WeekID;
            private String WeekName;
            private String StartTime;
            private String StopTime;

            public void setWeekID(int WeekID) {
                this.WeekID = WeekID;
            }

            public void setWeekName(String WeekName) {
                this.WeekName = WeekName;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public void setStopTime(String StopTime) {
                this.StopTime = StopTime;
            }

            public String getWeekName() {
                return WeekName;
            }

            public String getStartTime() {
                return StartTime;
            }

            public int getWeekID() {
                return WeekID;
            }

            public String getStopTime() {
                return StopTime;
            }
        }

    }
}
