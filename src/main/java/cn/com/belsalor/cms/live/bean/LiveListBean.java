/*
 * Holds the reply for a page of live sessions that LiveListAdapter turns into list rows: a success
 * flag, a message, and a value with a total count and the page's records. Each record carries the
 * session's flags, counts, school and room, plus three nested lists for teachers, owning classes
 * and owning organisations. The adapter reads the picture path, course name, teacher list, viewer
 * and comment counts and the collected flag, casting the picture path and course name to String.
 * Members only store and return fields, so unset fields keep Java defaults.
 */
package cn.com.belsalor.cms.live.bean;

import java.util.List;

public class LiveListBean {

    private boolean Success;
    /**
     * Typed Object, unlike the String message of the other replies, so a reader has to check or
     * cast it.
     */
    private Object Message;
    private ValueBean Value;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean Success) {
        this.Success = Success;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object Message) {
        this.Message = Message;
    }

    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean Value) {
        this.Value = Value;
    }

    public static class ValueBean {

        /**
         * Independent of Data's size; nothing here sets one from the other.
         */
        private int TotalCount;
        private List<DataBean> Data;

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        /**
         * Returns the held list, not a copy, or null when none was set.
         */
        public List<DataBean> getData() {
            return Data;
        }

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        /**
         * Static, so records can be made without a ValueBean; each record becomes one adapter row.
         */
        public static class DataBean {

            private boolean IsLiving;
            private boolean IsEnableComment;
            private int LiveID;
            /**
             * Shown as the row's viewer number; 0 when unset.
             */
            private int ViewersCount;
            /**
             * CoursePicPath, LivePassword, CourseName, LiveMaxCount and CourseID are typed Object.
             * The adapter casts the picture path and course name to String, which passes null
             * through but throws ClassCastException for any other type.
             */
            private Object CoursePicPath;
            private Object LivePassword;
            private int UserID;
            private int TeachingBuildingID;
            private boolean IsRecordCompleted;
            private String ClassRoomName;
            private String StopTime;
            private Object CourseName;
            private String TeachingBuildingName;
            /**
             * StartTime and StopTime stay raw strings; nothing here parses or orders them.
             */
            private String StartTime;
            private String Title;
            /**
             * A plain flag with no link to whether LivePassword is set.
             */
            private boolean IsPublicLive;
            private String SchoolName;
            private Object LiveMaxCount;
            private Object CourseID;
            private int CollectorsCount;
            /**
             * Chooses the row's collect icon: true shows the collected image, while false or unset
             * shows the plain one.
             */
            private boolean IsCollected;
            /**
             * Shown in the row's comment label: 12 gives 评论(12).
             */
            private int CommentsCount;
            private int ClassRoomID;
            private boolean IsLiveCompleted;
            private int SchoolID;
            /**
             * VideoID appears only in list records, not in the detail reply's value.
             */
            private int VideoID;
            /**
             * Teachers come as a list, each with a major flag, instead of the single name and ID
             * on the detail reply. The adapter joins their names and treats null as no teachers.
             */
            private List<TeacherListEntity> TeacherList;
            /**
             * The owner lists use static types here, whereas the teacher entry below is an inner
             * class.
             */
            private List<OwnerClassesBean> OwnerClasses;
            private List<OwnerOrganizationsBean> OwnerOrganizations;
            private String Summary;

            public boolean isIsLiving() {
                return IsLiving;
            }

            public void setIsLiving(boolean IsLiving) {
                this.IsLiving = IsLiving;
            }

            public int getVideoID() {
                return VideoID;
            }

            public void setVideoID(int VideoID) {
                this.VideoID = VideoID;
            }

            public boolean isIsEnableComment() {
                return IsEnableComment;
            }

            public void setIsEnableComment(boolean IsEnableComment) {
                this.IsEnableComment = IsEnableComment;
            }

            /**
             * Returns the stored list itself or null; the adapter checks for null before
             * iterating.
             */
            public List<TeacherListEntity> getTeacherList() {
                return TeacherList;
            }

            public void setTeacherList(List<TeacherListEntity> TeacherList) {
                this.TeacherList = TeacherList;
            }

            public int getLiveID() {
                return LiveID;
            }

            public void setLiveID(int LiveID) {
                this.LiveID = LiveID;
            }

            public int getViewersCount() {
                return ViewersCount;
            }

            public void setViewersCount(int ViewersCount) {
                this.ViewersCount = ViewersCount;
            }

            /**
             * Returns whatever value was stored; a caller must cast it to use it as text.
             */
            public Object getCoursePicPath() {
                return CoursePicPath;
            }

            public void setCoursePicPath(Object CoursePicPath) {
                this.CoursePicPath = CoursePicPath;
            }

            public Object getLivePassword() {
                return LivePassword;
            }

            public void setLivePassword(Object LivePassword) {
                this.LivePassword = LivePassword;
            }

            public int getUserID() {
                return UserID;
            }

            public void setUserID(int UserID) {
                this.UserID = UserID;
            }

            public int getTeachingBuildingID() {
                return TeachingBuildingID;
            }

            public void setTeachingBuildingID(int TeachingBuildingID) {
                this.TeachingBuildingID = TeachingBuildingID;
            }

            public boolean isIsRecordCompleted() {
                return IsRecordCompleted;
            }

            public void setIsRecordCompleted(boolean IsRecordCompleted) {
                this.IsRecordCompleted = IsRecordCompleted;
            }

            public String getClassRoomName() {
                return ClassRoomName;
            }

            public void setClassRoomName(String ClassRoomName) {
                this.ClassRoomName = ClassRoomName;
            }

            public String getStopTime() {
                return StopTime;
            }

            public void setStopTime(String StopTime) {
                this.StopTime = StopTime;
            }

            public Object getCourseName() {
                return CourseName;
            }

            public void setCourseName(Object CourseName) {
                this.CourseName = CourseName;
            }

            public String getTeachingBuildingName() {
                return TeachingBuildingName;
            }

            public void setTeachingBuildingName(String TeachingBuildingName) {
                this.TeachingBuildingName = TeachingBuildingName;
            }

            public String getStartTime() {
                return StartTime;
            }

            public void setStartTime(String StartTime) {
                this.StartTime = StartTime;
            }

            public String getTitle() {
                return Title;
            }

            public void setTitle(String Title) {
                this.Title = Title;
            }

            public boolean isIsPublicLive() {
                return IsPublicLive;
            }

            public void setIsPublicLive(boolean IsPublicLive) {
                this.IsPublicLive = IsPublicLive;
            }

            public String getSchoolName() {
                return SchoolName;
            }

            public void setSchoolName(String SchoolName) {
                this.SchoolName = SchoolName;
            }

            /**
             * Object-typed like the picture path, so its runtime type depends on what was stored.
             */
            public Object getLiveMaxCount() {
                return LiveMaxCount;
            }

            public void setLiveMaxCount(Object LiveMaxCount) {
                this.LiveMaxCount = LiveMaxCount;
            }

            public Object getCourseID() {
                return CourseID;
            }

            public void setCourseID(Object CourseID) {
                this.CourseID = CourseID;
            }

            public int getCollectorsCount() {
                return CollectorsCount;
            }

            public void setCollectorsCount(int CollectorsCount) {
                this.CollectorsCount = CollectorsCount;
            }

            public boolean isIsCollected() {
                return IsCollected;
            }

            public void setIsCollected(boolean IsCollected) {
                this.IsCollected = IsCollected;
            }

            public int getCommentsCount() {
                return CommentsCount;
            }

            public void setCommentsCount(int CommentsCount) {
                this.CommentsCount = CommentsCount;
            }

            public int getClassRoomID() {
                return ClassRoomID;
            }

            public void setClassRoomID(int ClassRoomID) {
                this.ClassRoomID = ClassRoomID;
            }

            public String getSummary() {
                return Summary;
            }

            /**
             * The parameter is lowercase, so the assignment goes straight to the capitalised
             * field.
             */
            public void setSummary(String summary) {
                Summary = summary;
            }

            public boolean isIsLiveCompleted() {
                return IsLiveCompleted;
            }

            public void setIsLiveCompleted(boolean IsLiveCompleted) {
                this.IsLiveCompleted = IsLiveCompleted;
            }

            public int getSchoolID() {
                return SchoolID;
            }

            public void setSchoolID(int SchoolID) {
                this.SchoolID = SchoolID;
            }

            public List<OwnerClassesBean> getOwnerClasses() {
                return OwnerClasses;
            }

            public void setOwnerClasses(List<OwnerClassesBean> OwnerClasses) {
                this.OwnerClasses = OwnerClasses;
            }

            public List<OwnerOrganizationsBean> getOwnerOrganizations() {
                return OwnerOrganizations;
            }

            public void setOwnerOrganizations(List<OwnerOrganizationsBean> OwnerOrganizations) {
                this.OwnerOrganizations = OwnerOrganizations;
            }

            /**
             * Static, so it can be created from outside without a record instance.
             */
            public static class OwnerClassesBean {
                private String ClassName;
                private int ClassID;

                public String getClassName() {
                    return ClassName;
                }

                public void setClassName(String ClassName) {
                    this.ClassName = ClassName;
                }

                public int getClassID() {
                    return ClassID;
                }

                public void setClassID(int ClassID) {
                    this.ClassID = ClassID;
                }
            }

            /**
             * Pairs an organisation name with its int ID; static like the class entry.
             */
            public static class OwnerOrganizationsBean {
                private String OrganizationName;
                private int OrganizationID;

                public String getOrganizationName() {
                    return OrganizationName;
                }

                public void setOrganizationName(String OrganizationName) {
                    this.OrganizationName = OrganizationName;
                }

                public int getOrganizationID() {
                    return OrganizationID;
                }

                public void setOrganizationID(int OrganizationID) {
                    this.OrganizationID = OrganizationID;
                }
            }

            /**
             * Not static: outside DataBean a new instance needs an enclosing record, as in
             * record.new TeacherListEntity().
             */
            public class TeacherListEntity {
                /**
                 * Marks one teacher in the list; the adapter ignores it and joins every name in
                 * list order.
                 */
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

                public boolean isIsMajor() {
                    return IsMajor;
                }

                public int getTeacherID() {
                    return TeacherID;
                }

                /**
                 * Returns null if unset; the adapter appends the value as is, so a null name shows
                 * as the text null.
                 */
                public String getTeacherName() {
                    return TeacherName;
                }
            }
        }
    }
}
