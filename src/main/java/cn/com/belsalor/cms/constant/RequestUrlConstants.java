package cn.com.belsalor.cms.constant;

/**
 * 接口相关常量.
 */

public final class RequestUrlConstants {
    /**
     * 服务器路径.
     */
    public static String SERVERURL = "";
    /**
     * 登陆.
     */
    public static final String METHOD_LOGIN = "/Interface/App/Home/Login";
    /**
     * 组织机构.
     */
    public static final String METHOD_ORGNIZATION_NEW = "/Interface/App/Organization/QueryNew";
    /**
     * 老师列表查询.
     */
    public static final String METHOD_TEACHER_NEW = "/Interface/App/Teacher/QueryByOrganization";
    /**
     * 设备注册接口
     */
    public static final String METHOD_REGISTER_DEVICE = "/Interface/App/DeliveryClass/RegisterDevice";
    /**
     * 修改密码.
     */
    public static final String METHOD_CHANGE_PASSWORD = "/Interface/App/Home/ChangePassWord";
    /**
     * 获取节点.
     */
    public static final String METHOD_NODE = "/Interface/App/Node/Query";
    /**
     * 获取当前周.
     */
    public static final String METHOD_GET_NOW_WEEK = "/Interface/App/Week/QueryByDate";
    /**
     * 我的课程列表.
     */
    public static final String METHOD_COURSE = "/Interface/App/Course/Query";
    /**
     * 点播列表.
     */
    public static final String METHOD_GET_VIDEO_LIST = "/Interface/App/Video/Query";
    /**
     * 直播列表.
     */
    public static final String METHOD_LIVE_ITEM = "/Interface/App/Live/Query";
    /**
     * 收藏视频.
     */
    public static final String METHOD_COLLECT_VIDEO = "/Interface/App/Video/CollectVideo";
    /**
     * 取消收藏视频.
     */
    public static final String METHOD_CANCEL_COLLECT_VIDEO = "/Interface/App/Video/CanelCollectVideo";
    /**
     * 收藏直播.
     */
    public static final String METHOD_LIVE_COLLECT = "/Interface/App/Live/CollectLive";
    /**
     * 取消收藏直播.
     */
    public static final String METHOD_LIVE_CANCEL_COLLECT = "/Interface/App/Live/CanelCollectLive";

    /**
     * 创建临时文件.
     */
    public static final String METHOD_CREATE_TEMP_FILE = "/Interface/App/Video/CreateTempFile";
    /**
     * 获取视频信息.
     */
    public static final String METHOD_GET_VIDEO_INFO_BY_ID = "/Interface/App/Video/Get";
    /**
     * 点赞视频.
     */
    public static final String METHOD_LIKED_VIDEO = "/Interface/App/Video/LikeVideo";
    /**
     * 点赞直播.
     */
    public static final String METHOD_LIVE_LIKE = "/Interface/App/Live/LikeLive";
    /**
     * 取消点赞视频.
     */
    public static final String METHOD_CANCEL_LIKED_VIDEO = "/Interface/App/Video/CancelLikeVideo";
    /**
     * 取消点赞直播.
     */
    public static final String METHOD_LIVE_CANCEL_LIKE = "/Interface/App/Live/CanelLikeLive";
    /**
     * 添加视频观看记录.
     */
    public static final String METHOD_ADD_VIEW_RECORD = "/Interface/App/Video/AddViewRecord.ashx";
    /**
     * 添加直播观看记录.
     */
    public static final String METHOD_LIVE_ADD_VIEW_RECORD = "/Interface/App/Live/AddViewRecord";
    /**
     * 更新直播观看记录.
     */
    public static final String METHOD_LIVE_UPDATE_VIEW_RECORD = "/Interface/App/Live/UpdateViewRecord";
    /**
     * 获取直播流
     */
    public static final String MOTHOD_LIVE_GETLIVESTREAM = "/Interface/App/Live/GetLiveStream";
    /**
     * 获取评论
     */
    public static final String MOTHOD_COMMENT_GETCOMMENTS = "/Interface/App/Live/GetComments";


    /**
     * 获取评论.
     */
    public static final String METHOD_GET_COMMENT = "/Interface/App/Video/GetComment.ashx";
    /**
     * 添加视频评论.
     */
    public static final String METHOD_VIDEO_ADD_TEXT_COMMENT = "/Interface/App/Video/AddTextComment";
    /**
     * 添加文字评论.
     */
    public static final String METHOD_LIVE_ADD_TEXT_COMMENT = "/Interface/App/Live/AddTextComment";
    /**
     * 获取教学楼信息.
     */
    public static final String METHOD_GET_TEACHING_BUILDING = "/Interface/App/TeachingBuilding/Query";
    /**
     * 获取教室信息.
     */
    public static final String METHOD_GET_CLASS_ROOM = "/Interface/App/ClassRoom/Query";
    /**
     * 获取推荐视频.
     */
    public static final String METHOD_GET_RECOMMENDED_VIDEOS = "/Interface/App/Video/RecommendedVideos.ashx";
    /**
     * 获取班级名字.
     */
    public static final String METHOD_GET_CLASSNAME = "/Interface/App/Schedule/Get";
    /**
     * 获取直播.
     */
    public static final String METHOD_GET_RTMP_PREW_STREAM = "/Interface/App/RecordLive/GetRtmpPrewStream";
    /**
     * 获取直播.
     */
    public static final String METHOD_GET_RTMP_PREW_STREAM_BY_TEACHER = "/Interface/App/ClassRoom/GetRtmpPrewStreamByTeacher";
    /**
     * 获取直播.
     */
    public static final String METHOD_GET_RTMP_PREWSTREAM = "/Interface/App/ClassRoom/GetRtmpPrewStreamByTeacher";
    /**
     * 开始录像.
     */
    public static final String METHOD_START_RECORD = "/Interface/App/RecordLive/StartRecord";
    /**
     * 暂停录像.
     */
    public static final String METHOD_PAUSE_RECORD = "/Interface/App/RecordLive/PauseRecord";
    /**
     * 继续录像.
     */
    public static final String METHOD_RESUME_RECORD = "/Interface/App/RecordLive/ResumeRecord";
    /**
     * 停止录像.
     */
    public static final String METHOD_STOP_RECORD = "/Interface/App/RecordLive/StopRecord";
    /**
     * 开始直播.
     */
    public static final String METHOD_START_LIVE = "/Interface/App/RecordLive/StartLive";
    /**
     * 暂停直播.
     */
    public static final String METHOD_PAUSE_LIVE = "/Interface/App/RecordLive/PauseLive";
    /**
     * 继续直播.
     */
    public static final String METHOD_RESUME_LIVE = "/Interface/App/RecordLive/ResumeLive";
    /**
     * 开始录像直播.
     */
    public static final String METHOD_START_RECORD_LIVE = "/Interface/App/RecordLive/StartRecordLive";
    /**
     * 停止录像直播.
     */
    public static final String METHOD_STOP_RECORD_LIVE = "/Interface/App/RecordLive/StopRecordLive";
    /**
     * 获取录像直播时间.
     */
    public static final String METHOD_GET_RECORD_TIME = "/Interface/App/RecordLive/GetRecordTime";
    /**
     * 检查设备状态.
     */
    public static final String METHOD_CHECK_CLASSROOM = "/Interface/App/Schedule/CheckClassRoom";
    /**
     * 根据排班获取直播.
     */
    public static final String METHOD_GET_LIVE_BY_SCHEDULE = "/Interface/App/GetLiveBySchedule.ashx";
    /**
     * 根据排班获取录像.
     */
    public static final String METHOD_GET_VIDEO_BY_SCHEDULE = "/Interface/App/Video/GetVideoByScheduleID";
    /**
     * 检测版本.
     */
    public static final String METHOD_CHECK_VERSION = "/Interface/App/GetAppVersion.ashx";
    /**
     * 获取我的文档.
     */
    public static final String METHOD_MY_DOCUMENT_LIST = "/Interface/App/Document/MyDocument";
    /**
     * 获取单个直播详细信息.
     */
    public static final String METHOD_GET_LIVE = "/Interface/App/Live/Get";
    /**
     * 获取班级信息.
     */
    public static final String METHOD_CLASS = "/Interface/App/Classs.ashx";
    /**
     * 查询签到结果.
     */
    public static final String METHOD_QUERY_FINAL_SIGN = "/Interface/App/Active/QueryFinalSign.ashx";
    /**
     * 查询考试结果.
     */
    public static final String METHOD_QUERY_FINAL_TEST = "/Interface/App/Active/QueryFinalTest.ashx";
    /**
     * 开启考试.
     */
    public static final String METHOD_START_ANSWER = "/Interface/App/Active/StartAnswer.ashx";
    /**
     * 开启签到接口.
     */
    public static final String METHOD_BETWEEN_SIGN = "/Interface/App/Active/BetweenSign.ashx";
    /**
     * 查询签到ID.
     */
    public static final String METHOD_QUERY_SIGN_ID = "/Interface/App/Active/QuerySignId.ashx";
    /**
     * 获取排班问题.
     */
    public static final String METHOD_SCHEDULE_QUESTION = "/Interface/App/ScheduleQuestion.ashx";
    /**
     * 获取报告接口.
     */
    public static final String METHOD_QUERY_STATISTICS = "/Interface/App/Active/QueryStatistics.ashx";
    /**
     * 查询考试列表.
     */
    public static final String METHOD_QUERY_TEST_LIST_BY_SCHEDULE = "/Interface/App/Active/QueryTestListBySchedule.ashx";
    /**
     * 查询所有排班数据.
     */
    public static final String METHOD_QUERY_SCHEDULE = "/Interface/App/Schedule/Query";
    /**
     * 查询课程详细数据.
     */
    public static final String METHOD_GET_SCHEDULE_DETAILS = "/Interface/App/Schedule/Get";
    /**
     * 获取课程ID.
     */
    public static final String METHOD_ADD_SCHEDULE = "/Interface/App/Schedule/Add";
    /**
     * 获取课程问题.
     */
    public static final String METHOD_GET_SCHEDULE_QUESTION = "/Interface/App/Schedule/QuestionSelect";
    /**
     * 删除课程问题.
     */
    public static final String METHOD_DEL_SCHEDULE_QUESTION = "/Interface/App/Schedule/QuestionDel";
    /**
     * 修改课程问题.
     */
    public static final String METHOD_UPDATE_SCHEDULE_QUESTION = "/Interface/App/Schedule/QuestionUpdate";
    /**
     * 添加课程问题.
     */
    public static final String METHOD_ADD_SCHEDULE_QUESTION = "/Interface/App/Schedule/QuestionAdd";

    /**
     * 排班修改接口.
     */
    public static final String METHOD_SCHEDULE_UPDATE = "/Interface/App/RecordLive/ScheduleUpdate";
    /**
     * 获取全部学生.
     */
    public static final String METHOD_GET_ALL_STUDENTS = "/Interface/App/Schedule/GetAllStudents";
    /**
     * 获取签到信息.
     */
    public static final String METHOD_GET_SIGNED_MESSAGE = "/Interface/app/Active/StudentCurrent";
    /**
     * 老师开始签到.
     */
    public static final String METHOD_TEACHER_START_SIGN = "/Interface/App/Active/TeacherStartSign";
    /**
     * 老师停止签到.
     */
    public static final String METHOD_END_SIGN_IN = "/Interface/App/Active/TeacherEndSign";
    /**
     * 老师开始考试.
     */
    public static final String METHOD_START_TEST = "/Interface/App/Active/TeacherStartTest";
    /**
     * 学生提交签到.
     */
    public static final String METHOD_STUDENT_SIGN_IN = "/Interface/App/Active/StudentSignIn.ashx";
    /**
     * 获取空间容量.
     */
    public static final String METHOD_GET_MY_STORAGE_SPACE = "/Interface/App/Teacher/GetMyStorageSpace";
    /**
     * 最新上课时间.
     */
    public static final String DEFAULT_SORT = "StartTime";
    /**
     * 最多访问.
     */
    public static final String VIEWTIMES_SORT = "ViewTimes";
    /**
     * 最新课程.
     */
    public static final String START_TIME_SORT = "StartTime";
    /**
     * 检查云台权限.
     */
    public static final String METHOD_CHECK_PTZ_CAMERA_PERMISSION = "/Interface/App/ClassRoom/CheckCameraPtzPermission";
    /**
     * 旋转云台角度.
     */
    public static final String METHOD_ROTAING_CAMERA = "/Interface/App/ClassRoom/RotaingCamera";
}
