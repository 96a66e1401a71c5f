/*
 * Feeds a ListView with one row per live-course record and drives lazy cover-image loading from
 * the list's scroll events. getView fills a reused row through a ViewHolder and shows each cover
 * through the ImageLoader's cache method. The adapter is also registered as the list's scroll
 * listener. onScroll records the visible range, and when scrolling stops that range is passed with
 * the URLS array to the loader; while the list moves, the loader's tasks are cancelled. URLS is
 * filled once, in the three-argument constructor, and is index-aligned with the list as it was at
 * that moment.
 */
package cn.com.belsalor.cms.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.live.bean.LiveListBean;
import cn.com.belsalor.cms.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表的适配器
 */
public class LiveListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<LiveListBean.ValueBean.DataBean> list;
    private boolean scroolState = false;//标记listview是否处于运动状态

    /**
     * Leaves list, inflater and loader unset, so getCount and getView rely on the three-argument
     * constructor having run.
     */
    public LiveListAdapter() {
    }

    public void setScroolState(boolean scroolState) {
        this.scroolState = scroolState;
    }

    /**
     * The list must be non-null, since its size is read at once. Each record's picture path is
     * cast to String, so a stored value of another type fails here with ClassCastException.
     */
    public LiveListAdapter(ArrayList<LiveListBean.ValueBean.DataBean> list, Context context, ListView listView) {
        this.list = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        imageLoader = new ImageLoader(listView,mContext);

        int size = list.size();
        URLS=new String[size];
        for(int i=0;i<size;i++){
            URLS[i] = (String) list.get(i).getCoursePicPath();
        }
        // An AbsListView holds a single scroll listener, so this replaces any listener set
        // earlier.
        listView.setOnScrollListener(this);//滑动监听
        mFirstIn=true;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.see_live_list_layout, null);
            // holder is a shared field rather than a local; each call reassigns it before touching
            // any view.
            holder = new ViewHolder();
            holder.courseName_liveList = (TextView) convertView.findViewById(R.id.courseName_liveList);
            holder.TeacherName_liveList = (TextView) convertView.findViewById(R.id.TeacherName_liveList);
            holder.seeNumber = (TextView) convertView.findViewById(R.id.seeNumber);
            holder.iv_live = (ImageView) convertView.findViewById(R.id.iv_live);
            holder.iv_collect_live = (ImageView) convertView.findViewById(R.id.iv_collect_live);
            holder.comment_tv_live= (TextView) convertView.findViewById(R.id.comment_tv_live);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        LiveListBean.ValueBean.DataBean dataBean = list.get(position);
        String coursePicPath=(String) dataBean.getCoursePicPath();
        String courseName=(String) dataBean.getCourseName();
        String teacherName="";
        List<LiveListBean.ValueBean.DataBean.TeacherListEntity> teacherList = dataBean.getTeacherList();
        // Joins names with 、 in list order: teachers A and B give A、B. A null list leaves the text
        // empty.
        if(teacherList!=null) {
            for (int i = 0; i < teacherList.size(); i++) {
                String teacherListName = teacherList.get(i).getTeacherName();
                if (i == 0) {
                    teacherName+=(teacherListName);
                } else {
                    teacherName+=("、" + teacherListName);
                }
            }
        }
        int numbers=dataBean.getViewersCount();
        int CommentsCount=dataBean.getCommentsCount();
        //判断是否被收藏
       boolean IsCollected=dataBean.isIsCollected();
        // Both branches set the icon, so a recycled row never keeps the previous record's state.
        if(IsCollected==true){
            holder.iv_collect_live.setBackgroundResource(R.mipmap.collect_down);
        }else{
            holder.iv_collect_live.setBackgroundResource(R.mipmap.collect);
        }
        holder.comment_tv_live.setText("评论("+CommentsCount+")");
        holder.courseName_liveList.setText(courseName);
        holder.TeacherName_liveList.setText(teacherName);
        // Appending to an empty string turns the count into text; passing the int alone would call
        // setText(int), which takes a resource ID.
        holder.seeNumber.setText(numbers+"");
        System.out.println("图片路径=="+coursePicPath);
        imageLoader.showImagesFromCache(holder.iv_live,coursePicPath);
        return convertView;
    }

    class ViewHolder {

        TextView courseName_liveList;
        TextView TeacherName_liveList;
        TextView seeNumber;
        ImageView iv_live, iv_collect_live;
        TextView comment_tv_live;
    }

    //优化方案，异步加载图片
    private ViewHolder holder;
    /**
     * mEnd is one past the last visible row: first visible 3 with 5 rows shown gives 3 and 8,
     * covering positions 3 to 7.
     */
    private int mStart, mEnd;
    public String[] URLS;
    /**
     * True from construction until the first onScroll that sees visible rows.
     */
    private boolean mFirstIn;
    private ImageLoader imageLoader;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //停止滑动的话加载这个区间的图片
        if (scrollState == SCROLL_STATE_IDLE) {
            imageLoader.loadImages(mStart, mEnd, URLS);
        } else {
            // Any moving state, whether touch scroll or fling, drops pending loads.
            imageLoader.cancelAllTasks();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mStart = firstVisibleItem;
        mEnd = firstVisibleItem + visibleItemCount;
        //第一次进入时加载可见区间的图片
        if (mFirstIn && visibleItemCount > 0) {
            imageLoader.loadImages(mStart, mEnd, URLS);
            mFirstIn = false;
        }
    }

}
