/*
 * Draws a weekly timetable grid and fills it with courses fetched from the school server. initUI
 * builds the date header for the current week, then requests the period (node) list and the week
 * list in parallel. The network callbacks only post message codes, and onHandler does the view
 * work. A loaded node list draws the period rows and triggers the schedule request, and a loaded
 * schedule places one block per course, positioned from its times. Picking a week from WeekPop,
 * returning from course creation, or becoming visible again reloads the schedule for
 * currentWeekModel.
 */
package cn.com.belsalor.cms.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ColorUtils;
import cn.com.belsalor.cms.coursetable.util.DateUtil;
import cn.com.belsalor.cms.coursetable.util.DateUtils;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.model.NodeModel;
import cn.com.belsalor.cms.model.ScheduleModel;
import cn.com.belsalor.cms.model.WeekModel;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.ui.activity.CourseCreateActivity;
import cn.com.belsalor.cms.ui.activity.SearchClassRoomActivity;
import cn.com.belsalor.cms.ui.activity.StudentCourseActivity;
import cn.com.belsalor.cms.ui.activity.TeacherCourseActivity;
import cn.com.belsalor.cms.ui.fragment.base.BaseFragment;
import cn.com.belsalor.cms.ui.pop.WeekPop;
import cn.com.belsalor.cms.utils.DateTools;
import cn.com.belsalor.cms.utils.LogUtil;
import cn.com.belsalor.cms.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_course_table)
public class CourseTableFragment extends BaseFragment implements WeekPop.OnItemClickListener {
    /**
     * Sent with the course-creation screen; onActivityResult reloads the week only when this code
     * comes back with RESULT_OK.
     */
    public static final int REQUEST_CODE_CREATE_COURSE = 100;
    /**
     * Header row of eight cells: one label cell, then one date cell per day, rebuilt by
     * showDateView.
     */
    @ViewInject(R.id.dateLayout)
    private ViewGroup dateLayout;
    /**
     * Holds one 1-pixel horizontal divider per period row, each placed 150 pixels below the
     * previous one.
     */
    @ViewInject(R.id.lineLayout)
    private ViewGroup lineLayout;
    /**
     * Left column with one 150-pixel-high label per entry of nodeModelList.
     */
    @ViewInject(R.id.nodeLayout)
    private ViewGroup nodeLayout;
    /**
     * Holds both the empty clickable cells and the course blocks, each placed with top and left
     * margins rather than by layout order.
     */
    @ViewInject(R.id.scheduleLayout)
    private ViewGroup scheduleLayout;
    @ViewInject(R.id.targetWeekText)
    private TextView targetWeekText;
    @ViewInject(R.id.schoolYearText)
    private TextView schoolYearText;
    /**
     * Hidden by default; initUI shows it only for non-teachers when the server URL contains one
     * particular host.
     */
    @ViewInject(R.id.searchClassRoomText)
    private TextView searchClassRoomText;
    private static final String TAG = CourseTableFragment.class.getSimpleName();
    /**
     * Message codes posted from the network callbacks and dispatched in onHandler; each load has a
     * success and a fail code.
     */
    private static final int HANDLER_MSG_LOAD_NODE_DATA_SUCCESS = 1001;
    private static final int HANDLER_MSG_LOAD_NODE_DATA_FAIL = 1002;
    private static final int HANDLER_MSG_LOAD_WEEK_DATA_SUCCESS = 1003;
    private static final int HANDLER_MSG_LOAD_WEEK_DATA_FAIL = 1004;
    private static final int HANDLER_MSG_LOAD_SCHEDULE_DATA_SUCCESS = 1005;
    private static final int HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL = 1006;
    /**
     * Posted with a one-second delay after new course blocks are added, so the previous week's
     * blocks are removed only after the new ones have had time to lay out.
     */
    private static final int HANDLER_MSG_REMOVE_LAST_COURSE_VIEW = 1007;
    private LayoutInflater mInflater;
    /**
     * Display width in pixels; each grid column is screenWidth / 8 wide, one column for the period
     * labels and seven for the days.
     */
    private int screenWidth;
    /**
     * Period list from the server; a period's index in this list is its row number, so row i
     * starts at 150 * i pixels.
     */
    private List<NodeModel> nodeModelList;
    private List<WeekModel> weekModelList;
    /**
     * Week name returned by the week query; used both as the header label and as the key for
     * finding currentWeekModel in weekModelList.
     */
    private String currentWeekName;
    private String semeSterName;
    private String schoolYearName;
    /**
     * Week whose start and stop times are sent when the schedule is reloaded; stays null until a
     * week query matches or the user picks a week.
     */
    private WeekModel currentWeekModel;
    /**
     * Courses of the last schedule query; cleared at the start of each query and replaced only
     * when the response holds a non-empty Data array.
     */
    private List<ScheduleModel> scheduleModelList;
    /**
     * Course blocks added by the most recent schedule load.
     */
    private List<View> currentCourseViews = new ArrayList<>();
    /**
     * Course blocks from earlier loads that are still on screen and waiting for the delayed
     * removal message.
     */
    private List<View> lastCourseViews = new ArrayList<>();
    /**
     * Header texts: index 0 is the period-column label, indices 1 to 7 are the seven dates of the
     * shown week in yyyy-MM-dd form.
     */
    private List<String> dateList;
    /**
     * Role flags read from preferences in initUI; either one makes the empty cells get drawn for
     * the shown week.
     */
    private boolean isAdmin;
    private boolean isTeacher;

    /**
     * Marker image of the empty cell tapped last, hidden when another cell is tapped so only one
     * cell shows its marker.
     */
    private View lastEmptyCourseView = null;
    /**
     * Empty cells use a two-tap pattern: the first tap shows the cell's marker image, and a tap on
     * a cell whose marker is already visible hides it and tries to open course creation for that
     * period and day.
     */
    private View.OnClickListener onEmptyCourseViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                try {
                    ImageView imageView = (ImageView) view.findViewById(R.id.emptyCourseImage);
                    // First tap on this cell: only reveal the marker.
                    if (imageView.getVisibility() == View.INVISIBLE) {
                        imageView.setVisibility(View.VISIBLE);
                    } else {
                        // Second tap: the marker was already visible, so hide it and act on the
                        // cell.
                        imageView.setVisibility(View.INVISIBLE);
                        String tag = (String) view.getTag();
                        if (tag != null) {
                            // The tag is written in addEmptyCourseView as "nodeIndex:dayIndex",
                            // for example "2:4" for row 2 in the fifth day column.
                            String[] array = tag.split(":");
                            if (array != null && array.length == 2) {
                                int nodeIndex = Integer.parseInt(array[0]);
                                int dateIndex = Integer.parseInt(array[1]);
                                // dateList index 0 holds the label, so day column 0 maps to
                                // dateList index 1; day 4 reads dateList.get(5).
                                String dateTime = dateList.get(dateIndex + 1);
                                NodeModel nodeModel = nodeModelList.get(nodeIndex);
                                if (nodeModel != null) {
                                    //对时间点进行判断  不可在已过期课程上添加课程
                                    String timeToCompare = dateTime + nodeModel.getStartTime().substring(10, 19);
                                    // A true result opens the creation screen with this period's
                                    // times; false shows a toast saying past timetables can't take
                                    // new courses.
                                    boolean compare = DateUtils.TimeCompare(timeToCompare);
                                    if (compare) {
                                        Intent intent = new Intent(activity, CourseCreateActivity.class);
                                        String startTimePeriod = nodeModel.getStartTime();
                                        String stopTimePeriod = nodeModel.getStopTime();
                                        // The slice from the first space up to the last colon,
                                        // trimmed, turns "yyyy-MM-dd HH:mm:ss" into "HH:mm"; the
                                        // stop time below is cut the same way.
                                        int p0 = startTimePeriod.indexOf(" ");
                                        int p1 = startTimePeriod.lastIndexOf(":");
                                        String startTime = startTimePeriod.substring(p0, p1).toString().trim();
                                        int p00 = stopTimePeriod.indexOf(" ");
                                        int p11 = stopTimePeriod.lastIndexOf(":");
                                        String stopTime = stopTimePeriod.substring(p00, p11).toString().trim();
                                        intent.putExtra("startTime", startTime);
                                        intent.putExtra("stopTime", stopTime);
                                        intent.putExtra("dateTime", dateTime);
                                        // Started for a result so that onActivityResult can reload
                                        // the current week once a course has been created.
                                        startActivityForResult(intent, REQUEST_CODE_CREATE_COURSE);
                                    } else {
                                        ToastUtil.showShortToast(activity, "过期课表无法添加课表");
                                    }
                                }
                            }
                        }
                    }
                    // Hides the previously tapped cell's marker unless it is the marker of the
                    // cell just tapped.
                    if (lastEmptyCourseView != null && lastEmptyCourseView != imageView) {
                        lastEmptyCourseView.setVisibility(View.INVISIBLE);
                    }
                    // Remembered whatever branch ran, so the next tap on another cell can hide
                    // this marker.
                    lastEmptyCourseView = view.findViewById(R.id.emptyCourseImage);
                } catch (Exception ex) {

                }
            }
        }
    };

    @Override
    protected void initUI() {
        // Cached once here for onLoadScheduleDataSuccess; addEmptyCourseView reads the same
        // preference keys again on its own.
        isTeacher = getPreferensesUtil().getBoolean("SP_IS_TEACHER");
        isAdmin = getPreferensesUtil().getBoolean("SP_IS_ADMIN");
        BaseRequestParams params = new BaseRequestParams();
        params.setUri(RequestUrlConstants.SERVERURL);
        LogUtil.e(TAG, "uri=" + RequestUrlConstants.SERVERURL);
        // The classroom search entry is offered only for this one server and only to users whose
        // teacher flag is false.
        if (RequestUrlConstants.SERVERURL.contains("10.4.144.200")) {
            if (!isTeacher) {
                searchClassRoomText.setVisibility(View.VISIBLE);
            }
        }
        // mInflater and screenWidth must be set before initDataView, because addDateView inflates
        // with the first and sizes cells with the second.
        mInflater = LayoutInflater.from(getActivity());

        WindowManager windowManager = getActivity().getWindowManager();
        Point size = new Point();
        windowManager.getDefaultDisplay().getSize(size);
        // Width in pixels of the default display, taken from Point.x.
        screenWidth = size.x;

        // 日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // 现在的时间
        String today = sdf.format(new Date(System.currentTimeMillis()));
        // Builds the header for the week containing today before any network data arrives.
        initDataView(today);
        loadNodeData();
        String weekStartTime = DateTools.getWeekStartTime();
        // The week query runs alongside the node query; their results arrive in either order and
        // are handled independently in onHandler.
        loadWeekData(today);
    }

    /**
     * 列表视图数据
     */
    private void initDataView(String date) {
        // Any parse or lookup failure is swallowed, leaving dateList as far as it got and the
        // header not redrawn.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            // The list is reused across calls so that each week change replaces all eight header
            // entries.
            if (dateList == null) {
                dateList = new ArrayList<>();
            } else {
                dateList.clear();
            }
            // Label for the period column, shown above the node labels.
            dateList.add("节次");
            //得到今天是周几
            String week = DateTools.dateToWeek(date);
            //得到所在周每天的日期
            // 日期格式
            SimpleDateFormat sdf0 = new SimpleDateFormat("yyyy-MM-dd");
            // Each entry re-parses date before adding its offset, so the offsets are all relative
            // to the given day rather than cumulative.
            Calendar calendar = Calendar.getInstance();
            String some = "";
            // Each weekday branch adds the seven dates from that week's Monday to its Sunday; a
            // Monday adds offsets 0 to 6, a Wednesday adds -2 to 4, and so on. An unmatched
            // weekday name adds nothing after the label.
            if ("星期一".equals(week)) {
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 4);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 5);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 6);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
            } else if ("星期二".equals(week)) {
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 4);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 5);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
            } else if ("星期三".equals(week)) {
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 4);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
            } else if ("星期四".equals(week)) {
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);

            } else if ("星期五".equals(week)) {
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -4);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
            } else if ("星期六".equals(week)) {
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -5);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -4);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
            } else if ("星期日".equals(week)) {
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -6);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -5);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -4);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -3);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -2);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
                calendar.setTime(simpleDateFormat.parse(date));
                calendar.add(Calendar.DAY_OF_MONTH, 0);
                some = sdf0.format(calendar.getTime());
                dateList.add(some);
            }
            // Redraws the header only after all eight entries are in place.
            showDateView(dateList);
        } catch (Exception ex) {

        }
    }

    /**
     * Rebuilds the header cells from scratch; an empty or null list leaves the old header as it
     * is.
     */
    private void showDateView(List<String> dateList) {
        LogUtil.i(TAG, "showDateView");
        if (dateList != null && dateList.size() > 0) {
            // Removing the old cells first keeps repeated week changes from stacking extra header
            // cells.
            dateLayout.removeAllViews();
            for (int i = 0; i < dateList.size(); i++) {
                String dateText = dateList.get(i);
                addDateView(dateText, i);
            }
        }

    }

    /**
     * Reloads the shown week each time the fragment is made visible again, as long as a week has
     * been resolved.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //从不显示到显示刷新课表
        if (!hidden) {
            if (currentWeekModel != null) {
                loadScheduleData(currentWeekModel.getStartTime(), currentWeekModel.getStopTime());
            }
        }
    }

    /**
     * Refresh after a successful course creation, using the same week bounds as the current view.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //创建课程成功后刷新课表
        if (requestCode == REQUEST_CODE_CREATE_COURSE && resultCode == Activity.RESULT_OK) {
            if (currentWeekModel != null) {
                loadScheduleData(currentWeekModel.getStartTime(), currentWeekModel.getStopTime());
            }
        }
    }

    /**
     * Every network result reaches the UI through these message codes; the callbacks themselves
     * only set fields and post codes.
     */
    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case HANDLER_MSG_LOAD_NODE_DATA_SUCCESS:
                onLoadNodeSuccess();
                break;
            case HANDLER_MSG_LOAD_NODE_DATA_FAIL:
                onLoadNodeDataFail();
                break;
            case HANDLER_MSG_LOAD_WEEK_DATA_SUCCESS:
                onLoadWeekDataSuccess();
                break;
            case HANDLER_MSG_LOAD_WEEK_DATA_FAIL:
                onLoadWeekDataFail();
                break;
            case HANDLER_MSG_LOAD_SCHEDULE_DATA_SUCCESS:
                // A failure while drawing course blocks is swallowed so one bad record can't
                // escape the message dispatch.
                try {
                    onLoadScheduleDataSuccess();
                } catch (Exception ex) {

                }
                break;
            case HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL:
                onLoadScheduleDataFail();
                break;
            // Deferred cleanup posted by onLoadScheduleDataSuccess: the blocks in lastCourseViews
            // come off the grid, then the blocks of the latest load move into lastCourseViews so
            // the next load's cleanup removes them.
            case HANDLER_MSG_REMOVE_LAST_COURSE_VIEW:
                if (lastCourseViews != null && lastCourseViews.size() > 0) {
                    for (int i = 0; i < lastCourseViews.size(); i++) {
                        View view = lastCourseViews.get(i);
                        scheduleLayout.removeView(view);
                    }
                }
                // Cleared even when empty, so a view is never removed twice by later messages.
                lastCourseViews.clear();
                //将本层的数据移到上一层
                if (currentCourseViews != null && currentCourseViews.size() > 0) {
                    for (int i = 0; i < currentCourseViews.size(); i++) {
                        View view = currentCourseViews.get(i);
                        lastCourseViews.add(view);
                    }
                }
                break;
        }
    }


    /**
     * Shows the week title and term, then finds the WeekModel whose name equals currentWeekName so
     * later refreshes know the week's bounds.
     */
    private void onLoadWeekDataSuccess() {
        LogUtil.i(TAG, "onLoadWeekDataSuccess");
        try {
            // A name already containing either of these characters is shown as-is; a bare number
            // such as "5" is wrapped into a full week label. A null name throws here and lands in
            // the catch.
            if (currentWeekName.contains("第") || currentWeekName.contains("周")) {
                targetWeekText.setText(currentWeekName);
            } else {
                targetWeekText.setText("第" + currentWeekName + "周");
            }
            // School year and semester are shown together separated by a space.
            schoolYearText.setText(schoolYearName + " " + semeSterName);
            // The loop stops at the first week whose name matches exactly; no match leaves
            // currentWeekModel as it was.
            if (currentWeekName != null && weekModelList != null && weekModelList.size() > 0) {
                for (WeekModel weekModel : weekModelList) {
                    if (weekModel != null) {
                        String weekName = weekModel.getWeekName();
                        if (currentWeekName.equals(weekName)) {
                            currentWeekModel = weekModel;
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Reached when currentWeekName is null or a view call fails; nothing on screen
            // changes.
            LogUtil.e(TAG, "onLoadWeekDataSuccess exception ");
        }
    }

    /**
     * The week list and labels keep their previous values after a failed week query.
     */
    private void onLoadWeekDataFail() {
        LogUtil.i(TAG, "onLoadWeekDataFail");
        ToastUtils.showToast(activity, "加载周次数据失败");
    }

    /**
     * Draws the grid for the loaded courses, or clears it when there are none.
     */
    private void onLoadScheduleDataSuccess() {
        LogUtil.i(TAG, "onLoadScheduleDataSuccess");
        hideProgressDialog();
        // The list was cleared before the query and is reassigned only for a non-empty Data array,
        // so an empty week lands in the else branch.
        if (scheduleModelList != null && scheduleModelList.size() > 0) {
            LogUtil.i(TAG, "onLoadScheduleDataSuccess  scheduleModelLis.size = " + scheduleModelList.size());
            // Empty clickable cells are laid out first, one per period and day, and are not
            // tracked in either course list.
            if ((isAdmin || isTeacher) && nodeModelList != null) {
                for (int i = 0; i < nodeModelList.size(); i++) {
                    // Seven cells per node row, Monday to Sunday (indices 0 to 6), each tagged
                    // "node:day" for the click handler.
                    for (int j = 0; j < 7; j++) {
                        addEmptyCourseView(i, j);
                    }
                }
            }
            // Blocks of a load whose removal is still pending go with the older ones.
            handler.removeMessages(HANDLER_MSG_REMOVE_LAST_COURSE_VIEW);
            // Blocks from a load whose cleanup has not run yet join the older blocks, since the
            // cancelled message would have removed them.
            lastCourseViews.addAll(currentCourseViews);
            currentCourseViews.clear();
            for (int i = 0; i < scheduleModelList.size(); i++) {
                ScheduleModel scheduleModel = scheduleModelList.get(i);
                addScheduleView(scheduleModel, i);
            }
            //删除本层上面的所有数据 1000毫秒后
            handler.sendEmptyMessageDelayed(HANDLER_MSG_REMOVE_LAST_COURSE_VIEW, 1000L);
        } else {
            // With no courses, everything in scheduleLayout is removed at once, including earlier
            // empty cells, before new empty cells are laid out for admins and teachers.
            lastCourseViews.clear();
            currentCourseViews.clear();
            scheduleLayout.removeAllViews();
            if (isAdmin || isTeacher) {
                if (nodeModelList != null && nodeModelList.size() > 0) {
                    for (int i = 0; i < nodeModelList.size(); i++) {
                        for (int j = 0; j < 7; j++) {
                            addEmptyCourseView(i, j);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one course block in its day column; the block stays invisible until its posted layout
     * step computes its height and top from the period list.
     */
    private void addScheduleView(final ScheduleModel scheduleModel, int i) {
        try {

            // Result values 0 to 6 map to columns: value 0 goes to the last column, and any other
            // value n goes to column n - 1. Anything else leaves -1.
            int weekOfDate = DateUtil.getWeekOfDate(scheduleModel.getStartTime());
            int xLocationID = -1;
            switch (weekOfDate) {
                case 0:
                    xLocationID = 6;
                    break;
                case 1:
                    xLocationID = 0;
                    break;
                case 2:
                    xLocationID = 1;
                    break;
                case 3:
                    xLocationID = 2;
                    break;
                case 4:
                    xLocationID = 3;
                    break;
                case 5:
                    xLocationID = 4;
                    break;
                case 6:
                    xLocationID = 5;
                    break;
            }

            // Copied into a final local so the posted Runnable can read it.
            final int offsetIndex = xLocationID;
            if (scheduleModel != null) {
                // Inflated without a parent; its size and position come entirely from the
                // RelativeLayout params set later.
                final View view = mInflater.inflate(R.layout.item_schedule, null, false);
                view.setVisibility(View.INVISIBLE);
                view.setBackgroundResource(R.drawable.course_bg);
                //已结束的课程显示灰色
                GradientDrawable background = (GradientDrawable) view.getBackground();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long currentTime = System.currentTimeMillis();
                String a = format.format(new Date(currentTime));
                // Both strings use "yyyy-MM-dd HH:mm:ss", so comparing them as text orders them by
                // time; a stop time at or before now gives a gray block.
                int compareTo = a.compareTo(scheduleModel.getStopTime());
                if (compareTo >= 0) {
                    background.setColor(Color.GRAY);
                } else {
                    // Courses still running or ahead get one of ten colors chosen by their list
                    // position, so positions 3 and 13 share a color.
                    int fillColor = ColorUtils.getFillColor(i % 10);
                    background.setColor(fillColor);
                }
                // Alpha 222 of 255 keeps the block slightly see-through over the empty cells.
                view.getBackground().setAlpha(222);

                final TextView titleView = (TextView) view.findViewById(R.id.titleView);
                String courseName = scheduleModel.getCourseName();
                // The course name is preferred; an empty or null name falls back to the schedule
                // title.
                if (courseName == null || "".equals(courseName)) {
                    titleView.setText(scheduleModel.getTitle());
                } else {
                    titleView.setText(scheduleModel.getCourseName());
                }
                // Position is computed in a posted Runnable, after the view has been added, and
                // only here is the block made visible.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        int topLocation = 0;
                        int curHeight = 0;
                        NodeModel startNodeModel = null;
                        NodeModel stopNodeModel = null;
                        try {
                            String startTime = scheduleModel.getStartTime();
                            String stopTime = scheduleModel.getStopTime();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date startDate = sdf.parse(startTime);
                            SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                            String hourOne = sdf2.format(startDate);
                            Date stopDate = sdf.parse(stopTime);
                            String hourTwo = sdf2.format(stopDate);
                            //垮天课表暂不显示
                            if (!scheduleModel.getStartTime().substring(0,10)
                                    .equals(scheduleModel.getStopTime().substring(0,10))){
                                // A course whose start and stop dates differ returns before
                                // layout, so its block stays invisible.
                                LogUtil.e(TAG,"垮天课程暂不显示");
                                return;
                            }
                            // For each period, the course's end time marks the stop period and its
                            // start time marks the start period when the HH:mm falls inside the
                            // period's range; later matching periods overwrite earlier ones.
                            if (nodeModelList != null && nodeModelList.size() > 0) {
                                for (NodeModel nodeModel : nodeModelList) {
                                    String nodeStartTime = nodeModel.getStartTime();
                                    String nodeStopTime = nodeModel.getStopTime();
                                    String nodeStartTime2 = sdf2.format(sdf.parse(nodeStartTime));
                                    String nodeStopTime2 = sdf2.format(sdf.parse(nodeStopTime));
                                    // HH:mm strings compare correctly as text because both sides
                                    // have the same fixed width.
                                    if (hourTwo.compareTo(nodeStartTime2) >= 0 && hourTwo.compareTo(nodeStopTime2) <= 0) {
                                        stopNodeModel = nodeModel;
                                    }
                                    if (hourOne.compareTo(nodeStartTime2) >= 0 && hourOne.compareTo(nodeStopTime2) <= 0) {
                                        startNodeModel = nodeModel;
                                    }
                                }
                            }
                        } catch (Exception exx) {
                        }
                        // Without both periods the height and top stay 0, giving a zero-height
                        // block at the top of its column.
                        if (startNodeModel != null && stopNodeModel != null) {
                            try {
                                //设置自己的top
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm:ss");
                                Date startDate = simpleDateFormat.parse(startNodeModel.getStopTime());
                                Date endDate = simpleDateFormat.parse(startNodeModel.getStartTime());
                                // Length in minutes of the period the course starts in; it is the
                                // unit that maps to one 150-pixel row.
                                long minutes = (startDate.getTime() - endDate.getTime()) / (60 * 1000);
                                //得到当前课和真实开始时间差
                                Date curDate = simpleDateFormat.parse(scheduleModel.getStopTime());
                                Date curStartDate = simpleDateFormat.parse(scheduleModel.getStartTime());
                                long curMinutes = (curDate.getTime() - curStartDate.getTime()) / (60 * 1000);
                                //算出课程高度
                                curHeight = (int) (((curMinutes * 1.0) / minutes) * 150);
                                //算出课程偏离相对于父节点偏离位置
                                long absoluteMinutes = (simpleDateFormat2.parse(scheduleModel.getStartTime().substring(11, scheduleModel.getStartTime().length())).getTime() -
                                        simpleDateFormat2.parse(startNodeModel.getStartTime().substring(11, startNodeModel.getStartTime().length())).getTime()) / (60 * 1000);
                                // Fraction of the start period already gone when the course
                                // begins; a 15-minute offset into a 45-minute period gives 1/3.
                                double absoluteRate = (absoluteMinutes * 1.0) / minutes;

                                // Top example: start period at index 2 with rate 1/3 gives (2 +
                                // 1/3) * 150 = 350 pixels.
                                topLocation = (int) ((nodeModelList.indexOf(startNodeModel) + absoluteRate) * 150);
                            } catch (Exception exx) {

                            }
                        }
                        // Width is one column, matching the date header and empty cells.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 8, curHeight);
                        layoutParams.topMargin = topLocation;
                        // Day column n begins n column widths from the left edge of
                        // scheduleLayout.
                        layoutParams.leftMargin = offsetIndex * (screenWidth / 8);
                        view.setLayoutParams(layoutParams);
                        view.setVisibility(View.VISIBLE);
                    }
                });
                // The tag carries the model to mCourseViewClickListener.
                view.setTag(scheduleModel);
                view.setOnClickListener(mCourseViewClickListener);
                // The new block is recorded in currentCourseViews so the delayed cleanup after the
                // next load can find it.
                scheduleLayout.addView(view);
                //本层的数据放在临时列表里 在数据加载完毕进行清理
                currentCourseViews.add(view);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the course detail screen with the tapped block's ScheduleModel; user type 2 gets the
     * student screen, any other type the teacher screen.
     */
    private View.OnClickListener mCourseViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                // Only course blocks use this listener and always carry a ScheduleModel tag.
                ScheduleModel scheduleModel = (ScheduleModel) view.getTag();
                if (scheduleModel != null) {
                    //判断是教师还是学生
                    if (getPreferensesUtil().getInt("SP_USER_TYPE") == 2) {
                        //学生
                        Intent intent = new Intent(activity, StudentCourseActivity.class);
                        intent.putExtra("ScheduleModel", scheduleModel);
                        startActivity(intent);
                    } else {
                        //教师
                        Intent intent = new Intent(activity, TeacherCourseActivity.class);
                        intent.putExtra("ScheduleModel", scheduleModel);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * 点击事件
     *
     * @param view
     */
    @Event(type = View.OnClickListener.class, value = {R.id.selectWeekView, R.id.searchClassRoomText})
    private void onBtnClick(View view) {
        // xUtils routes clicks on both ids here through the @Event annotation.
        switch (view.getId()) {
            case R.id.selectWeekView:
                try {
                    // The week picker opens only once a week list has been loaded; choices come
                    // back through onItemClick.
                    if (weekModelList != null && weekModelList.size() > 0) {
                        WeekPop weekPop = new WeekPop(activity, weekModelList);
                        weekPop.setOnItemClickListener(this);
                        weekPop.showPopupWindow(view);
                    }
                } catch (Exception ex) {

                }
                break;
            case R.id.searchClassRoomText:
                // Starts classroom search; its entry view is shown only under the condition
                // checked in initUI.
                Intent intent = new Intent(activity, SearchClassRoomActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 加载周次规则
     */
    private void loadWeekData(String today) {
        // Asks the server which week the given day belongs to, and for the term's week list.
        LogUtil.i(TAG, "loadWeekData");
        try {
            String schoolId = getPreferensesUtil().getString("SP_SCHOOL_ID");
            // The same school id from preferences scopes the node and schedule queries as well.
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Week/QueryByDate";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID", schoolId);
            params.addBodyParameter("Today", today);
            // The xUtils callbacks only parse and post messages; onHandler applies the results.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e(TAG, " loadWeekData response = " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or false Success flag falls through to the failure message
                        // below.
                        if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                            JSONObject dataJSONObject = null;
                            // Value may be a JSON object or a string holding one; getJSONObject
                            // throws for a string, and the fallback parses the string instead.
                            try {
                                dataJSONObject = jsonObject.getJSONObject("Value");
                            } catch (Exception ex) {

                            }
                            if (dataJSONObject == null) {
                                String dataString = jsonObject.getString("Value");
                                dataJSONObject = new JSONObject(dataString);
                            }
                            if (dataJSONObject != null) {
                                if (dataJSONObject.has("CurrentWeekName")) {
                                    currentWeekName = dataJSONObject.getString("CurrentWeekName");
                                }
                                if (dataJSONObject.has("SemeSterName")) {
                                    semeSterName = dataJSONObject.getString("SemeSterName");
                                }
                                if (dataJSONObject.has("SchoolYearName")) {
                                    schoolYearName = dataJSONObject.getString("SchoolYearName");
                                }
                                // The week list is replaced only by a non-empty array, so a
                                // response without weeks keeps the earlier list.
                                if (dataJSONObject.has("WeekList")) {
                                    JSONArray listJSONArray = dataJSONObject.getJSONArray("WeekList");
                                    if (listJSONArray != null) {
                                        if (listJSONArray.length() > 0) {
                                            weekModelList = WeekModel.create(listJSONArray);
                                        }
                                    }
                                }
                                // Returns so the failure message below is not also sent.
                                handler.sendEmptyMessage(HANDLER_MSG_LOAD_WEEK_DATA_SUCCESS);
                                return;
                            }
                        }
                        // Reached when the Success flag is missing or false.
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_WEEK_DATA_FAIL);
                    } catch (Exception ex) {
                        LogUtil.e(TAG, " loadWeekData error1 ");
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_WEEK_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e(TAG, " loadWeekData error = " + ex.toString());
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_WEEK_DATA_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception ex) {
            // Only a failure while building or sending the request lands here; no failure message
            // is posted and nothing is shown to the user.
            LogUtil.e(TAG, " loadWeekData error2 ");
            LogUtil.e(TAG, "loadWeekData exception");
        }
    }


    /**
     * Courses already drawn stay on screen after a failed schedule query.
     */
    private void onLoadScheduleDataFail() {
        LogUtil.i(TAG, "onLoadScheduleDataFail");
        hideProgressDialog();
        ToastUtil.showShortToast(activity, "加载课程信息失败");
    }


    /**
     * 加载课程信息
     */
    private void loadScheduleData(String startDate, String stopDate) {
        // Queries the courses between two dates for the signed-in user and posts the outcome to
        // onHandler.
        LogUtil.i(TAG, "loadScheduleData");
        try {
            // Clearing first means a response without courses leaves an empty list, which
            // onLoadScheduleDataSuccess treats as an empty week.
            if (scheduleModelList != null) {
                scheduleModelList.clear();
            }
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Schedule/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID", getPreferensesUtil().getString("SP_SCHOOL_ID"));
            // User type 2 is queried by student id and any other type by teacher id, both taken
            // from the same stored user id.
            if (getPreferensesUtil().getInt("SP_USER_TYPE") == 2) {
                params.addBodyParameter("QueryStudentID", getPreferensesUtil().getString("SP_USER_ID"));
            } else {
                params.addBodyParameter("QueryTeacherID", getPreferensesUtil().getString("SP_USER_ID"));
            }
            params.addBodyParameter("QueryStartDate", startDate);
            params.addBodyParameter("QueryStopDate", stopDate);
            // Parsed on the callback; the UI work runs only after the message reaches onHandler.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e(TAG, " loadScheduleData response " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Value is read as an object first and then, if that throws, as a string
                        // holding an object, as in loadWeekData.
                        if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                            JSONObject dataJSONObject = null;
                            try {
                                dataJSONObject = jsonObject.getJSONObject("Value");
                            } catch (Exception ex) {

                            }
                            if (dataJSONObject == null) {
                                String dataString = jsonObject.getString("Value");
                                dataJSONObject = new JSONObject(dataString);
                            }
                            if (dataJSONObject != null) {
                                if (dataJSONObject.has("Data")) {
                                    JSONArray listJSONArray = dataJSONObject.getJSONArray("Data");
                                    if (listJSONArray != null) {
                                        if (listJSONArray.length() > 0) {
                                            scheduleModelList = ScheduleModel.create(listJSONArray);
                                        }
                                    }
                                }
                            }
                        }
                        // Sent whenever parsing does not throw, even for a missing or false
                        // Success flag, with the list then left as cleared.
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_DATA_SUCCESS);
                    } catch (Exception ex) {
                        LogUtil.e(TAG, " loadScheduleData error1 ");
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e(TAG, " loadScheduleData error = " + ex.toString());
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_SCHEDULE_DATA_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception ex) {
            LogUtil.e(TAG, " loadScheduleData error2 ");
        }
    }

    /**
     * Periods must exist before courses can be placed, so the first schedule query waits for this
     * message.
     */
    private void onLoadNodeSuccess() {
        LogUtil.i(TAG, "onLoadNodeSuccess");
        //加载完节次数据 得加载课程数据
        try {
            // The first load uses the DateTools bounds for the current week, not currentWeekModel,
            // which may still be unresolved.
            loadScheduleData(DateTools.getWeekStartTime(), DateTools.getWeekEndTime());
            showNodeViews();
        } catch (Exception ex) {
            LogUtil.e(TAG, "onLoadNodeSuccess exception ");
        }
    }

    /**
     * Draws one label and one divider per period; a null list draws nothing.
     */
    private void showNodeViews() {
        LogUtil.i(TAG, "showNodeViews");
        if (nodeModelList != null) {
            for (int i = 0; i < nodeModelList.size(); i++) {
                NodeModel nodeModel = nodeModelList.get(i);
                addNodeView(nodeModel, i);
            }
        }
    }

    /**
     * 当前节次展示
     *
     * @param nodeModel
     */
    private void addNodeView(NodeModel nodeModel, int i) {
        // A null entry is skipped, which leaves no label for that row while later rows keep their
        // index-based positions.
        if (nodeModel == null) {
            return;
        }
        try {
            LogUtil.i(TAG, "showNodeView " + nodeModel.getNodeName());
            View view = mInflater.inflate(R.layout.item_node, null, false);
            view.setVisibility(View.INVISIBLE);
            TextView nodeNameText = (TextView) view.findViewById(R.id.nodeNameText);
            nodeNameText.setText(nodeModel.getNodeName());
            TextView nodeStartTimeText = (TextView) view.findViewById(R.id.nodeStartTimeText);
            try {
                String startTime = nodeModel.getStartTime();
                // The "yyyy-MM-dd HH:mm" pattern parses a longer time string by ignoring the
                // trailing seconds; the label then shows just HH:mm.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date strDate = sdf.parse(startTime);
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
                String dateNowStr = sdf2.format(strDate);
                nodeStartTimeText.setText(dateNowStr);
            } catch (Exception ex) {

            }
            // Sized after being added, with the same 150-pixel row height used for course
            // positions.
            view.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 8, 150);
                    layoutParams.topMargin = 0;
                    layoutParams.leftMargin = 0;
                    view.setLayoutParams(layoutParams);
                    view.setVisibility(View.VISIBLE);
                }
            });
            // Each label is paired with a divider placed at the same row top.
            nodeLayout.addView(view);
            addLineView(i);
        } catch (Exception ex) {

        }
    }

    /**
     * Adds one transparent cell at row nodeIndex and column dayIndex; only admins and teachers get
     * the click listener that starts course creation.
     */
    private void addEmptyCourseView(final int nodeIndex, final int dayIndex) {
        try {
            final View view = mInflater.inflate(R.layout.view_empty_course, null, false);
            view.setVisibility(View.INVISIBLE);
            view.post(new Runnable() {
                @Override
                public void run() {
                    // Row 2, column 3 is placed 300 pixels down and three column widths from the
                    // left edge of scheduleLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth / 8, 150);
                    layoutParams.topMargin = 150 * nodeIndex;
                    layoutParams.leftMargin = (screenWidth / 8) * dayIndex;
                    view.setLayoutParams(layoutParams);
                    view.setVisibility(View.VISIBLE);
                }
            });
            // The "nodeIndex:dayIndex" tag is split again in onEmptyCourseViewClickListener.
            view.setTag(nodeIndex + ":" + dayIndex);
            // These locals shadow the fields and re-read the flags from preferences for every
            // cell.
            boolean isAdmin = getPreferensesUtil().getBoolean("SP_IS_ADMIN");
            boolean isTeacher = getPreferensesUtil().getBoolean("SP_IS_TEACHER");
            if (isAdmin || isTeacher) {
                view.setOnClickListener(onEmptyCourseViewClickListener);
            }
            scheduleLayout.addView(view);
        } catch (Exception ex) {
            LogUtil.e(TAG, "addEmptyCourseView exception");
        }
    }

    /**
     * 节次分割线
     *
     * @param i
     */
    private void addLineView(final int i) {
        // Draws the divider at the top of period row i across the full screen width.
        LogUtil.i(TAG, "addLineView");
        try {
            // Created in code, so its size comes only from the params set in the posted Runnable.
            final View view = new View(getActivity());
            view.setVisibility(View.INVISIBLE);
            view.setBackgroundColor(getResources().getColor(R.color.black));
            view.post(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, 1);
                    // Same 150-pixel step as the node labels, so divider i sits on top of row i.
                    layoutParams.topMargin = 150 * i;
                    layoutParams.leftMargin = 0;
                    view.setLayoutParams(layoutParams);
                    view.setVisibility(View.VISIBLE);
                }
            });
            lineLayout.addView(view);
        } catch (Exception ex) {

        }
    }

    /**
     * 加载节次数据失败
     */
    private void onLoadNodeDataFail() {
        // No schedule query is made after this, so the grid stays without periods or courses until
        // the fragment is recreated.
        LogUtil.i(TAG, "onLoadNodeDataFail");
        hideProgressDialog();
        ToastUtil.showShortToast(activity, "课表信息加载失败");
    }

    /**
     * 获取节次数据
     */
    private void loadNodeData() {
        LogUtil.i(TAG, "loadNodeData");
        try {
            hideProgressDialog();
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Node/Query";
            BaseRequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("SchoolID", getPreferensesUtil().getString("SP_SCHOOL_ID"));
            // Value may be a JSON array or a string holding one; getJSONArray throws for a string,
            // and the fallback parses it.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.e(TAG, " loadNodeData response = " + result);
                    try {

                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("Success") && jsonObject.getBoolean("Success")) {
                            JSONArray dataJSONArray = null;
                            try {
                                dataJSONArray = jsonObject.getJSONArray("Value");
                            } catch (Exception ex) {

                            }
                            if (dataJSONArray == null) {
                                String dataString = jsonObject.getString("Value");
                                dataJSONArray = new JSONArray(dataString);
                            }

                            if (dataJSONArray != null) {
                                // An empty array keeps nodeModelList as it was, possibly null, yet
                                // the success message is still sent.
                                if (dataJSONArray.length() > 0) {
                                    nodeModelList = NodeModel.create(dataJSONArray);
                                }
                            }
                            // Success triggers onLoadNodeSuccess, which starts the first schedule
                            // query.
                            handler.sendEmptyMessage(HANDLER_MSG_LOAD_NODE_DATA_SUCCESS);
                            return;
                        }
                        // Reached when the Success flag is missing or false.
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_NODE_DATA_FAIL);
                    } catch (Exception ex) {
                        LogUtil.e(TAG, " loadNodeData error1");
                        handler.sendEmptyMessage(HANDLER_MSG_LOAD_NODE_DATA_FAIL);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e(TAG, " loadNodeData error = " + ex.toString());
                    handler.sendEmptyMessage(HANDLER_MSG_LOAD_NODE_DATA_FAIL);
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception ex) {
            LogUtil.e(TAG, " loadNodeData error2");
        }
    }

    /**
     * Adds one header cell; index 0 gets a date-column label and indices 1 to 7 get weekday labels
     * from Monday to Sunday.
     */
    private void addDateView(String date, final int i) {
        try {
            View view = mInflater.inflate(R.layout.view_course_table_date, null, false);
            view.setVisibility(View.INVISIBLE);
            TextView weekNameText = (TextView) view.findViewById(R.id.weekNameText);
            TextView dateText = (TextView) view.findViewById(R.id.dateText);
            // Entry 0 is the period-column label and is shown whole.
            if (i == 0) {
                dateText.setText(date);
            } else {
                // Characters 5 to 10 of "yyyy-MM-dd" are the MM-dd part, which keeps each narrow
                // cell short.
                dateText.setText(date.substring(5, 10));
            }
            switch (i) {
                case 0:
                    weekNameText.setText("日期");
                    break;
                case 1:
                    weekNameText.setText("周一");
                    break;
                case 2:
                    weekNameText.setText("周二");
                    break;
                case 3:
                    weekNameText.setText("周三");
                    break;
                case 4:
                    weekNameText.setText("周四");
                    break;
                case 5:
                    weekNameText.setText("周五");
                    break;
                case 6:
                    weekNameText.setText("周六");
                    break;
                case 7:
                    weekNameText.setText("周日");
                    break;
            }
            // Each header cell is one column wide and 150 pixels high, matching the grid cells
            // below.
            view.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth / 8, 150);
                    view.setLayoutParams(layoutParams);
                    view.setVisibility(View.VISIBLE);
                }
            });
            dateLayout.addView(view);
        } catch (Exception ex) {
            LogUtil.e(TAG, "showDateView exception");
        }
    }

    /**
     * Called by WeekPop with the chosen week's index; rebuilds the header, reloads the week info,
     * and loads that week's courses.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            // A negative position means nothing was chosen.
            if (position > -1) {
                if (weekModelList != null && weekModelList.size() > 0) {
                    WeekModel weekModel = weekModelList.get(position);
                    if (weekModel != null) {
                        // Set before the reloads, so onHiddenChanged and onActivityResult refresh
                        // this week from now on.
                        currentWeekModel = weekModel;
                        String weekName = weekModel.getWeekName();
                        if (weekName != null) {
                            if (weekName.contains("第") || weekName.contains("周")) {
                                targetWeekText.setText(weekName);
                            } else {
                                targetWeekText.setText("第" + weekName + "周");
                            }
                        }
                        String startTime = weekModel.getStartTime();
                        String stopTime = weekModel.getStopTime();
                        // Parsing reads only the leading yyyy-MM-dd part, so a start time with a
                        // time suffix still yields the right week.
                        initDataView(startTime);
                        // Re-queries week info for the chosen week, which updates the term labels
                        // and matches currentWeekModel again by name.
                        loadWeekData(startTime);
                        loadScheduleData(startTime, stopTime);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }
}
