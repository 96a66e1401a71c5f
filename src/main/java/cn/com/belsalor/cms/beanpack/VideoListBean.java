/*
 * Holds a list of video records as plain mutable data in three levels. The outer object carries a
 * Success flag, a Message of any type and a ValueBean payload. The ValueBean carries a TotalCount
 * and a list of DataBean entries, and each DataBean carries one video's fields plus lists of
 * nested organization, class, student and teacher entries. Every getter returns its field as
 * stored and every setter overwrites it, with no validation or copying, so a list handed to a
 * setter or returned by a getter is the bean's own list. Unset fields keep Java defaults: false,
 * 0, 0L or null.
 */
package cn.com.belsalor.cms.beanpack;

import java.util.List;

/**
 * 视频课程列表
 */
public class VideoListBean {

    /**
     * Defaults to false when never set, so an instance that was created but never filled reads as
     * unsuccessful.
     */
    private boolean Success;
    /**
     * Typed Object, so it can hold a String, any other object or null; readers must check the
     * runtime type before casting, since a wrong cast throws ClassCastException.
     */
    private Object Message;

    /**
     * Stays null until setValue is called, so a chain such as getValue().getData() must check each
     * level for null before use.
     */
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

    /**
     * TotalCount is stored separately from Data and nothing here ties the two together, so
     * TotalCount need not equal Data.size(); for example TotalCount may be 45 while Data holds 10
     * entries.
     */
    public static class ValueBean {
        private int TotalCount;

        /**
         * Null until set, and null differs from an empty list: iterating a null list throws
         * NullPointerException, while an empty list simply yields no entries.
         */
        private List<DataBean> Data;

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public List<DataBean> getData() {
            return Data;
        }

        public void setData(List<DataBean> Data) {
            this.Data = Data;
        }

        /**
         * Ids and counters are primitives that read as 0 or false when unset, text and time fields
         * are Strings held as given, and several fields are typed Object, so their contents must
         * be type-checked before use.
         */
        public static class DataBean {
            private int VideoID;
            private String PicUrl;
            private String ClassRoomName;
            private boolean IsProcessing;
            /**
             * StartTime, StopTime and CreateTime are raw Strings that nothing here parses or
             * orders; comparing them as text gives chronological order only if every value uses
             * the same sortable format.
             */
            private String StopTime;
            /**
             * Typed Object, as are CourseID, DownFileUrl, CoursePicPath and Source; each may be
             * null or any type, and a cast such as (String) getCourseName() fails if another type
             * was stored.
             */
            private Object CourseName;
            private boolean IsDeleted;
            private String TeachingBuildingName;
            private String CreateTime;
            private String StartTime;
            private String Title;
            private int Duration;
            private String SchoolName;
            private String FileUrl;
            private boolean IsProcessSuccess;
            /**
             * A long rather than an int, so values above Integer.MAX_VALUE (2147483647) fit;
             * narrowing to int would wrap them, e.g. 3000000000 becomes -1294967296.
             */
            private long Size;
            private Object CourseID;
            /**
             * LikersCount and CollectorsCount are kept apart from IsLiked and IsCollected, and
             * nothing here keeps them in step: turning IsLiked from false to true leaves
             * LikersCount unchanged, so code that records a like must update both, e.g.
             * LikersCount 4 to 5.
             */
            private int LikersCount;
            private int CollectorsCount;
            private boolean IsLiked;
            private boolean IsCollected;
            private int CommentsCount;
            private int ClassRoomID;
            private String Summary;
            private boolean IsPublish;
            private int SchoolID;
            private String CreatorName;
            private Object DownFileUrl;
            private int ViewTimes;
            private boolean IsCanModify;
            private Object CoursePicPath;
            private int ViewersCount;
            private int ScheduleID;
            private int Process;
            private int CreatorID;
            private Object Source;
            private int Ordinal;
            private boolean IsPublic;
            private boolean IsEnableComment;
            private boolean CanViewCourse;
            private int TeachingBuildingID;

            public int getTeachingBuildingID() {
                return TeachingBuildingID;
            }

            /**
             * The parameter name is lower-case, so the unqualified TeachingBuildingID on the left
             * is the field; renaming the parameter to match it would turn this into a
             * self-assignment that leaves the field unchanged.
             */
            public void setTeachingBuildingID(int teachingBuildingID) {
                TeachingBuildingID = teachingBuildingID;
            }

            /**
             * The owner lists and TeacherList start null and are replaced whole by their setters;
             * nothing here merges, sorts or removes duplicate entries.
             */
            private List<OwnerOrganizationsBean> OwnerOrganizations;

            private List<OwnerClassesBean> OwnerClasses;

            private List<OwnerStudentsBean> OwnerStudents;

            private List<TeacherListEntity> TeacherList;

            public int getVideoID() {
                return VideoID;
            }

            public void setVideoID(int VideoID) {
                this.VideoID = VideoID;
            }

            public String getPicUrl() {
                return PicUrl;
            }

            public void setPicUrl(String PicUrl) {
                this.PicUrl = PicUrl;
            }

            public String getClassRoomName() {
                return ClassRoomName;
            }

            public void setClassRoomName(String ClassRoomName) {
                this.ClassRoomName = ClassRoomName;
            }

            /**
             * Boolean getters keep the field's Is prefix after the is, giving names such as
             * isIsProcessing; renaming them changes the property names that reflection-based tools
             * derive from these methods.
             */
            public boolean isIsProcessing() {
                return IsProcessing;
            }

            public void setIsProcessing(boolean IsProcessing) {
                this.IsProcessing = IsProcessing;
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

            public boolean isIsDeleted() {
                return IsDeleted;
            }

            public void setIsDeleted(boolean IsDeleted) {
                this.IsDeleted = IsDeleted;
            }

            public String getTeachingBuildingName() {
                return TeachingBuildingName;
            }

            public void setTeachingBuildingName(String TeachingBuildingName) {
                this.TeachingBuildingName = TeachingBuildingName;
            }

            public String getCreateTime() {
                return CreateTime;
            }

            public void setCreateTime(String CreateTime) {
                this.CreateTime = CreateTime;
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

            public int getDuration() {
                return Duration;
            }

            public void setDuration(int Duration) {
                this.Duration = Duration;
            }

            public String getSchoolName() {
                return SchoolName;
            }

            public void setSchoolName(String SchoolName) {
                this.SchoolName = SchoolName;
            }

            public boolean isIsProcessSuccess() {
                return IsProcessSuccess;
            }

            public void setIsProcessSuccess(boolean IsProcessSuccess) {
                this.IsProcessSuccess = IsProcessSuccess;
            }

            public String getFileUrl() {
                return FileUrl;
            }

            public void setFileUrl(String FileUrl) {
                this.FileUrl = FileUrl;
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

            public int getLikersCount() {
                return LikersCount;
            }

            /**
             * Accepts any int, including negatives; no count setter in this class enforces a lower
             * or upper bound.
             */
            public void setCollectorsCount(int i) {
                this.CollectorsCount = i;
            }

            public void setLikersCount(int i) {
                this.LikersCount = i;
            }

            public boolean isIsCollected() {
                return IsCollected;
            }

            public boolean isIsLiked() {
                return IsLiked;
            }

            public void setIsCollected(boolean b) {
                this.IsCollected = b;
            }

            /**
             * The only setter for IsLiked; callers must use setLiked, as no setIsLiked exists in
             * this class, unlike setIsCollected for the matching flag.
             */
            public void setLiked(boolean b) {
                this.IsLiked = b;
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

            public void setSummary(String Summary) {
                this.Summary = Summary;
            }

            public boolean isIsPublish() {
                return IsPublish;
            }

            public void setIsPublish(boolean IsPublish) {
                this.IsPublish = IsPublish;
            }

            public int getSchoolID() {
                return SchoolID;
            }

            public void setSchoolID(int SchoolID) {
                this.SchoolID = SchoolID;
            }

            public String getCreatorName() {
                return CreatorName;
            }

            public void setCreatorName(String CreatorName) {
                this.CreatorName = CreatorName;
            }

            public Object getDownFileUrl() {
                return DownFileUrl;
            }

            public void setDownFileUrl(Object DownFileUrl) {
                this.DownFileUrl = DownFileUrl;
            }

            public int getViewTimes() {
                return ViewTimes;
            }

            public void setViewTimes(int ViewTimes) {
                this.ViewTimes = ViewTimes;
            }

            public boolean isIsCanModify() {
                return IsCanModify;
            }

            public void setIsCanModify(boolean IsCanModify) {
                this.IsCanModify = IsCanModify;
            }

            public Object getCoursePicPath() {
                return CoursePicPath;
            }

            public void setCoursePicPath(Object CoursePicPath) {
                this.CoursePicPath = CoursePicPath;
            }

            public int getViewersCount() {
                return ViewersCount;
            }

            public void setViewersCount(int ViewersCount) {
                this.ViewersCount = ViewersCount;
            }

            public int getScheduleID() {
                return ScheduleID;
            }

            public void setScheduleID(int ScheduleID) {
                this.ScheduleID = ScheduleID;
            }

            public int getProcess() {
                return Process;
            }

            public void setProcess(int Process) {
                this.Process = Process;
            }

            public int getCreatorID() {
                return CreatorID;
            }

            public void setCreatorID(int CreatorID) {
                this.CreatorID = CreatorID;
            }

            public Object getSource() {
                return Source;
            }

            public void setSource(Object Source) {
                this.Source = Source;
            }

            public int getOrdinal() {
                return Ordinal;
            }

            public void setOrdinal(int Ordinal) {
                this.Ordinal = Ordinal;
            }

            public boolean isIsPublic() {
                return IsPublic;
            }

            public void setIsPublic(boolean IsPublic) {
                this.IsPublic = IsPublic;
            }

            public boolean isIsEnableComment() {
                return IsEnableComment;
            }

            public void setIsEnableComment(boolean IsEnableComment) {
                this.IsEnableComment = IsEnableComment;
            }

            public boolean isCanViewCourse() {
                return CanViewCourse;
            }

            public void setCanViewCourse(boolean CanViewCourse) {
                this.CanViewCourse = CanViewCourse;
            }

            public List<OwnerOrganizationsBean> getOwnerOrganizations() {
                return OwnerOrganizations;
            }

            public void setOwnerOrganizations(List<OwnerOrganizationsBean> OwnerOrganizations) {
                this.OwnerOrganizations = OwnerOrganizations;
            }

            public List<OwnerClassesBean> getOwnerClasses() {
                return OwnerClasses;
            }

            public void setOwnerClasses(List<OwnerClassesBean> OwnerClasses) {
                this.OwnerClasses = OwnerClasses;
            }

            public List<OwnerStudentsBean> getOwnerStudents() {
                return OwnerStudents;
            }

            public void setOwnerStudents(List<OwnerStudentsBean> OwnerStudents) {
                this.OwnerStudents = OwnerStudents;
            }

            /**
             * A non-static inner class, so each instance is bound to an enclosing DataBean; code
             * that builds one directly needs an outer instance, as in dataBean.new
             * TeacherListEntity().
             */
            public class TeacherListEntity {
                private boolean IsMajor;
                private int TeacherID;
                private String TeacherName;

                public void setIsMajor(boolean isMajor) {
                    IsMajor = isMajor;
                }

                public void setTeacherID(int teacherID) {
                    TeacherID = teacherID;
                }

                public void setTeacherName(String teacherName) {
                    TeacherName = teacherName;
                }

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

            public List<TeacherListEntity> getTeacherList() {
                return TeacherList;
            }

            /**
             * Assigns to the field without this, which works only because the parameter
             * teacherList differs in case from the field TeacherList.
             */
            public void setTeacherList(List<TeacherListEntity> teacherList) {
                TeacherList = teacherList;
            }

            /**
             * Static, unlike TeacherListEntity, so an instance can be created without an enclosing
             * DataBean; it holds one organization's name and id pair.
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
             * An id and name pair per class; ClassID defaults to 0 and ClassName to null when
             * unset.
             */
            public static class OwnerClassesBean {
                private int ClassID;
                private String ClassName;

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
             * An id and name pair per student; like the other nested types, it keeps no link back
             * to the DataBean that holds it.
             */
            public static class OwnerStudentsBean {
                private int StudentID;
                private String StudentName;

                public String getStudentName() {
                    return StudentName;
                }

                public void setStudentName(String StudentName) {
                    this.StudentName = StudentName;
                }

                public int getStudentID() {
                    return StudentID;
                }

                public void setStudentID(int StudentID) {
                    this.StudentID = StudentID;
                }
            }
        }
    }
}
