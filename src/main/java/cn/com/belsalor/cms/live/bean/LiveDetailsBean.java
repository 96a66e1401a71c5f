/*
 * Holds the reply describing a single live session: a success flag, a message, and a value with
 * the session's details. These cover the course, teacher, school, building and classroom, the
 * timing, and the viewer, comment and collector counts. Flags record the live, recorded, public,
 * comment and like state, and two lists hold the classes and organisations the session belongs to.
 * Every member just stores or returns a field with no checks, defaults or conversions, so a field
 * nobody set keeps the Java default of false, 0 or null. Boolean getters are named isIsX after the
 * capitalised field names.
 */
package cn.com.belsalor.cms.live.bean;

import java.util.List;

public class LiveDetailsBean {

    private boolean Success;
    private String Message;
    /**
     * Null until set; nothing here ties it to Success, so it needs a null check even on a
     * successful reply.
     */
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
     * Static, so it can be built on its own, unlike the two owner types nested inside it.
     */
    public static class ValueBean {
        /**
         * IsLiving, IsLiveCompleted and IsRecordCompleted are independent flags; nothing here
         * keeps them consistent with each other.
         */
        private boolean IsLiving;
        /**
         * Stands apart from CommentsCount; a zero count says nothing about whether comments are
         * allowed.
         */
        private boolean IsEnableComment;
        /**
         * IDs here are ints that default to 0 when unset, except CourseID, which is kept as a
         * String below.
         */
        private int LiveID;
        private int ViewersCount;
        private String CoursePicPath;
        private String LivePassword;
        private int UserID;
        private int TeachingBuildingID;
        private boolean IsRecordCompleted;
        private String ClassRoomName;
        /**
         * StopTime and StartTime are kept as raw strings; nothing here parses or orders them.
         */
        private String StopTime;
        private String CourseName;
        private String TeachingBuildingName;
        private String StartTime;
        private String Title;
        private boolean IsPublicLive;
        private String SchoolName;
        /**
         * LiveMaxCount and CourseID are strings while the other counts and IDs are ints, so any
         * arithmetic or comparison on them needs parsing first.
         */
        private String LiveMaxCount;
        private String CourseID;
        /**
         * CollectorsCount and IsCollected are set separately, so nothing keeps the count in step
         * with the flag.
         */
        private int CollectorsCount;
        private boolean IsCollected;
        /**
         * Set through setLiked and read through isIsLiked.
         */
        private boolean IsLiked;

        private int CommentsCount;
        private int ClassRoomID;
        private boolean IsLiveCompleted;
        private int TeacherID;
        private int SchoolID;
        /**
         * A single teacher name and ID, unlike the teacher list carried by list records.
         */
        private String TeacherName;
        /**
         * Both owner lists are stored and returned as the same list object, not copies, so edits
         * made through a getter change this bean.
         */
        private List<OwnerClassesEntity> OwnerClasses;
        private List<OwnerOrganizationsEntity> OwnerOrganizations;

        private String Summary;

        public void setIsLiving(boolean IsLiving) {
            this.IsLiving = IsLiving;
        }

        public void setIsEnableComment(boolean IsEnableComment) {
            this.IsEnableComment = IsEnableComment;
        }

        public void setLiveID(int LiveID) {
            this.LiveID = LiveID;
        }

        public void setViewersCount(int ViewersCount) {
            this.ViewersCount = ViewersCount;
        }

        public void setCoursePicPath(String CoursePicPath) {
            this.CoursePicPath = CoursePicPath;
        }

        public void setLivePassword(String LivePassword) {
            this.LivePassword = LivePassword;
        }

        public void setUserID(int UserID) {
            this.UserID = UserID;
        }

        public void setTeachingBuildingID(int TeachingBuildingID) {
            this.TeachingBuildingID = TeachingBuildingID;
        }

        public void setIsRecordCompleted(boolean IsRecordCompleted) {
            this.IsRecordCompleted = IsRecordCompleted;
        }

        public void setClassRoomName(String ClassRoomName) {
            this.ClassRoomName = ClassRoomName;
        }

        public void setOwnerClasses(List<OwnerClassesEntity> OwnerClasses) {
            this.OwnerClasses = OwnerClasses;
        }

        public void setStopTime(String StopTime) {
            this.StopTime = StopTime;
        }

        public void setCourseName(String CourseName) {
            this.CourseName = CourseName;
        }

        public void setTeachingBuildingName(String TeachingBuildingName) {
            this.TeachingBuildingName = TeachingBuildingName;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public void setIsPublicLive(boolean IsPublicLive) {
            this.IsPublicLive = IsPublicLive;
        }

        public void setSchoolName(String SchoolName) {
            this.SchoolName = SchoolName;
        }

        public void setLiveMaxCount(String LiveMaxCount) {
            this.LiveMaxCount = LiveMaxCount;
        }

        public void setCourseID(String CourseID) {
            this.CourseID = CourseID;
        }

        public void setCollectorsCount(int CollectorsCount) {
            this.CollectorsCount = CollectorsCount;
        }

        public void setIsCollected(boolean IsCollected) {
            this.IsCollected = IsCollected;
        }

        /**
         * The parameter is lowercase, so the assignment reaches the field without a this prefix;
         * setSummary works the same way.
         */
        public void setLiked(boolean liked) {
            IsLiked = liked;
        }

        public void setCommentsCount(int CommentsCount) {
            this.CommentsCount = CommentsCount;
        }

        public void setClassRoomID(int ClassRoomID) {
            this.ClassRoomID = ClassRoomID;
        }

        public void setSummary(String summary) {
            Summary = summary;
        }

        public void setIsLiveCompleted(boolean IsLiveCompleted) {
            this.IsLiveCompleted = IsLiveCompleted;
        }

        public void setOwnerOrganizations(List<OwnerOrganizationsEntity> OwnerOrganizations) {
            this.OwnerOrganizations = OwnerOrganizations;
        }

        public void setTeacherID(int TeacherID) {
            this.TeacherID = TeacherID;
        }

        public void setSchoolID(int SchoolID) {
            this.SchoolID = SchoolID;
        }

        public void setTeacherName(String TeacherName) {
            this.TeacherName = TeacherName;
        }

        public boolean isIsLiving() {
            return IsLiving;
        }

        public boolean isIsEnableComment() {
            return IsEnableComment;
        }

        public int getLiveID() {
            return LiveID;
        }

        public int getViewersCount() {
            return ViewersCount;
        }

        public String getCoursePicPath() {
            return CoursePicPath;
        }

        public String getLivePassword() {
            return LivePassword;
        }

        public int getUserID() {
            return UserID;
        }

        public int getTeachingBuildingID() {
            return TeachingBuildingID;
        }

        public boolean isIsRecordCompleted() {
            return IsRecordCompleted;
        }

        public String getClassRoomName() {
            return ClassRoomName;
        }

        /**
         * Returns null when no list was set.
         */
        public List<OwnerClassesEntity> getOwnerClasses() {
            return OwnerClasses;
        }

        public String getStopTime() {
            return StopTime;
        }

        public String getCourseName() {
            return CourseName;
        }

        public String getTeachingBuildingName() {
            return TeachingBuildingName;
        }

        public String getStartTime() {
            return StartTime;
        }

        public String getTitle() {
            return Title;
        }

        public boolean isIsPublicLive() {
            return IsPublicLive;
        }

        public String getSchoolName() {
            return SchoolName;
        }

        public String getLiveMaxCount() {
            return LiveMaxCount;
        }

        public String getCourseID() {
            return CourseID;
        }

        public int getCollectorsCount() {
            return CollectorsCount;
        }

        public boolean isIsCollected() {
            return IsCollected;
        }

        public boolean isIsLiked() {
            return IsLiked;
        }

        public int getCommentsCount() {
            return CommentsCount;
        }

        public int getClassRoomID() {
            return ClassRoomID;
        }

        public String getSummary() {
            return Summary;
        }

        public boolean isIsLiveCompleted() {
            return IsLiveCompleted;
        }

        public List<OwnerOrganizationsEntity> getOwnerOrganizations() {
            return OwnerOrganizations;
        }

        public int getTeacherID() {
            return TeacherID;
        }

        public int getSchoolID() {
            return SchoolID;
        }

        public String getTeacherName() {
            return TeacherName;
        }

        /**
         * Not static: outside ValueBean a new instance needs an enclosing one, as in value.new
         * OwnerOrganizationsEntity().
         */
        public class OwnerOrganizationsEntity {
            private String OrganizationName;
            private int OrganizationID;

            public void setOrganizationName(String OrganizationName) {
                this.OrganizationName = OrganizationName;
            }

            public void setOrganizationID(int OrganizationID) {
                this.OrganizationID = OrganizationID;
            }

            public String getOrganizationName() {
                return OrganizationName;
            }

            public int getOrganizationID() {
                return OrganizationID;
            }
        }

        /**
         * Same shape as the organisation entry, pairing a class name with its int ID, and likewise
         * an inner class of ValueBean.
         */
        public class OwnerClassesEntity {
            private String ClassName;
            private int ClassID;

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
            }

            public void setClassID(int ClassID) {
                this.ClassID = ClassID;
            }

            public String getClassName() {
                return ClassName;
            }

            public int getClassID() {
                return ClassID;
            }
        }
    }
}
