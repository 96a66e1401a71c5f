/*
 * Polls the server for the students watching a live session while this lazily loaded fragment is
 * visible, and shows them in a grid or an empty-state layout. lazyLoad finds the views, clears
 * ISLayout, reads the current IDs and sends the first request. A successful response reaches
 * mHandler 5 seconds later, which parses it, refreshes the grid and requests again, so the loop
 * runs for as long as the fragment stays visible. stopLoad and onDestroy set ISLayout and stopLoad
 * also clears the handler's queue, which ends the loop.
 */
package cn.com.belsalor.cms.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.com.belsalor.cms.ContextPrivoter;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.live.adapter.studentListAdapter;
import cn.com.belsalor.cms.live.bean.Liveinfo;
import cn.com.belsalor.cms.net.BaseRequestParams;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.x;

@SuppressLint("ValidFragment")
public class StudentListFragment extends LazyLoadFragment {
    private studentListAdapter studentListAdapter;
    private Context context;
    private ArrayList<Liveinfo.ValueBean.DataEntity> data;
    private GridView student_listView;
    private LinearLayout student_list_no_data;
    private String liveID;
    private String RecordID;
    /**
     * True once the fragment is hidden or destroyed; every callback in the loop checks it before
     * scheduling more work.
     */
    private boolean ISLayout;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // Checked again because the message arrives 5 seconds after it was sent, and the
                // fragment may have been hidden in the meantime.
                if (!ISLayout) {
                    String result = (String) msg.obj;
                    Liveinfo liveinfo = Liveinfo.parse(result);
                    Liveinfo.ValueBean value = liveinfo == null ? null : liveinfo.getValue();
                    if (value != null)
                        data = (ArrayList<Liveinfo.ValueBean.DataEntity>) value.getData();
                    if (data != null) {
                        System.out.println("data.s=====" + data.size());
                        if (data.size() > 0) {//有学生加入，显示数据
                            student_list_no_data.setVisibility(View.GONE);
                            // A new adapter is built on every poll, so the grid always shows the
                            // latest list.
                            studentListAdapter = new studentListAdapter(data, context);
                            student_listView.setAdapter(studentListAdapter);
                            // Both branches send the next request; this is what keeps the polling
                            // loop going.
                            getStudentList(liveID, RecordID);
                        } else {
                            getStudentList(liveID, RecordID);
                            student_list_no_data.setVisibility(View.VISIBLE);//无学生显示空布局文件
                        }
                    }
                }
            }
        }
    };


    public StudentListFragment() {
    }

    public StudentListFragment(Context context, String liveID, String recordID) {
        this.context = context;
        this.liveID = liveID;
        this.RecordID = recordID;
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_student_list;
    }

    @Override
    protected void lazyLoad() {

        student_listView = (GridView)   getContentView().findViewById(R.id.fragment_student_listView);
        student_list_no_data = (LinearLayout)  getContentView().findViewById(R.id.student_list_no_data);
        System.out.println("学生列表对用户可见，加载");
        ISLayout = false;
        // RecordID and the live are re-read on every visible load, replacing the values passed to
        // the constructor.
        RecordID = ContextPrivoter.getLivingRecordID();
        liveID = ContextPrivoter.getLivingVideoID();

        getStudentList(liveID, RecordID);
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
        System.out.println("学生列表对用户不可见，停止加载");
        ISLayout = true;
        if (mHandler != null) {
            // removeCallbacksAndMessages(null) clears both the pending what==0 result and any
            // retry Runnable posted from onError.
            mHandler.removeMessages(0);
            mHandler.removeCallbacksAndMessages(null);
        }

    }


    // 获取学生列表，结果在 5 秒后交给 mHandler，由其再次请求
    private void getStudentList(String liveID, String recordID) {
        try {
            String apiMethodName = "/Interface/App/Live/UpdateViewRecord";
            String partUrl = RequestUrlConstants.SERVERURL + apiMethodName;
            BaseRequestParams params = new BaseRequestParams();
            params.addQueryStringParameter("LiveID", liveID);
            params.addQueryStringParameter("RecordID", recordID);
            params.setUri(partUrl);

            // A failed request is tried again after the polling interval while the list is visible.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onError(Throwable throwable, boolean b) {
                    if (!ISLayout) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // These are the method's parameters, which shadow the fields, so a
                                // retry reuses the IDs of the request that failed.
                                getStudentList(liveID, recordID);
                            }
                        }, 5000);
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onSuccess(String arg0) {

                    try {
                        if (!ISLayout) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.obj = arg0;
                            // The raw response is held back for 5 seconds before it is shown, so
                            // each cycle is about 5 seconds plus the request time.
                            mHandler.sendMessageDelayed(message, 5000);
                        }
                    } catch (Exception e) {
                    }

                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }


            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ISLayout = true;
        System.out.println("销毁了======");
    }


}
