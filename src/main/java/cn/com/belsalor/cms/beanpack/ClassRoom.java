/*
 * Data model for a classroom list reply. A success flag and a message wrap a value that holds a
 * total count and a list of classrooms. Each classroom carries building and floor fields, a state,
 * a local check flag, and the schedule that occupies it along with that schedule's teachers. The
 * nested entity types are non-static inner classes, so code that builds one directly needs an
 * enclosing instance, as in value.new DataEntity().
 */
package cn.com.belsalor.cms.beanpack;

import java.util.List;

public class ClassRoom {


    /**
     * Message and Value are null until set; Success defaults to false.
     */
    private String Message;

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
     * Inner class of ClassRoom, so each instance keeps a hidden reference to the ClassRoom that
     * created it.
     */
    public class ValueEntity {
        /**
         * Stored separately from Data; nothing here keeps it equal to Data.size().
         */
        private int TotalCount;

        /**
         * The setter stores the caller's list reference, and the getter hands that same list back,
         * so changes made through either side are shared.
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
            private int ClassRoomID;
            private String ClassRoomName;
            private String ClassRoomNO;
            private int BuildingID;
            private String BuildingName;
            private int Floor;
            /**
             * An int code whose values are not defined in this class.
             */
            private int State;
            /**
             * Null until setOwnerSchedule is called, so callers must check it before reading
             * schedule fields.
             */
            private OwnerScheduleEntity OwnerSchedule;
            /**
             * Local selection flag, false until setCheck is called; its accessors are named
             * isCheck and setCheck rather than following the field name.
             */
            private boolean IsCheck;

            public boolean isCheck() {
                return IsCheck;
            }

            public void setCheck(boolean check) {
                IsCheck = check;
            }

            public void setClassRoomID(int ClassRoomID) {
                this.ClassRoomID = ClassRoomID;
            }

            public void setClassRoomName(String ClassRoomName) {
                this.ClassRoomName = ClassRoomName;
            }

            public void setClassRoomNO(String ClassRoomNO) {
                this.ClassRoomNO = ClassRoomNO;
            }

            public void setBuildingID(int BuildingID) {
                this.BuildingID = BuildingID;
            }

            public void setBuildingName(String BuildingName) {
                this.BuildingName = BuildingName;
            }

            public void setFloor(int Floor) {
                this.Floor = Floor;
            }

            public void setState(int State) {
                this.State = State;
            }

            public void setOwnerSchedule(OwnerScheduleEntity OwnerSchedule) {
                this.OwnerSchedule = OwnerSchedule;
            }

            public int getClassRoomID() {
                return ClassRoomID;
            }

            public String getClassRoomName() {
                return ClassRoomName;
            }

            public String getClassRoomNO() {
                return ClassRoomNO;
            }

            public int getBuildingID() {
                return BuildingID;
            }

            public String getBuildingName() {
                return BuildingName;
            }

            /**
             * Floor is an int here, while CourseTables keeps Floor as a String, so comparing the
             * two needs a conversion.
             */
            public int getFloor() {
                return Floor;
            }

            public int getState() {
                return State;
            }

            public OwnerScheduleEntity getOwnerSchedule() {
                return OwnerSchedule;
            }

            public class OwnerScheduleEntity {
                private int ScheduleID;
                private String CourseName;
                private String Title;
                /**
                 * Start and stop times are kept as raw strings; ordering or comparing them needs
                 * parsing first.
                 */
                private String StartTime;
                private String StopTime;

                /**
                 * The list reference is stored as given; it stays null until setTeacher is called.
                 */
                private List<TeacherEntity> Teacher;

                public void setScheduleID(int ScheduleID) {
                    this.ScheduleID = ScheduleID;
                }

                public void setCourseName(String CourseName) {
                    this.CourseName = CourseName;
                }

                public void setTitle(String Title) {
                    this.Title = Title;
                }

                public void setStartTime(String StartTime) {
                    this.StartTime = StartTime;
                }

                public void setStopTime(String StopTime) {
                    this.StopTime = StopTime;
                }

                public void setTeacher(List<TeacherEntity> Teacher) {
                    this.Teacher = Teacher;
                }

                public int getScheduleID() {
                    return ScheduleID;
                }

                public String getCourseName() {
                    return CourseName;
                }

                public String getTitle() {
                    return Title;
                }

                public String getStartTime() {
                    return StartTime;
                }

                public String getStopTime() {
                    return StopTime;
                }

                public List<TeacherEntity> getTeacher() {
                    return Teacher;
                }

                /**
                 * Has the same three fields as the TeacherListEntity in CourseTables but is a
                 * separate type, so a list of one cannot be assigned to the other.
                 */
                public class TeacherEntity {
                    private int TeacherID;
                    private String TeacherName;
                    private boolean IsMajor;

                    public void setTeacherID(int TeacherID) {
                        this.TeacherID = TeacherID;
                    }

                    public void setTeacherName(String TeacherName) {
                        this.TeacherName = TeacherName;
                    }

                    public void setIsMajor(boolean IsMajor) {
                        this.IsMajor = IsMajor;
                    }

                    public int getTeacherID() {
                        return TeacherID;
                    }

                    public String getTeacherName() {
                        return TeacherName;
                    }

                    /**
                     * Paired with setIsMajor; both sides keep the Is prefix from the field name.
                     */
                    public boolean isIsMajor() {
                        return IsMajor;
                    }
                }
            }
        }
    }
}
