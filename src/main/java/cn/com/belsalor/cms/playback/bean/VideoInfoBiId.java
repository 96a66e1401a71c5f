/*
 * Describes one video record inside a response wrapper with the same Success, Message and Value
 * layout as CommVideo. Value carries the video's own fields plus three lists of small nested
 * entities for teachers, owning classes and owning organizations. The class has no logic: every
 * member is a plain field with a getter and a setter, and ValueBean's setters come before its
 * getters. Fields start with a capital letter, so if this class is filled by Gson the way
 * CommVideo is, each name has to match its JSON key exactly. Any key missing from the input leaves
 * the Java default of 0, false or null.
 */
package cn.com.belsalor.cms.playback.bean;

import java.util.List;

/**
 * 根据VideoID获取视频信息
 */

public class VideoInfoBiId {

    /**
     * Top-level status of the response. Value stays null unless the input supplies it, so test it
     * before reading any video field.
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
     * Static, so it can be created on its own. Its three entity classes are not static and need a
     * ValueBean instance to be built.
     */
    public static class ValueBean {

        /**
         * This flag and the other boolean flags are read through getters named isIsX, formed by
         * putting is in front of the field name. A lookup that expects isProcessing will therefore
         * not find them.
         */
        private boolean IsProcessing;
        private String CoursePicPath;
        private int ViewersCount;
        private String PicUrl;
        /**
         * Held as a string, while the other identifiers here (SchoolID, ClassRoomID,
         * TeachingBuildingID, VideoID and ID) are ints.
         */
        private String CourseID;
        private int ViewTimes;
        private int TeachingBuildingID;
        private boolean IsPublish;
        private String ClassRoomName;
        private String Source;
        /**
         * Each of the three lists defaults to null, not to an empty list, when it is not supplied,
         * so iterate only after a null check.
         */
        private List<TeacherListEntity> TeacherList;
        private List<OwnerClassesEntity> OwnerClasses;
        private int SchoolID;
        private int LikersCount;
        private boolean IsLiked;
        private boolean IsCollected;
        private String TeachingBuildingName;
        /**
         * Times are kept as raw strings; this class does no parsing or format check on them.
         */
        private String StartTime;
        private String StopTime;
        private String Summary;
        private int CommentsCount;
        private int ClassRoomID;
        /**
         * Declared long, but setSize takes an int and widens it, so any value set through the
         * setter stays within the int range of about 2.1 billion.
         */
        private long Size;
        private int CollectorsCount;
        private String SchoolName;
        private boolean IsEnableComment;
        /**
         * A plain int; the class gives it no unit.
         */
        private int Duration;
        private boolean IsPublic;
        private String Title;
        /**
         * Also a long with an int setter, so the same widening as for Size applies.
         */
        private long Process;
        private int Ordinal;
        private List<OwnerOrganizationsEntity> OwnerOrganizations;
        private String CourseName;
        private String FileUrl;
        /**
         * VideoID and ID are separate int fields, and nothing here keeps them in step.
         */
        private int VideoID;
        private String TeacherName;
        private int ID;
        private boolean IsProcessSuccess;
        private boolean IsDeleted;

        public void setIsProcessing(boolean IsProcessing) {
            this.IsProcessing = IsProcessing;
        }

        public void setOwnerClasses(List<OwnerClassesEntity> OwnerClasses) {
            this.OwnerClasses = OwnerClasses;
        }

        public void setViewersCount(int ViewersCount) {
            this.ViewersCount = ViewersCount;
        }

        public void setCoursePicPath(String CoursePicPath) {
            this.CoursePicPath = CoursePicPath;
        }

        public void setPicUrl(String PicUrl) {
            this.PicUrl = PicUrl;
        }

        public void setCourseID(String CourseID) {
            this.CourseID = CourseID;
        }

        public void setViewTimes(int ViewTimes) {
            this.ViewTimes = ViewTimes;
        }

        public void setTeachingBuildingID(int TeachingBuildingID) {
            this.TeachingBuildingID = TeachingBuildingID;
        }

        public void setIsPublish(boolean IsPublish) {
            this.IsPublish = IsPublish;
        }

        public void setClassRoomName(String ClassRoomName) {
            this.ClassRoomName = ClassRoomName;
        }

        public void setSource(String Source) {
            this.Source = Source;
        }

        public void setTeacherList(List<TeacherListEntity> TeacherList) {
            this.TeacherList = TeacherList;
        }

        public void setSchoolID(int SchoolID) {
            this.SchoolID = SchoolID;
        }

        public void setLikersCount(int LikersCount) {
            this.LikersCount = LikersCount;
        }

        public void setIsLiked(boolean IsLiked) {
            this.IsLiked = IsLiked;
        }

        public void setIsCollected(boolean IsCollected) {
            this.IsCollected = IsCollected;
        }

        public void setTeachingBuildingName(String TeachingBuildingName) {
            this.TeachingBuildingName = TeachingBuildingName;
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

        public void setCommentsCount(int CommentsCount) {
            this.CommentsCount = CommentsCount;
        }

        public void setClassRoomID(int ClassRoomID) {
            this.ClassRoomID = ClassRoomID;
        }

        /**
         * Takes an int: setSize(5000) stores 5000L, and a size above Integer.MAX_VALUE cannot be
         * passed in here.
         */
        public void setSize(int Size) {
            this.Size = Size;
        }

        public void setCollectorsCount(int CollectorsCount) {
            this.CollectorsCount = CollectorsCount;
        }

        public void setSchoolName(String SchoolName) {
            this.SchoolName = SchoolName;
        }

        public void setIsEnableComment(boolean IsEnableComment) {
            this.IsEnableComment = IsEnableComment;
        }

        public void setDuration(int Duration) {
            this.Duration = Duration;
        }

        public void setIsPublic(boolean IsPublic) {
            this.IsPublic = IsPublic;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        /**
         * Takes an int while the field and getProcess use long; the value is widened when
         * assigned.
         */
        public void setProcess(int Process) {
            this.Process = Process;
        }

        public void setOrdinal(int Ordinal) {
            this.Ordinal = Ordinal;
        }

        public void setOwnerOrganizations(List<OwnerOrganizationsEntity> OwnerOrganizations) {
            this.OwnerOrganizations = OwnerOrganizations;
        }

        public void setCourseName(String CourseName) {
            this.CourseName = CourseName;
        }

        public void setFileUrl(String FileUrl) {
            this.FileUrl = FileUrl;
        }

        public void setVideoID(int VideoID) {
            this.VideoID = VideoID;
        }

        public void setTeacherName(String TeacherName) {
            this.TeacherName = TeacherName;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public void setIsProcessSuccess(boolean IsProcessSuccess) {
            this.IsProcessSuccess = IsProcessSuccess;
        }

        public void setIsDeleted(boolean IsDeleted) {
            this.IsDeleted = IsDeleted;
        }

        public boolean isIsProcessing() {
            return IsProcessing;
        }

        public List<OwnerClassesEntity> getOwnerClasses() {
            return OwnerClasses;
        }

        public int getViewersCount() {
            return ViewersCount;
        }

        public String getCoursePicPath() {
            return CoursePicPath;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public String getCourseID() {
            return CourseID;
        }

        public int getViewTimes() {
            return ViewTimes;
        }

        public int getTeachingBuildingID() {
            return TeachingBuildingID;
        }

        public boolean isIsPublish() {
            return IsPublish;
        }

        public String getClassRoomName() {
            return ClassRoomName;
        }

        public String getSource() {
            return Source;
        }

        public List<TeacherListEntity> getTeacherList() {
            return TeacherList;
        }

        public int getSchoolID() {
            return SchoolID;
        }

        public int getLikersCount() {
            return LikersCount;
        }

        public boolean isIsLiked() {
            return IsLiked;
        }

        public boolean isIsCollected() {
            return IsCollected;
        }

        public String getTeachingBuildingName() {
            return TeachingBuildingName;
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

        public int getCommentsCount() {
            return CommentsCount;
        }

        public int getClassRoomID() {
            return ClassRoomID;
        }

        public long getSize() {
            return Size;
        }

        public int getCollectorsCount() {
            return CollectorsCount;
        }

        public String getSchoolName() {
            return SchoolName;
        }

        public boolean isIsEnableComment() {
            return IsEnableComment;
        }

        public int getDuration() {
            return Duration;
        }

        public boolean isIsPublic() {
            return IsPublic;
        }

        public String getTitle() {
            return Title;
        }

        public long getProcess() {
            return Process;
        }

        public int getOrdinal() {
            return Ordinal;
        }

        public List<OwnerOrganizationsEntity> getOwnerOrganizations() {
            return OwnerOrganizations;
        }

        public String getCourseName() {
            return CourseName;
        }

        public String getFileUrl() {
            return FileUrl;
        }

        public int getVideoID() {
            return VideoID;
        }

        public String getTeacherName() {
            return TeacherName;
        }

        public int getID() {
            return ID;
        }

        public boolean isIsProcessSuccess() {
            return IsProcessSuccess;
        }

        public boolean isIsDeleted() {
            return IsDeleted;
        }

        /**
         * Inner, non-static class. Outside the parser, an instance is made as bean.new
         * TeacherListEntity(), where bean is a ValueBean, and each instance keeps a hidden
         * reference to that ValueBean.
         */
        public class TeacherListEntity {

            private String TeacherName;
            private int TeacherID;
            /**
             * Read through isIsMajor, which follows the same prefixed naming as the other flags.
             */
            private boolean IsMajor;

            public String getTeacherName() { return TeacherName; }

            public void setTeacherName(String TeacherName) { this.TeacherName = TeacherName; }

            public int getTeacherID() { return TeacherID; }

            public void setTeacherID(int TeacherID) { this.TeacherID = TeacherID; }

            public boolean isIsMajor() { return IsMajor; }

            public void setIsMajor(boolean IsMajor) { this.IsMajor = IsMajor; }
        }

        /**
         * Pairs an int ClassID with a name. Nothing here checks the list in ValueBean for
         * duplicate entries.
         */
        public class OwnerClassesEntity {

            private int ClassID;
            private String ClassName;

            public int getClassID() { return ClassID; }

            public void setClassID(int ClassID) { this.ClassID = ClassID; }

            public String getClassName() { return ClassName; }

            public void setClassName(String ClassName) { this.ClassName = ClassName; }
        }

        /**
         * Same shape as OwnerClassesEntity, an int id with a string name, and likewise built from
         * an enclosing ValueBean.
         */
        public class OwnerOrganizationsEntity {

            private String OrganizationName;
            private int OrganizationID;

            public String getOrganizationName() { return OrganizationName; }

            public void setOrganizationName(String OrganizationName) {
                this.OrganizationName = OrganizationName;
            }

            public int getOrganizationID() { return OrganizationID; }

            public void setOrganizationID(int OrganizationID) {
                this.OrganizationID = OrganizationID;
            }
        }
    }
}
