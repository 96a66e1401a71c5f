/*
 * Serializable data model for a course schedule list reply. Success and Message wrap a ValueBean
 * that holds a total count and a list of scheduled sessions. Each DataEntity describes one
 * session: its room and location, its times, flags for live streaming and recording, and lists of
 * owning classes, students, organizations and teachers. No serialVersionUID is declared, so the
 * JVM computes one from each class's shape, and adding or removing members makes data serialized
 * earlier fail to deserialize.
 */
package cn.com.belsalor.cms.beanpack;

import java.io.Serializable;
import java.util.List;

public class CourseTables implements Serializable {

    /**
     * All three start at their Java defaults (false and null) until the setters run.
     */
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
     * A static nested class, so it can be created and serialized without a CourseTables instance,
     * unlike the inner classes below it.
     */
    public static class ValueBean implements Serializable {

        /**
         * Not derived from Data; nothing here keeps it equal to the list size.
         */
        private int TotalCount;
        private List<DataEntity> Data;

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public List<DataEntity> getData() {
            return Data;
        }

        public void setData(List<DataEntity> Data) {
            this.Data = Data;
        }

        /**
         * A non-static inner class, so each session holds a hidden reference to its ValueBean.
         * Serializing one session therefore also writes the enclosing ValueBean and its whole Data
         * list. Creating one in code needs valueBean.new DataEntity().
         */
        public class DataEntity implements Serializable {

            private int ClassRoomID;
            private String ClassRoomName;
            /**
             * CourseID is a String here, while Teacher's CourseListEntity uses an int, so matching
             * the two needs a conversion.
             */
            private String CourseID;
            private String CourseName;
            /**
             * Kept as a raw string with no parsing.
             */
            private String CreateTime;
            private int CreatorID;
            private String CreatorName;
            private boolean IsPublicLive;
            private boolean IsLiving;
            /**
             * Held as a String, not a number, so any arithmetic on it needs parsing first.
             */
            private String LiveMaxCount;
            /**
             * An int, the same type that GetClassNameByScheduleIDApi takes as its query parameter,
             * so it can be passed straight through.
             */
            private int ScheduleID;
            private int SchoolID;
            private String SchoolName;
            /**
             * Start and stop times are raw strings; checks such as whether a session is in
             * progress must parse them.
             */
            private String StartTime;
            private String StopTime;
            private String Summary;
            private String Title;
            /**
             * Held as plain text and written out with the rest of the object whenever the object
             * is serialized.
             */
            private String LivePassword;
            private String NodeID;
            private String NodeName;
            /**
             * The accessors for IsPublicLive, IsLiving and IsRecording keep the Is prefix
             * (isIsLiving, setIsLiving), while the four flags below drop it (isLiveCompleted,
             * setLiveCompleted).
             */
            private boolean IsRecording;
            /**
             * A String, unlike the int IDs elsewhere in this class.
             */
            private String WeekID;
            private String WeekName;
            private boolean IsLiveCompleted;
            private boolean IsRecordCompleted;
            private boolean IsNeedRecord;
            private boolean IsNeedLiving;
            /**
             * These four lists are null until set. Their setters store the caller's reference and
             * their getters return it, so edits made through either side are shared.
             */
            private List<OwnerClassesEntity> OwnerClasses;
            private List<OwnerStudentsEntity> OwnerStudents;
            private List<OwnerOrganizationsEntity> OwnerOrganizations;
            private List<TeacherListEntity> TeacherList;
            private int CampusID; //校区ID
            private String CampusName; //校区名称
            private int BuildingID; //教学楼ID
            private String BuildingName; //教学楼名称
            /**
             * Floor is a String here but an int in ClassRoom.DataEntity.
             */
            private String Floor; //楼层

            /**
             * The setters in this group use lower-case parameter names and assign without this,
             * which works because the field names start with a capital letter.
             */
            public void setFloor(String floor) {
                Floor = floor;
            }

            public void setBuildingID(int buildingID) {
                BuildingID = buildingID;
            }

            public void setBuildingName(String buildingName) {
                BuildingName = buildingName;
            }

            public void setCampusID(int campusID) {
                CampusID = campusID;
            }

            public void setCampusName(String campusName) {
                CampusName = campusName;
            }

            public int getBuildingID() {
                return BuildingID;
            }

            public String getBuildingName() {
                return BuildingName;
            }

            public String getFloor() {
                return Floor;
            }

            public int getCampusID() {
                return CampusID;
            }

            public String getCampusName() {
                return CampusName;
            }

            /**
             * Returns the stored list itself, not a copy.
             */
            public List<TeacherListEntity> getTeacherList() {
                return TeacherList;
            }

            public void setTeacherList(List<TeacherListEntity> teacherList) {
                TeacherList = teacherList;
            }

            /**
             * Defaults to false until setLiveCompleted is called; the three flags that follow
             * behave the same way.
             */
            public boolean isLiveCompleted() {
                return IsLiveCompleted;
            }

            public void setLiveCompleted(boolean liveCompleted) {
                IsLiveCompleted = liveCompleted;
            }

            public boolean isRecordCompleted() {
                return IsRecordCompleted;
            }

            public void setRecordCompleted(boolean recordCompleted) {
                IsRecordCompleted = recordCompleted;
            }

            public boolean isNeedRecord() {
                return IsNeedRecord;
            }

            public void setNeedRecord(boolean needRecord) {
                IsNeedRecord = needRecord;
            }

            public boolean isNeedLiving() {
                return IsNeedLiving;
            }

            public void setNeedLiving(boolean needLiving) {
                IsNeedLiving = needLiving;
            }

            public void setClassRoomID(int ClassRoomID) {
                this.ClassRoomID = ClassRoomID;
            }

            public void setClassRoomName(String ClassRoomName) {
                this.ClassRoomName = ClassRoomName;
            }

            public void setCourseID(String CourseID) {
                this.CourseID = CourseID;
            }

            public void setCourseName(String CourseName) {
                this.CourseName = CourseName;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
            }

            public void setCreatorID(int CreatorID) {
                this.CreatorID = CreatorID;
            }

            public void setCreatorName(String CreatorName) {
                this.CreatorName = CreatorName;
            }

            public void setIsPublicLive(boolean IsPublicLive) {
                this.IsPublicLive = IsPublicLive;
            }

            public void setIsLiving(boolean IsLiving) {
                this.IsLiving = IsLiving;
            }

            public void setLiveMaxCount(String LiveMaxCount) {
                this.LiveMaxCount = LiveMaxCount;
            }

            public void setScheduleID(int ScheduleID) {
                this.ScheduleID = ScheduleID;
            }

            public void setSchoolID(int SchoolID) {
                this.SchoolID = SchoolID;
            }

            public void setSchoolName(String SchoolName) {
                this.SchoolName = SchoolName;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public void setStopTime(String StopTime) {
                this.StopTime = StopTime;
            }

            public void setSummary(String Summary) {
                this.Summary = Summary;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public void setLivePassword(String LivePassword) {
                this.LivePassword = LivePassword;
            }

            public void setNodeID(String NodeID) {
                this.NodeID = NodeID;
            }

            public void setNodeName(String NodeName) {
                this.NodeName = NodeName;
            }

            public void setIsRecording(boolean IsRecording) {
                this.IsRecording = IsRecording;
            }

            public void setWeekID(String WeekID) {
                this.WeekID = WeekID;
            }

            public void setWeekName(String WeekName) {
                this.WeekName = WeekName;
            }

            public void setOwnerClasses(List<OwnerClassesEntity> OwnerClasses) {
                this.OwnerClasses = OwnerClasses;
            }

            public void setOwnerStudents(List<OwnerStudentsEntity> OwnerStudents) {
                this.OwnerStudents = OwnerStudents;
            }

            public void setOwnerOrganizations(List<OwnerOrganizationsEntity> OwnerOrganizations) {
                this.OwnerOrganizations = OwnerOrganizations;
            }

            public int getClassRoomID() {
                return ClassRoomID;
            }

            public String getClassRoomName() {
                return ClassRoomName;
            }

            public String getCourseID() {
                return CourseID;
            }

            public String getCourseName() {
                return CourseName;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public int getCreatorID() {
                return CreatorID;
            }

            public String getCreatorName() {
                return CreatorName;
            }

            /**
             * Named isIsPublicLive to match the Is-prefixed field; the setter is setIsPublicLive.
             */
            public boolean isIsPublicLive() {
                return IsPublicLive;
            }

            public boolean isIsLiving() {
                return IsLiving;
            }

            /**
             * Returns the raw string; callers needing a count must parse it and handle null or
             * non-numeric text.
             */
            public String getLiveMaxCount() {
                return LiveMaxCount;
            }

            public int getScheduleID() {
                return ScheduleID;
            }

            public int getSchoolID() {
                return SchoolID;
            }

            public String getSchoolName() {
                return SchoolName;
            }

            public String getStartTime() {
                return StartTime;
            }

            public String getStopTime() {
                return StopTime;
            }

            public String getSummary() {
                return Summary;
            }

            public String getTitle() {
                return Title;
            }

            public String getLivePassword() {
                return LivePassword;
            }

            public String getNodeID() {
                return NodeID;
            }

            public String getNodeName() {
                return NodeName;
            }

            public boolean isIsRecording() {
                return IsRecording;
            }

            public String getWeekID() {
                return WeekID;
            }

            public String getWeekName() {
                return WeekName;
            }

            /**
             * Any of these list getters may return null if the matching setter was never called.
             */
            public List<OwnerClassesEntity> getOwnerClasses() {
                return OwnerClasses;
            }

            public List<OwnerStudentsEntity> getOwnerStudents() {
                return OwnerStudents;
            }

            public List<OwnerOrganizationsEntity> getOwnerOrganizations() {
                return OwnerOrganizations;
            }

            /**
             * Inner class of DataEntity, so serializing one class entry also writes the enclosing
             * session.
             */
            public class OwnerClassesEntity implements Serializable {
                /**
                 * ClassID : 1
                 * ClassName : 16网络工程2班
                 */

                private int ClassID;
                private String ClassName;

                public void setClassID(int ClassID) {
                    this.ClassID = ClassID;
                }

                public void setClassName(String ClassName) {
                    this.ClassName = ClassName;
                }

                public int getClassID() {
                    return ClassID;
                }

                public String getClassName() {
                    return ClassName;
                }
            }

            /**
             * Holds the same kind of enclosing reference as the other inner entities, so it is
             * also serialized along with its session.
             */
            public class OwnerStudentsEntity implements Serializable {
                private int StudentID;//学生ID
                private String StudentName;//姓名

                public void setStudentID(int StudentID) {
                    this.StudentID = StudentID;
                }

                public void setStudentName(String StudentName) {
                    this.StudentName = StudentName;
                }

                public int getStudentID() {
                    return StudentID;
                }

                public String getStudentName() {
                    return StudentName;
                }
            }

            /**
             * OrganizationID is an int, so it can never be null; it reads 0 until
             * setOrganizationID is called.
             */
            public class OwnerOrganizationsEntity implements Serializable {
                /**
                 * OrganizationID : null
                 * OrganizationName : null
                 */

                private int OrganizationID;
                private String OrganizationName;

                public void setOrganizationID(int OrganizationID) {
                    this.OrganizationID = OrganizationID;
                }

                public void setOrganizationName(String OrganizationName) {
                    this.OrganizationName = OrganizationName;
                }

                public int getOrganizationID() {
                    return OrganizationID;
                }

                public String getOrganizationName() {
                    return OrganizationName;
                }
            }

            /**
             * Has the same fields as ClassRoom's TeacherEntity but is a separate type, and unlike
             * that type it implements Serializable.
             */
            public class TeacherListEntity implements Serializable {

                private boolean IsMajor;
                private int TeacherID;
                private String TeacherName;

                public void setIsMajor(boolean IsMajor) {
                    this.IsMajor = IsMajor;
                }

                public void setTeacherID(int TeacherID) {
                    this.TeacherID = TeacherID;
                }

                public void setTeacherName(String TeacherName) {
                    this.TeacherName = TeacherName;
                }

                /**
                 * Defaults to false until setIsMajor is called.
                 */
                public boolean isIsMajor() {
                    return IsMajor;
                }

                public int getTeacherID() {
                    return TeacherID;
                }

                public String getTeacherName() {
                    return TeacherName;
                }
            }

        }
    }
}
