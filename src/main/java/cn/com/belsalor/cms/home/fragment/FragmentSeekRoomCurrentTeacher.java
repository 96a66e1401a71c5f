/*
 * Lets the user pick a college, then a teacher, and then plays that teacher's classroom preview
 * stream. On lazy load it reads the school ID from shared preferences and posts a college query.
 * Each of the three xUtils POST callbacks parses the JSON reply with Gson and hands the result to
 * mHandler tagged 0, 1 or 2, and the handler fills the lists or starts playback. Tapping a college
 * marks it and requests its teachers; tapping a teacher marks it, records TeacherID and requests
 * the stream URLs. SchoolID and TeacherID are static, so every instance of this fragment shares
 * them.
 */
package cn.com.belsalor.cms.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.bean.TeacherBean;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter.SeekRoomOrganizationAdapter;
import cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter.SeekRoomTeacherAdapter;
import cn.com.belsalor.cms.home.SeekRoomCurrentActivity;
import cn.com.belsalor.cms.home.bean.ByTeacherRtmp;
import cn.com.belsalor.cms.home.bean.Organization;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.x;

import tcking.github.com.giraffeplayer.GiraffePlayer;

/**
 * Lint is silenced for the two-argument constructor; a fragment recreated by the framework goes
 * through the no-argument constructor, so it comes back without a player.
 */
@SuppressLint("ValidFragment")
public class FragmentSeekRoomCurrentTeacher extends LazyLoadFragment implements AdapterView.OnItemClickListener {
    /**
     * Comes from the constructor, or from getActivity() in lazyLoad; adapters and toasts use it.
     */
    private Context mContext;
    /**
     * Replaced on each successful college reply; onItemClick flips the check flags on the same
     * objects the adapter shows.
     */
    private ArrayList<Organization.ValueEntity.DataEntity> dataOrganization;
    /**
     * Replaced on each successful teacher reply; may be null if the reply's data is null.
     */
    private ArrayList<TeacherBean.ValueEntity.DataEntity> dataTeacherName;
    private SeekRoomOrganizationAdapter seekRoomOrganizationAdapter;
    private SeekRoomTeacherAdapter seekRoomTeacherAdapter;
    private ListView college_lv;
    private GridView teacherName_Fragment_seek_GV;
    /**
     * Read from shared preferences in lazyLoad before any request, and sent with all three
     * queries.
     */
    private static String SchoolID;
    /**
     * Set when a teacher is tapped and read later when the stream reply arrives, so the schedule
     * lookup uses whichever teacher was tapped last.
     */
    private static String TeacherID;

    /**
     * mContext and player belong to this instance. An instance made with the no-argument
     * constructor has no player, and takes its context from the host activity when it loads.
     */
    public FragmentSeekRoomCurrentTeacher(Context context, GiraffePlayer player) {
        this.mContext = context;
        this.player = player;
    }
    /**
     * An instance made this way keeps player null, so a stream reply stores the URLs but neither
     * plays nor asks for a schedule.
     */
    public FragmentSeekRoomCurrentTeacher() {

    }

    @Override
    protected void lazyLoad() {
        //查找控件
        college_lv = (ListView) getContentView().findViewById(R.id.college_lv);
        // Both views must be found before initData, which attaches the click listeners to them.
        teacherName_Fragment_seek_GV = (GridView) getContentView().findViewById(R.id.teacherName_Fragment_seek_GV);
        if (mContext == null) {
            mContext = getActivity();
        }
        // The school ID has to be set before OrganizationNew builds its request, because the
        // request carries it.
        SchoolID = ContextPrivoter.getSchoolIDSharedPreferences(mContext);
        initData();
    }

    private void initData() {
        // The request is asynchronous, so the listeners are attached before any data arrives; taps
        // on empty views do nothing until the lists are non-null.
        OrganizationNew();
        college_lv.setOnItemClickListener(this);
        teacherName_Fragment_seek_GV.setOnItemClickListener(this);
    }



    //===================联网获取数据========================
    //学院联网
    private void OrganizationNew() {
        LogUtil.i("LazyLoadFragment", "OrganizationNew");
        try {
            String UrlOrganization = RequestUrlConstants.SERVERURL + "/Interface/App/Organization/QueryNew";
            BaseRequestParams params = new BaseRequestParams();
            // The college query is filtered by school only.
            params.addQueryStringParameter("SchoolID", SchoolID);
            params.setUri(UrlOrganization);
            // Returns at once; the outcome arrives later through one of the callback methods
            // below.
            x.http().post(
                    params,
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String o) {
                            Gson gson = new Gson();
                            try {
                                // A reply that fails to parse throws, the exception is caught, and
                                // no message is sent, so the college list stays as it was.
                                Organization organization = gson.fromJson(o, Organization.class);
                                if (organization != null) {
                                    // Message.obtain reuses a pooled message; what = 0 tells the
                                    // handler this is a college reply.
                                    Message message = Message.obtain();
                                    message.obj = organization;
                                    message.what = 0;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            // The fragment may be detached by the time the reply comes, and then
                            // no toast is shown; adding "" turns a null message into the text
                            // "null".
                            if (getActivity() != null) {
                                ToastUtils.showToast(getActivity(), throwable.getMessage() + "");
                            }
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    }
            );
        } catch (Exception e) {

        }
    }

    //老师联网
    private void TeacherNew(String OrganizationID) {
        LogUtil.i("LazyLoadFragment", "TeacherNew");
        try {
            String Teacher_Url = RequestUrlConstants.SERVERURL + "/Interface/App/Teacher/QueryByOrganization";
            final BaseRequestParams params = new BaseRequestParams();
            params.addQueryStringParameter("SchoolID", SchoolID);//学校id
            // The college ID arrives as a decimal string built in onItemClick.
            params.addQueryStringParameter("OrganizationID", OrganizationID);//学院id
            params.setUri(Teacher_Url);
            x.http().post(
                    params,
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String o) {
                            Gson gson = new Gson();
                            try {
                                TeacherBean teacherBean = gson.fromJson(o, TeacherBean.class);
                                if (teacherBean != null) {
                                    Message message = Message.obtain();
                                    message.obj = teacherBean;
                                    // Tag 1 routes this reply to the teacher branch of the
                                    // handler.
                                    message.what = 1;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            if (getActivity() != null) {
                                ToastUtils.showToast(getActivity(), throwable.getMessage() + "");
                            }
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    }
            );
        } catch (Exception e) {

        }
    }
    //老师的监控播放地址
    private void GetRtmpPrewStreamByTeacher(String TeacherID) {
        LogUtil.i("LazyLoadFragment", "GetRtmpPrewStreamByTeacher");
        try {
            String GetRtmpPrewStreamByTeacher_Url = RequestUrlConstants.SERVERURL + "/Interface/App/ClassRoom/GetRtmpPrewStreamByTeacher";
            final BaseRequestParams params = new BaseRequestParams();
            params.addQueryStringParameter("SchoolID", SchoolID);//学校id
            // This parameter shadows the static TeacherID field; the parameter's value is the one
            // sent.
            params.addQueryStringParameter("TeacherID", TeacherID);//老师id
            params.setUri(GetRtmpPrewStreamByTeacher_Url);
            x.http().post(
                    params,
                    new Callback.CommonCallback<String>() {
                        @Override
                        public void onSuccess(String o) {
                            Gson gson = new Gson();
                            try {
                                ByTeacherRtmp rtmpPrewStreamByTeacher = gson.fromJson(o, ByTeacherRtmp.class);
                                if (rtmpPrewStreamByTeacher != null) {
                                    Message message = Message.obtain();
                                    message.obj = rtmpPrewStreamByTeacher;
                                    // Tag 2 routes this reply to the stream branch, which may
                                    // start playback.
                                    message.what = 2;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception ex) {

                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean b) {
                            if (getActivity() != null) {
                                ToastUtils.showToast(getActivity(), throwable.getMessage() + "");
                            }
                        }

                        @Override
                        public void onCancelled(CancelledException e) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    }
            );
        } catch (Exception e) {

        }
    }
    //====================================================

    @Override
    protected int setContentView() {
        // This layout must contain college_lv and teacherName_Fragment_seek_GV, which lazyLoad
        // looks up.
        return R.layout.fagment_seekroom_current_teacher;
    }


    //接口回调
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The fragment listens to both the college list and the teacher grid, so the id of the
        // tapped view decides which branch runs.
        int ViewId = parent.getId();
        int id_iner;
        switch (ViewId) {
            case R.id.college_lv:
                if (dataOrganization != null) {
                    // Single selection: every flag is cleared and then only the tapped item is
                    // set. For example, with 5 colleges and a tap at position 2, all 5 flags go
                    // false, index 2 goes true, and an item ID of 17 is sent as "17".
                    for (int i = 0; i < dataOrganization.size(); i++) {
                        dataOrganization.get(i).setIScheck(false);
                    }
                    Organization.ValueEntity.DataEntity dataEntity = dataOrganization.get(position);
                    id_iner = dataEntity.getID();
                    dataEntity.setIScheck(true);
                    // The teacher request goes out before the redraw; the grid changes only when
                    // its reply reaches the handler.
                    TeacherNew("" + id_iner);
                }
                if (seekRoomOrganizationAdapter != null) {
                    // Redraws the rows so the new check state shows.
                    seekRoomOrganizationAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.teacherName_Fragment_seek_GV:
                if (dataTeacherName != null) {
                    // The tapped position is used only if it lies inside the current teacher list.
                    if (dataTeacherName.size() > position) {
                        for (int i = 0; i < dataTeacherName.size(); i++) {
                            dataTeacherName.get(i).setCheck(false);

                        }
                        TeacherBean.ValueEntity.DataEntity dataEntity = dataTeacherName.get(position);
                        id_iner = dataEntity.getID();
                        dataEntity.setCheck(true);
                        // Stored before the request so the handler can pass the same ID to the
                        // activity's schedule lookup.
                        TeacherID = "" + id_iner;
                        GetRtmpPrewStreamByTeacher("" + id_iner);

                    }
                    if (seekRoomTeacherAdapter != null) {
                        seekRoomTeacherAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Set only by the two-argument constructor; when null, stream replies don't start playback.
     */
    private GiraffePlayer player;
    //界面刷新
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    Organization Organization = (Organization) msg.obj;
                    // Only a successful reply with non-null data replaces the list; each success
                    // builds a new adapter and discards any earlier selection.
                    if (Organization.isSuccess()) {
                        Organization.ValueEntity organization = Organization.getValue();
                        if (organization != null) {
                            // The cast works because Gson builds List fields as ArrayList by
                            // default.
                            dataOrganization = (ArrayList<Organization.ValueEntity.DataEntity>) organization.getData();
                            if (dataOrganization != null) {
                                //学院
                                seekRoomOrganizationAdapter = new SeekRoomOrganizationAdapter(mContext, dataOrganization);
                                college_lv.setAdapter(seekRoomOrganizationAdapter);
                            }
                        }
                    }
                    break;
                case 1:
                    TeacherBean teacherBean = (TeacherBean) msg.obj;
                    if (teacherBean != null) {
                        if (teacherBean.isSuccess()) {
                            TeacherBean.ValueEntity teacherBeanValue = teacherBean.getValue();
                            if (teacherBeanValue != null) {
                                // The new list replaces the old one, so any earlier teacher
                                // selection is discarded along with it.
                                dataTeacherName = (ArrayList<TeacherBean.ValueEntity.DataEntity>) teacherBeanValue.getData();
                                //老师
                                seekRoomTeacherAdapter = new SeekRoomTeacherAdapter(mContext, dataTeacherName);
                                teacherName_Fragment_seek_GV.setAdapter(seekRoomTeacherAdapter);
                            }
                        }
                    }
                    break;
                case 2:
                    ByTeacherRtmp rtmpPrew = (ByTeacherRtmp) msg.obj;
                    if (rtmpPrew != null) {
                        if (rtmpPrew.isSuccess()) {
                            ByTeacherRtmp.ValueEntity value = rtmpPrew.getValue();
                            if (value != null && !"null".equals(value)) {
                                //视频1,2
                                String Video1Url = value.getVideo1Url();
                                String Video2Url = value.getVideo2Url();
                                String Video3Url = value.getVideo3Url();
                                String VGAUrl = value.getVGAUrl();
                                boolean hasVGA = value.isHasVGA();
                                // Kept in static ContextPrivoter fields so code outside this
                                // fragment can read the current stream URLs.
                                ContextPrivoter.SeekRoomCurrentVideo1 = Video1Url;
                                ContextPrivoter.SeekRoomCurrentVideo2 = Video2Url;
                                // The third slot holds the VGA URL when the room has VGA, and the
                                // Video3 URL otherwise.
                                if (hasVGA) {
                                    ContextPrivoter.SeekRoomCurrentVGA = VGAUrl;
                                } else {
                                    ContextPrivoter.SeekRoomCurrentVGA = Video3Url;
                                }

                                // Playback needs both a player and an attached activity; the host
                                // must be a SeekRoomCurrentActivity for the cast to succeed.
                                if (player != null && getActivity() != null) {
                                    player.play(ContextPrivoter.SeekRoomCurrentVideo1);
                                    ((SeekRoomCurrentActivity) getActivity()).getScheduleByTeacher(TeacherID);
                                }
                            }
                        } else {
                            // A reply that isn't successful shows the server's message; adding ""
                            // turns a null message into "null".
                            ToastUtils.showToast(mContext, rtmpPrew.getMessage() + "");
                        }
                    }
                    break;
            }
        }
    };
}
