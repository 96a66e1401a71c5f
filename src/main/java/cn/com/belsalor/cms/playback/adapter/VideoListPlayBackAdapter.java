/*
 * Binds a list of playback video entries into ListView rows: title, course, joined teacher names,
 * time span, view and comment counts, and collect and like state. It also drives thumbnail loading
 * and pull-to-refresh enabling from the list's scroll callbacks. Four request methods POST a
 * VideoID to the server, store the parsed BaseBean in one field per action, and send a message
 * carrying the video id to mHandler. The handler then updates the matching bean's flag and count
 * and, if a row still shows that video, the row's icon and text. rowHolders links video ids to the
 * holders that last displayed them so those responses can find their row.
 */
package cn.com.belsalor.cms.playback.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belsalor.cms.BaseBean;
import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.beanpack.VideoListBean;
import cn.com.belsalor.cms.constant.RequestUrlConstants;
import cn.com.belsalor.cms.coursetable.util.ToastUtils;
import cn.com.belsalor.cms.net.BaseRequestParams;
import cn.com.belsalor.cms.utils.ImageLoader;
import cn.com.belsalor.cms.utils.LogUtil;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoListPlayBackAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private static final String TAG = VideoListPlayBackAdapter.class.getSimpleName();
    private ArrayList<VideoListBean.ValueBean.DataBean> list;
    private LayoutInflater mInflater;
    /**
     * The four BaseBean fields each hold the last parsed response for one action. They are written
     * in onSuccess and read back by the handler under codes 1 to 4, so the handler sees whatever
     * response was stored last for that action.
     */
    private BaseBean baseBeanCollectVideo;
    private Context mContext;
    private BaseBean baseBeanLikedVideo;
    private BaseBean baseBeanCanelCollectVideo;
    private BaseBean baseBeanCancelLikedVideo;
    private SwipeRefreshLayout srl_f1;
    /**
     * mStart and mEnd keep the visible position range from the latest onScroll, for use when
     * scrolling stops.
     */
    private int mStart;
    private int mEnd;
    private ImageLoader imageLoader;
    public String[] URLS;
    /**
     * Stays true until the first onScroll that reports visible rows, which triggers the initial
     * thumbnail load.
     */
    private boolean mFirstIn;
    private Handler mHandler;
    private boolean isIsLiked,isIsCollected;
    private boolean  isLiked,isCollected;
    /**
     * One shared field reassigned on every getView call; the per-row reference that outlives the
     * call is the one kept in rowHolders.
     */
    private ViewHolder holder;
    /**
     * A recycled holder can sit under several ids at once, so entries are checked against the
     * holder's current videoId before use.
     */
    private HashMap<String, ViewHolder> rowHolders = new HashMap<String, ViewHolder>();
    private boolean scroolState=false;

    public void setScroolState(boolean b) {
         scroolState=b;
    }

    public VideoListPlayBackAdapter() {

    }
    /**
     * mContext holds the application context, used for toasts, while the inflater is built from
     * the passed context. URLS is sized and filled once here, so it reflects the list as it was at
     * construction. The adapter registers itself as the ListView's scroll listener.
     */
    public VideoListPlayBackAdapter(ArrayList<VideoListBean.ValueBean.DataBean> list, Context context, ListView lv_f1_content, SwipeRefreshLayout srl_f1) {
        this.list = list;
        this.mContext = context.getApplicationContext();
        this.mInflater = LayoutInflater.from(context);
        this.srl_f1 = srl_f1;

        imageLoader = new ImageLoader(lv_f1_content,mContext);
        URLS = new String[list.size()];

        for (int i = 0; i < list.size(); i++) {
            URLS[i] = list.get(i).getPicUrl();
        }
        lv_f1_content.setOnScrollListener(this);
        mFirstIn = true;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {

        // A new row is inflated and its views cached in a holder stored as the view's tag; a
        // recycled row gets its holder back from that tag instead of searching the views again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.see_live_list_layout, null);
            holder = new ViewHolder();
            holder.courseName_liveList = (TextView) convertView.findViewById(R.id.courseName_liveList);
            holder.courseTitle_liveList = (TextView) convertView.findViewById(R.id.courseTitle_liveList);
            holder.TeacherName_liveList = (TextView) convertView.findViewById(R.id.TeacherName_liveList);
            holder.seeNumber = (TextView) convertView.findViewById(R.id.seeNumber);
            holder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
            holder.ll_collect_live = (LinearLayout) convertView.findViewById(R.id.ll_collect_live);
            holder.iv_collect_live = (ImageView) convertView.findViewById(R.id.iv_collect_live);
            holder.tv_collect_live = (TextView) convertView.findViewById(R.id.tv_collect_live);
            holder.ll_liked_live = (LinearLayout) convertView.findViewById(R.id.ll_liked_live);
            holder.iv_liked_live = (ImageView) convertView.findViewById(R.id.iv_liked_live);
            holder.tv_liked_live = (TextView) convertView.findViewById(R.id.tv_liked_live);
            holder.comment_tv_live = (TextView) convertView.findViewById(R.id.comment_tv_live);
            holder.courseTime_liveList = (TextView) convertView.findViewById(R.id.courseTime_liveList);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoListBean.ValueBean.DataBean dataBean = list.get(pos);
        final String videoId = String.valueOf(dataBean.getVideoID());
        holder.videoId = videoId;
        // Recycling can map several ids to one holder, e.g. holder H first shows video 7 and later
        // video 9: the map then has 7→H and 9→H, but H.videoId is 9.
        rowHolders.put(videoId, holder);
        String picUrl = dataBean.getPicUrl();
        //视频标题
        String title = dataBean.getTitle();
        //课程名称
        String courseName = (String) dataBean.getCourseName();
        holder.courseTitle_liveList.setText(title);
        //老师
        String teacherNameResult = "";
        // Names are joined with the separator between them, e.g. teachers A and B give "A、B". A
        // null or empty list leaves the text empty.
        List<VideoListBean.ValueBean.DataBean.TeacherListEntity> teacherList = dataBean.getTeacherList();
        if (teacherList != null) {
            for (int i = 0; i < teacherList.size(); i++) {
                String teacherName = teacherList.get(i).getTeacherName();
                if (i == 0) {
                    teacherNameResult += teacherName;
                } else{
                    teacherNameResult += "、" + teacherName;
                }
            }
        }
        String startTime = dataBean.getStartTime();
        String stopTime = dataBean.getStopTime();
        int viewTimes = dataBean.getViewTimes();
        final int commentsCount = dataBean.getCommentsCount();
        isCollected = dataBean.isIsCollected();
        isIsCollected = isCollected;
        final int  collectorsCount = dataBean.getCollectorsCount();
        isLiked = dataBean.isIsLiked();
        isIsLiked = isLiked;
        final int  likersCount = dataBean.getLikersCount();
        // The picture URL is set as the image view's tag before showImagesFromCache is called with
        // the same URL.
        holder.iv_live.setTag(picUrl);

        imageLoader.showImagesFromCache(holder.iv_live,picUrl);
        // Both branches write the same count text; only the icon resource depends on the collected
        // flag. The like block below follows the same pattern.
        if (isCollected) {
            holder.iv_collect_live.setBackgroundResource(R.mipmap.collect_down);
            holder.tv_collect_live.setText("收藏("+collectorsCount+")");
        } else {
            holder.iv_collect_live.setBackgroundResource(R.mipmap.collect);
            holder.tv_collect_live.setText("收藏("+collectorsCount+")");
        }
        if (isLiked) {
            holder.iv_liked_live.setBackgroundResource(R.mipmap.liked_down);
            holder.tv_liked_live.setText("点赞("+likersCount+")");
        } else {
            holder.iv_liked_live.setBackgroundResource(R.mipmap.liked);
            holder.tv_liked_live.setText("点赞("+likersCount+")");
        }
        holder.comment_tv_live.setText("评论("+commentsCount+")");
        holder.courseName_liveList.setText(courseName);
        holder.TeacherName_liveList.setText(teacherNameResult);
        holder.seeNumber.setText("" + viewTimes);
        holder.courseTime_liveList.setText(startTime + "-" + stopTime);
        // A new Handler replaces the previous one on every getView call, and it reads only adapter
        // fields plus the id in each message, so whichever instance is current can handle any
        // video. The no-argument constructor binds it to the looper of the thread running getView,
        // so handleMessage runs there too. mHandler is assigned only here, so getView must have
        // run before any request's onSuccess sends to it.
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String vid = (String) msg.obj;
                ViewHolder row = rowHolders.get(vid);
                // This drops a holder that has since been recycled for another video. In the 7/9
                // example, a message for 7 finds H, sees H.videoId is 9 and leaves the row alone,
                // so only the bean is updated.
                if (row != null && !vid.equals(row.videoId)) {
                    row = null;
                }
                // The bean is looked up by id at handling time and is null if the video is no
                // longer in the list. Code 1 is collect, 2 is cancel collect, 3 is like and 4 is
                // cancel like.
                VideoListBean.ValueBean.DataBean bean = findBean(vid);
                switch (msg.what){
                    //收藏视频
                    case 1:
                        try {
                            LogUtil.i(TAG,""+String.valueOf(baseBeanCollectVideo));
                            if (baseBeanCollectVideo!=null){
                                if (baseBeanCollectVideo.isSuccess()) {
                                    ToastUtils.showToast(mContext, "视频收藏成功");
                                    //收藏状态
                                    if (bean != null && !bean.isIsCollected()) {
                                        bean.setIsCollected(true);
                                        bean.setCollectorsCount(bean.getCollectorsCount() + 1);
                                    }
                                    // The row text is taken from the bean, not from the values
                                    // captured when the row was bound, so it shows the updated
                                    // count.
                                    if (row != null && bean != null) {
                                        row.iv_collect_live.setBackgroundResource(R.mipmap.collect_down);
                                        row.tv_collect_live.setText("收藏("+bean.getCollectorsCount()+")");
                                    }
                                    isIsCollected = true;
                                } else {
                                    ToastUtils.showToast(mContext, "视频收藏失败");
                                }
                            }else{
                                ToastUtils.showToast(mContext, "视频收藏失败");
                            }
                        }catch (Exception e){

                        }
                        break;
                    case 2:
                        try {
                            if (baseBeanCanelCollectVideo!=null){
                                if (baseBeanCanelCollectVideo.isSuccess()) {
                                    ToastUtils.showToast(mContext, "取消视频收藏成功");
                                    //未收藏状态
                                    if (bean != null && bean.isIsCollected()) {
                                        bean.setIsCollected(false);
                                        bean.setCollectorsCount(bean.getCollectorsCount() - 1);
                                    }
                                    if (row != null && bean != null) {
                                        row.iv_collect_live.setBackgroundResource(R.mipmap.collect);
                                        row.tv_collect_live.setText("收藏("+bean.getCollectorsCount()+")");
                                    }
                                    isIsCollected = false;
                                } else {
                                    ToastUtils.showToast(mContext, "取消视频收藏失败");
                                }
                            }else {
                                ToastUtils.showToast(mContext, "取消视频收藏失败");
                            }
                        }catch (Exception e){

                        }
                        break;
                    case 3:
                        try{
                            if (baseBeanLikedVideo!=null){
                                if (baseBeanLikedVideo.isSuccess()) {
                                    ToastUtils.showToast(mContext, "视频点赞成功");
                                    //点赞状态
                                    if (bean != null && !bean.isIsLiked()) {
                                        bean.setLiked(true);
                                        bean.setLikersCount(bean.getLikersCount() + 1);
                                    }
                                    if (row != null && bean != null) {
                                        row.iv_liked_live.setBackgroundResource(R.mipmap.liked_down);
                                        row.tv_liked_live.setText("点赞("+bean.getLikersCount()+")");
                                    }
                                    isIsLiked = true;
                                } else {
                                    ToastUtils.showToast(mContext, "视频点赞失败");
                                }
                            }else {
                                ToastUtils.showToast(mContext, "视频点赞失败");
                            }
                        }catch (Exception e){

                        }
                        break;
                    case 4:
                        try {
                            if (baseBeanCancelLikedVideo!=null){
                                if (baseBeanCancelLikedVideo.isSuccess()) {
                                    ToastUtils.showToast(mContext, "取消视频点赞成功");
                                    //未点赞状态
                                    if (bean != null && bean.isIsLiked()) {
                                        bean.setLiked(false);
                                        bean.setLikersCount(bean.getLikersCount() - 1);
                                    }
                                    if (row != null && bean != null) {
                                        row.iv_liked_live.setBackgroundResource(R.mipmap.liked);
                                        row.tv_liked_live.setText("点赞("+bean.getLikersCount()+")");
                                    }
                                    isIsLiked = false;
                                } else {
                                    ToastUtils.showToast(mContext, "取消视频点赞失败");
                                }
                            }else {
                                ToastUtils.showToast(mContext, "取消视频点赞失败");
                            }
                        }catch (Exception e){

                        }
                        break;
                    default:
                        break;
                }
            }
        };

        return convertView;
    }



    class ViewHolder {
        TextView courseName_liveList;
        TextView courseTitle_liveList;
        TextView TeacherName_liveList;
        TextView seeNumber;
        ImageView iv_live;
        LinearLayout ll_collect_live;
        ImageView iv_collect_live;
        TextView tv_collect_live;
        LinearLayout ll_liked_live;
        ImageView iv_liked_live;
        TextView tv_liked_live;
        TextView comment_tv_live;
        TextView courseTime_liveList;
        String videoId;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Ids are compared in their string form against the id carried in the message. The first match
     * in list order is returned, or null if none matches.
     */
    private VideoListBean.ValueBean.DataBean findBean(String videoId) {
        for (VideoListBean.ValueBean.DataBean bean : list) {
            if (String.valueOf(bean.getVideoID()).equals(videoId)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * When scrolling settles, thumbnails are loaded for the range recorded by the last onScroll.
     * Any other state cancels pending loads, so rows passed during a fling don't start downloads.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // 加载可见项
            imageLoader.loadImages(mStart, mEnd, URLS);
        } else {
            // 停止任务
            imageLoader.cancelAllTasks();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //列表在顶部时才可以刷新 反之不可以
        if (firstVisibleItem==0){
            srl_f1.setEnabled(true);
        }else{
            srl_f1.setEnabled(false);
        }
        mStart = firstVisibleItem;
        // e.g. firstVisibleItem 3 with 5 visible rows gives mStart 3 and mEnd 8.
        mEnd = firstVisibleItem + visibleItemCount;
        // 第一次初始化列表时
        if (mFirstIn && visibleItemCount > 0) {
            imageLoader.loadImages(mStart, mEnd, URLS);
            mFirstIn = false;
        }
    }

    /**
     * Posts the video id as the form field VideoID to the like endpoint. On success the parsed
     * result is reported to the handler under code 3; on error only a toast is shown, and the bean
     * and row stay unchanged.
     */
    public void LikedVideo(final String videoID) {
        LogUtil.i(TAG,"LikedVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/LikeVideo";
            // Using BaseRequestParams means setUri also attaches the redirect handler, so a
            // redirected endpoint is followed.
            RequestParams params = new BaseRequestParams();
            params.setUri(url);

            params.addBodyParameter("VideoID",videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"视频点赞"+result.toString());
                    // The field is written before the message is sent, because the handler reads
                    // it back under code 3. onError shows a failure toast; onCancelled does
                    // nothing.
                    baseBeanLikedVideo = new Gson().fromJson(result, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 3;
                    // The message carries only the video id; the handler finds the bean and the
                    // row from it, so a response arriving after the row was recycled still updates
                    // the right bean.
                    msg.obj = videoID;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext, "视频点赞失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
        }
    }
    /**
     * Same flow as LikedVideo against the cancel-like endpoint, reporting success to the handler
     * under code 4.
     */
    private void CancelLikedVideo(final String videoID) {
        LogUtil.i(TAG,"CancelLikedVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CancelLikeVideo";
            RequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID",videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"取消视频点赞=="+result.toString());
                    // Stored before the message is sent, since the handler reads this field when
                    // it processes code 4.
                    baseBeanCancelLikedVideo = new Gson().fromJson(result,BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = videoID;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext, "取消视频点赞失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Same flow as LikedVideo against the collect endpoint, reporting success under code 1; the
     * handler then marks the bean collected and raises its count by one if it wasn't already
     * collected.
     */
    public void CollectVideo(final String videoID) {
        LogUtil.i(TAG,"CollectVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CollectVideo";
            RequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID",videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"视频收藏=="+result.toString());
                    // Stored before the message is sent, since the handler reads this field when
                    // it processes code 1.
                    baseBeanCollectVideo = new Gson().fromJson(result, BaseBean.class);

                    Message msg =Message.obtain();
                    msg.what=1;
                    msg.obj = videoID;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext, "视频收藏失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
        }
    }

    /**
     * Same flow against the cancel-collect endpoint, reporting success under code 2; the handler
     * clears the collected flag and lowers the count only if the bean was collected.
     */
    public void CanelCollectVideo(final String videoID) {
        LogUtil.i(TAG,"CancelCollectVideo");
        try {
            String url = RequestUrlConstants.SERVERURL + "/Interface/App/Video/CanelCollectVideo";
            RequestParams params = new BaseRequestParams();
            params.setUri(url);
            params.addBodyParameter("VideoID",videoID);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.i(TAG,"取消收藏==="+result);
                    // Stored before the message is sent, since the handler reads this field when
                    // it processes code 2.
                    baseBeanCanelCollectVideo= new Gson().fromJson(result, BaseBean.class);
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = videoID;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showToast(mContext, "取消视频收藏失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }catch (Exception e){
        }
    }
}
