/*
 * Models a response envelope made of a success flag, a message of unspecified type and one
 * ValueBean payload. ValueBean groups ids and names for school, campus, building, classroom and
 * week, a set of recording and live-state flags, stream fields, and lists whose elements are
 * either typed by a nested bean (teachers, classes, students, courses) or left as wildcards. Every
 * type here is a mutable bean with an implicit no-argument constructor and getter/setter pairs
 * that read and write fields directly, with no validation, copying or derived values. No call
 * order is required; a field that is never set keeps its Java default.
 */
package cn.com.belsalor.cms.model.response;

import java.util.List;

/**
 * Declares no constructor, so only the implicit no-argument one exists and every field starts at
 * its default. Unlike the request classes, it does not implement Serializable.
 */
public class GetClassNameByScheduleIDResponse {

    /**
     * Primitive boolean, so a response whose flag was never set reads as false rather than null.
     */
    private boolean Success;
    /**
     * Typed Object, so any value can be stored; callers must cast or check its runtime type before
     * use.
     */
    private Object Message;
    /**
     * Stays null until setValue is called, so getValue().getScheduleID() on a fresh instance
     * throws NullPointerException.
     */
    private ValueBean Value;

    /**
     * Boolean accessor uses the is prefix, matching JavaBean naming for a primitive boolean
     * property.
     */
    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public Object getMessage() {
        return Message;
    }

    public void setMessage(Object message) {
        Message = message;
    }

    /**
     * Returns the stored reference itself; changes made through it are visible to every holder of
     * this response.
     */
    public ValueBean getValue() {
        return Value;
    }

    public void setValue(ValueBean value) {
        Value = value;
    }

    /**
     * Static nested class, so it can be created on its own with new
     * GetClassNameByScheduleIDResponse.ValueBean() without an outer instance.
     */
    public static class ValueBean {

        /**
         * Primitive int, so an unset ID reads as 0 rather than null.
         */
        private int ScheduleID;
        /**
         * Typed Object although it sits among id fields, so a number, a string or null may all be
         * stored here.
         */
        private Object ScheduleNo;
        private Object StudentCount;
        private String Title;
        private Object ImagePath;
        private Object Summary;
        private Object CourseID;
        private String CourseName;
        /**
         * Start and stop times are kept as raw strings; nothing here parses or compares them.
         */
        private String StartTime;
        private String StopTime;
        /**
         * Like the other int ids in this bean, defaults to 0 when never set.
         */
        private int SchoolID;
        private String SchoolName;
        private int WeekID;
        private String WeekName;
        private Object NodeID;
        private Object NodeName;
        private int Floor;
        private int ClassRoomID;
        private String ClassRoomName;
        private int BuildingID;
        private String BuildingName;
        private int CampusID;
        private String CampusName;
        /**
         * Each of these flags is a primitive boolean and defaults to false, so an unset bean
         * reports every recording and live state as false.
         */
        private boolean IsRecording;
        private boolean IsNeedRecord;
        private boolean IsNeedLiving;
        private boolean IsLiveCompleted;
        private boolean IsRecordRunning;
        private boolean IsLivingRunning;
        private boolean IsRecordCompleted;
        private boolean CanModify;
        private boolean IsLiving;
        /**
         * Typed Object and stored exactly as assigned; nothing here checks or transforms it.
         */
        private Object LivePassword;
        /**
         * Typed Object, so it can hold null, while the related IsPublicVideo below is a primitive
         * boolean and cannot.
         */
        private Object IsPublicLive;
        private boolean IsPublicVideo;
        private Object IsPublishVideo;
        private Object LiveMaxCount;
        private Object RepeatID;
        private Object VideoID;
        private Object LiveID;
        private int CreatorID;
        private String CreatorName;
        private String CreateTime;
        /**
         * Primitive int count defaulting to 0; AttendanceRate beside it is an Object and defaults
         * to null.
         */
        private int ShouldAppearsCount;
        private Object AttendanceRate;
        /**
         * All six stream fields are typed Object, so their concrete type depends entirely on what
         * a caller assigns.
         */
        private Object Video1Stream;
        private Object Video2Stream;
        private Object VGAStream;
        private Object Video1HttpStream;
        private Object Video2HttpStream;
        private Object VGAHttpStream;
        /**
         * Element type is fixed to TeacherListBean, unlike most lists in this bean, so elements
         * can be read with their own getters without a cast.
         */
        private List<TeacherListBean> TeacherList;
        /**
         * Wildcard element type: elements can only be read as Object, and the list itself is null
         * until a setter runs.
         */
        private List<?> RecordVideo;
        private List<?> RecordChannel;
        private List<?> LiveVideo;
        private List<?> LiveChannel;
        private List<OwnerClassesBean> OwnerClasses;
        private List<?> OwnerStudents;
        private List<AllStudentsBean> AllStudents;
        private List<?> OwnerOrganizations;
        private List<CourseListBean> CourseList;
        private List<?> ClassList;
        private List<?> GradeList;
        private List<?> VideoAnalysisResults;
        private List<?> AttendanceResults;
        /**
         * These two Object-typed fields are declared last, yet their accessors come first; member
         * order has no effect on behaviour.
         */
        private Object IsEnableCommentVideo;
        private Object IsEnableCommentLive;

        public Object getIsEnableCommentVideo() {
            return IsEnableCommentVideo;
        }

        public void setIsEnableCommentVideo(Object isEnableCommentVideo) {
            IsEnableCommentVideo = isEnableCommentVideo;
        }

        public Object getIsEnableCommentLive() {
            return IsEnableCommentLive;
        }

        public void setIsEnableCommentLive(Object isEnableCommentLive) {
            IsEnableCommentLive = isEnableCommentLive;
        }

        public Object getRepeatID() {
            return RepeatID;
        }

        public void setRepeatID(Object repeatID) {
            RepeatID = repeatID;
        }

        public Object getVideoID() {
            return VideoID;
        }

        public void setVideoID(Object videoID) {
            VideoID = videoID;
        }

        public Object getLiveID() {
            return LiveID;
        }

        public void setLiveID(Object liveID) {
            LiveID = liveID;
        }

        /**
         * Returns 0 when nothing was assigned; after setScheduleID(42) it returns 42.
         */
        public int getScheduleID() {
            return ScheduleID;
        }

        public void setScheduleID(int scheduleID) {
            ScheduleID = scheduleID;
        }

        public Object getScheduleNo() {
            return ScheduleNo;
        }

        public void setScheduleNo(Object scheduleNo) {
            ScheduleNo = scheduleNo;
        }

        public Object getStudentCount() {
            return StudentCount;
        }

        public void setStudentCount(Object studentCount) {
            StudentCount = studentCount;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public Object getImagePath() {
            return ImagePath;
        }

        public void setImagePath(Object imagePath) {
            ImagePath = imagePath;
        }

        public Object getSummary() {
            return Summary;
        }

        public void setSummary(Object summary) {
            Summary = summary;
        }

        /**
         * Returns the stored string unchanged, or null if never set.
         */
        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getStopTime() {
            return StopTime;
        }

        public void setStopTime(String stopTime) {
            StopTime = stopTime;
        }

        public Object getCourseID() {
            return CourseID;
        }

        public void setCourseID(Object courseID) {
            CourseID = courseID;
        }

        public String getCourseName() {
            return CourseName;
        }

        public void setCourseName(String courseName) {
            CourseName = courseName;
        }

        public int getSchoolID() {
            return SchoolID;
        }

        public void setSchoolID(int schoolID) {
            SchoolID = schoolID;
        }

        public String getSchoolName() {
            return SchoolName;
        }

        public void setSchoolName(String schoolName) {
            SchoolName = schoolName;
        }

        public int getWeekID() {
            return WeekID;
        }

        public void setWeekID(int weekID) {
            WeekID = weekID;
        }

        public String getWeekName() {
            return WeekName;
        }

        public void setWeekName(String weekName) {
            WeekName = weekName;
        }

        public Object getNodeID() {
            return NodeID;
        }

        public void setNodeID(Object nodeID) {
            NodeID = nodeID;
        }

        public Object getNodeName() {
            return NodeName;
        }

        public void setNodeName(Object nodeName) {
            NodeName = nodeName;
        }

        public int getFloor() {
            return Floor;
        }

        public void setFloor(int floor) {
            Floor = floor;
        }

        public int getClassRoomID() {
            return ClassRoomID;
        }

        public void setClassRoomID(int classRoomID) {
            ClassRoomID = classRoomID;
        }

        public String getClassRoomName() {
            return ClassRoomName;
        }

        public void setClassRoomName(String classRoomName) {
            ClassRoomName = classRoomName;
        }

        public int getBuildingID() {
            return BuildingID;
        }

        public void setBuildingID(int buildingID) {
            BuildingID = buildingID;
        }

        public String getBuildingName() {
            return BuildingName;
        }

        public void setBuildingName(String buildingName) {
            BuildingName = buildingName;
        }

        public int getCampusID() {
            return CampusID;
        }

        public void setCampusID(int campusID) {
            CampusID = campusID;
        }

        public String getCampusName() {
            return CampusName;
        }

        public void setCampusName(String campusName) {
            CampusName = campusName;
        }

        /**
         * Field names already begin with Is, so the JavaBean is prefix produces doubled names such
         * as isIsRecording and setIsRecording.
         */
        public boolean isIsRecording() {
            return IsRecording;
        }

        public void setIsRecording(boolean isRecording) {
            IsRecording = isRecording;
        }

        public boolean isIsNeedRecord() {
            return IsNeedRecord;
        }

        public void setIsNeedRecord(boolean isNeedRecord) {
            IsNeedRecord = isNeedRecord;
        }

        public boolean isIsNeedLiving() {
            return IsNeedLiving;
        }

        public void setIsNeedLiving(boolean isNeedLiving) {
            IsNeedLiving = isNeedLiving;
        }

        public boolean isIsLiveCompleted() {
            return IsLiveCompleted;
        }

        public void setIsLiveCompleted(boolean isLiveCompleted) {
            IsLiveCompleted = isLiveCompleted;
        }

        public boolean isIsRecordRunning() {
            return IsRecordRunning;
        }

        public void setIsRecordRunning(boolean isRecordRunning) {
            IsRecordRunning = isRecordRunning;
        }

        public boolean isIsLivingRunning() {
            return IsLivingRunning;
        }

        public void setIsLivingRunning(boolean isLivingRunning) {
            IsLivingRunning = isLivingRunning;
        }

        public boolean isIsRecordCompleted() {
            return IsRecordCompleted;
        }

        public void setIsRecordCompleted(boolean isRecordCompleted) {
            IsRecordCompleted = isRecordCompleted;
        }

        /**
         * Field lacks the Is prefix, so its getter is the single-prefix isCanModify.
         */
        public boolean isCanModify() {
            return CanModify;
        }

        public void setCanModify(boolean canModify) {
            CanModify = canModify;
        }

        public boolean isIsLiving() {
            return IsLiving;
        }

        public void setIsLiving(boolean isLiving) {
            IsLiving = isLiving;
        }

        public Object getLivePassword() {
            return LivePassword;
        }

        public void setLivePassword(Object livePassword) {
            LivePassword = livePassword;
        }

        public Object getIsPublicLive() {
            return IsPublicLive;
        }

        public void setIsPublicLive(Object isPublicLive) {
            IsPublicLive = isPublicLive;
        }

        /**
         * Returns false by default since the field is primitive; compare getIsPublicLive, which
         * returns null when unset.
         */
        public boolean isIsPublicVideo() {
            return IsPublicVideo;
        }

        public void setIsPublicVideo(boolean isPublicVideo) {
            IsPublicVideo = isPublicVideo;
        }

        public Object getIsPublishVideo() {
            return IsPublishVideo;
        }

        public void setIsPublishVideo(Object isPublishVideo) {
            IsPublishVideo = isPublishVideo;
        }

        public Object getLiveMaxCount() {
            return LiveMaxCount;
        }

        public void setLiveMaxCount(Object liveMaxCount) {
            LiveMaxCount = liveMaxCount;
        }

        public int getCreatorID() {
            return CreatorID;
        }

        public void setCreatorID(int creatorID) {
            CreatorID = creatorID;
        }

        public String getCreatorName() {
            return CreatorName;
        }

        public void setCreatorName(String creatorName) {
            CreatorName = creatorName;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public int getShouldAppearsCount() {
            return ShouldAppearsCount;
        }

        public void setShouldAppearsCount(int shouldAppearsCount) {
            ShouldAppearsCount = shouldAppearsCount;
        }

        public Object getAttendanceRate() {
            return AttendanceRate;
        }

        public void setAttendanceRate(Object attendanceRate) {
            AttendanceRate = attendanceRate;
        }

        public Object getVideo1Stream() {
            return Video1Stream;
        }

        public void setVideo1Stream(Object video1Stream) {
            Video1Stream = video1Stream;
        }

        public Object getVideo2Stream() {
            return Video2Stream;
        }

        public void setVideo2Stream(Object video2Stream) {
            Video2Stream = video2Stream;
        }

        public Object getVGAStream() {
            return VGAStream;
        }

        /**
         * The parameter has the same name as the field, so this. is needed; without it the
         * assignment would write the parameter to itself and leave the field unchanged.
         */
        public void setVGAStream(Object VGAStream) {
            this.VGAStream = VGAStream;
        }

        public Object getVideo1HttpStream() {
            return Video1HttpStream;
        }

        public void setVideo1HttpStream(Object video1HttpStream) {
            Video1HttpStream = video1HttpStream;
        }

        public Object getVideo2HttpStream() {
            return Video2HttpStream;
        }

        public void setVideo2HttpStream(Object video2HttpStream) {
            Video2HttpStream = video2HttpStream;
        }

        public Object getVGAHttpStream() {
            return VGAHttpStream;
        }

        /**
         * Same name clash as setVGAStream, resolved the same way with this.
         */
        public void setVGAHttpStream(Object VGAHttpStream) {
            this.VGAHttpStream = VGAHttpStream;
        }

        /**
         * Returns the stored list reference, not a copy, so adding or removing teachers through it
         * changes this bean.
         */
        public List<TeacherListBean> getTeacherList() {
            return TeacherList;
        }

        /**
         * Stores the given list reference as is; null is accepted and later returned by the
         * getter.
         */
        public void setTeacherList(List<TeacherListBean> teacherList) {
            TeacherList = teacherList;
        }

        /**
         * Returns List<?>, so callers can read elements only as Object and cannot add anything but
         * null.
         */
        public List<?> getRecordVideo() {
            return RecordVideo;
        }

        /**
         * Accepts a list of any element type, since the parameter is a wildcard list.
         */
        public void setRecordVideo(List<?> recordVideo) {
            RecordVideo = recordVideo;
        }

        public List<?> getRecordChannel() {
            return RecordChannel;
        }

        public void setRecordChannel(List<?> recordChannel) {
            RecordChannel = recordChannel;
        }

        public List<?> getLiveVideo() {
            return LiveVideo;
        }

        public void setLiveVideo(List<?> liveVideo) {
            LiveVideo = liveVideo;
        }

        public List<?> getLiveChannel() {
            return LiveChannel;
        }

        public void setLiveChannel(List<?> liveChannel) {
            LiveChannel = liveChannel;
        }

        /**
         * Returns the stored reference; elements are OwnerClassesBean instances.
         */
        public List<OwnerClassesBean> getOwnerClasses() {
            return OwnerClasses;
        }

        public void setOwnerClasses(List<OwnerClassesBean> ownerClasses) {
            OwnerClasses = ownerClasses;
        }

        public List<?> getOwnerStudents() {
            return OwnerStudents;
        }

        public void setOwnerStudents(List<?> ownerStudents) {
            OwnerStudents = ownerStudents;
        }

        /**
         * Returns the stored reference; elements are AllStudentsBean instances.
         */
        public List<AllStudentsBean> getAllStudents() {
            return AllStudents;
        }

        public void setAllStudents(List<AllStudentsBean> allStudents) {
            AllStudents = allStudents;
        }

        public List<?> getOwnerOrganizations() {
            return OwnerOrganizations;
        }

        public void setOwnerOrganizations(List<?> ownerOrganizations) {
            OwnerOrganizations = ownerOrganizations;
        }

        /**
         * Holds CourseListBean entries, whose CourseID is an int, while ValueBean's own CourseID
         * is an Object.
         */
        public List<CourseListBean> getCourseList() {
            return CourseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            CourseList = courseList;
        }

        public List<?> getClassList() {
            return ClassList;
        }

        public void setClassList(List<?> classList) {
            ClassList = classList;
        }

        public List<?> getGradeList() {
            return GradeList;
        }

        public void setGradeList(List<?> gradeList) {
            GradeList = gradeList;
        }

        public List<?> getVideoAnalysisResults() {
            return VideoAnalysisResults;
        }

        public void setVideoAnalysisResults(List<?> videoAnalysisResults) {
            VideoAnalysisResults = videoAnalysisResults;
        }

        /**
         * Wildcard list like the other result lists; null until set.
         */
        public List<?> getAttendanceResults() {
            return AttendanceResults;
        }

        public void setAttendanceResults(List<?> attendanceResults) {
            AttendanceResults = attendanceResults;
        }

        /**
         * Static nested bean for one entry of TeacherList; it has an implicit no-argument
         * constructor and plain accessors.
         */
        public static class TeacherListBean {

            private int TeacherID;
            private String TeacherName;
            /**
             * Primitive boolean, so an entry without a value reads as false.
             */
            private boolean IsMajor;

            public int getTeacherID() {
                return TeacherID;
            }

            public void setTeacherID(int teacherID) {
                TeacherID = teacherID;
            }

            public String getTeacherName() {
                return TeacherName;
            }

            public void setTeacherName(String teacherName) {
                TeacherName = teacherName;
            }

            /**
             * Doubled prefix again, because the field already starts with Is.
             */
            public boolean isIsMajor() {
                return IsMajor;
            }

            public void setIsMajor(boolean isMajor) {
                IsMajor = isMajor;
            }
        }

        /**
         * Static nested bean for one entry of OwnerClasses, pairing an int id defaulting to 0 with
         * a name defaulting to null.
         */
        public static class OwnerClassesBean {

            private int ClassID;
            private String ClassName;

            public int getClassID() {
                return ClassID;
            }

            public void setClassID(int classID) {
                ClassID = classID;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String className) {
                ClassName = className;
            }
        }

        /**
         * Static nested bean for one entry of AllStudents, mixing int, String, Object and boolean
         * fields.
         */
        public static class AllStudentsBean {

            private int StudentID;
            private String StudentNo;
            private String StudentName;
            /**
             * Typed Object, so it may hold null or any value assigned.
             */
            private Object StudentImageUri;
            /**
             * Stored as a two-state boolean defaulting to false; nothing here maps it to any other
             * representation.
             */
            private boolean Sex;
            /**
             * Defaults to false when never set.
             */
            private boolean IsSelfStudy;

            public int getStudentID() {
                return StudentID;
            }

            public void setStudentID(int studentID) {
                StudentID = studentID;
            }

            public String getStudentNo() {
                return StudentNo;
            }

            public void setStudentNo(String studentNo) {
                StudentNo = studentNo;
            }

            public String getStudentName() {
                return StudentName;
            }

            public void setStudentName(String studentName) {
                StudentName = studentName;
            }

            public Object getStudentImageUri() {
                return StudentImageUri;
            }

            public void setStudentImageUri(Object studentImageUri) {
                StudentImageUri = studentImageUri;
            }

            public boolean isSex() {
                return Sex;
            }

            public void setSex(boolean sex) {
                Sex = sex;
            }

            public boolean isIsSelfStudy() {
                return IsSelfStudy;
            }

            public void setIsSelfStudy(boolean isSelfStudy) {
                IsSelfStudy = isSelfStudy;
            }
        }

        /**
         * Static nested bean for one entry of CourseList.
         */
        public static class CourseListBean {

            /**
             * Primitive int here, so an unset id reads as 0, whereas the CourseID on ValueBean
             * reads as null.
             */
            private int CourseID;
            private String CourseName;

            public int getCourseID() {
                return CourseID;
            }

            public void setCourseID(int courseID) {
                CourseID = courseID;
            }

            public String getCourseName() {
                return CourseName;
            }

            public void setCourseName(String courseName) {
                CourseName = courseName;
            }
        }
    }
}
