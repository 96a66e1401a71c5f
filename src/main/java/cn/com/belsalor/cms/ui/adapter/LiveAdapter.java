/*
 * Backs a RecyclerView of live-course sessions: callers append LiveModel items through addAllData,
 * and onBindViewHolder fills each row with course name, start time, title, joined teacher names,
 * counters, a Glide-loaded cover and a status badge. When a listener is set, row taps, long
 * presses and taps on the like and collect icons go to it with the layout position read at event
 * time. The icon taps pass the row's flag before flipping it in the model. The isIsLiked and
 * isIsCollected fields are overwritten at each bind, so they only reflect the most recently bound
 * row.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.LiveModel;
import cn.com.belsalor.cms.model.TeacherModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.ViewHolder> {
    private static final String TAG = "LiveAdapter";
    /**
     * Shared by binding and the icon click handlers, which index it by layout position; getAllData
     * returns this same list rather than a copy.
     */
    private List<LiveModel> dataList = new ArrayList<>();
    private Context mContext;

    public LiveAdapter(Context mContext) {
        this.mContext = mContext;
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 添加所有数据
     */
    public void addAllData(List<LiveModel> dataList) {
        // Appends, so repeated pages accumulate; a null argument adds nothing yet still refreshes
        // every row.
        if (this.dataList != null && dataList != null) {
            this.dataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }


    /**
     * 得到LiveModel List
     *
     * @return
     */
    public List<LiveModel> getAllData() {
        return dataList;
    }

    /**
     * 得到下标为Index的LiveModel
     *
     * @param index
     * @return
     */
    public LiveModel getIndex(int index) {
        // For example, with two items getIndex(2) returns null instead of throwing.
        if (dataList != null && dataList.size() > index) {
            return dataList.get(index);
        }
        return null;
    }


    /**
     * 清空dataList
     */
    public void clearData() {
        // No notify call, so the RecyclerView keeps showing its old rows until the next addAllData
        // or another notify.
        if (dataList != null) {
            dataList.clear();
        }
    }


    /**
     * 是否已点赞
     */
    private boolean isIsLiked;
    /**
     * 是否已收藏
     */
    private boolean isIsCollected;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        LiveModel liveModel = dataList.get(position);
        // Copied into fields so the branches below can test them; the fields keep this row's
        // values until the next bind replaces them.
        isIsLiked = liveModel.isLiked();
        isIsCollected = liveModel.isCollected();


        // Counts are read once at bind, so a flip of liked or collected in the click handlers
        // leaves the shown numbers unchanged unless the listener updates the label or the row is
        // rebound.
        int collectCount = liveModel.getCollectorsCount();
        int likedCount = liveModel.getLikersCount();
        if (liveModel != null) {
            /**
             * 课程名
             */
            String courseName = liveModel.getCourseName();
            // Both a null and the literal string "null" show as an empty course name.
            if (courseName == null || "null".equals(courseName)) {
                courseName = "";
            }
            holder.courseNameText.setText(courseName);
            String courseTime = liveModel.getStartTime();
            String stopTime = liveModel.getStopTime();

            if ( !(stopTime == null) && !"null".equals(stopTime) && stopTime.indexOf(" ") >= 0) {
                    stopTime = stopTime.substring(stopTime.indexOf(" "));
            }
            holder.courseTimeText.setText(courseTime);
            holder.courseTitleText.setText(liveModel.getTitle());

            // Both branches write the same label with the count and differ only in the icon
            // resource, so the icon alone shows the state.
            if (isIsCollected) {
                holder.collectImage.setBackgroundResource(R.mipmap.collect_down);
                holder.tv_item_live_collect.setText("收藏" + "(" + collectCount + ")");
            } else {
                holder.collectImage.setBackgroundResource(R.mipmap.collect);
                holder.tv_item_live_collect.setText("收藏" + "(" + collectCount + ")");
            }
            if (isIsLiked) {
                holder.likedImage.setBackgroundResource(R.mipmap.liked_down);
                holder.tv_item_live_liked.setText("点赞" + "(" + likedCount + ")");
            } else {
                holder.likedImage.setBackgroundResource(R.mipmap.liked);
                holder.tv_item_live_liked.setText("点赞" + "(" + likedCount + ")");
            }


            holder.commentText.setText("评论" + "(" + liveModel.getCommentsCount() + ")");


            List<TeacherModel> teList = liveModel.getTeacherModelList();
            String teacherName = "";
            // Names are joined with single spaces and null entries are skipped, e.g. teachers A,
            // null, B give "A B". An empty or null list gives an empty string, which also clears a
            // name left on a recycled row.
            if (teList != null && teList.size() > 0) {
                for (TeacherModel tea : teList) {
                    if (tea != null) {
                        if ("".equals(teacherName)) {
                            teacherName = tea.getTeacherName();
                        } else {
                            teacherName = teacherName + " " + tea.getTeacherName();
                        }
                    }
                }
            }
            holder.teacherNameText.setText(teacherName);

            holder.viewCountsText.setText("浏览" + "(" + liveModel.getViewTimes() + ")");

            String coursePicPath = liveModel.getCoursePicPath();
            // A null path or the text "null" clears the image view, so a recycled holder does not
            // keep whatever cover it showed before.
            if (coursePicPath != null && !"null".equals(coursePicPath)) {
                Glide.with(mContext).load(coursePicPath).into(holder.liveImage);
            } else {
                holder.liveImage.setImageDrawable(null);
            }

            //若直播正在进行，则显示“直播中”；
            //若有回放视频，则显示“直播回放”；
            //若直播已结束，则显示“已结束”；否则显示“已过期”
            if (liveModel.isLiving()) {
                // The branch order decides the badge when flags overlap: a live session that also
                // has a replay video shows the live text, and a nonzero video ID wins over the
                // completed flag. Live and replay share one background color; ended and expired
                // share another.
                holder.tv_livefragment_item_isliving.setText("直播中");
                holder.tv_livefragment_item_isliving.setBackgroundColor(0xFF0000FF);
            } else if (liveModel.getVideoID() != 0) {
                holder.tv_livefragment_item_isliving.setText("直播回放");
                holder.tv_livefragment_item_isliving.setBackgroundColor(0xFF0000FF);

            } else if (liveModel.isLiveCompleted()) {
                holder.tv_livefragment_item_isliving.setText("已结束");
                holder.tv_livefragment_item_isliving.setBackgroundColor(0xFF888888);
            } else {
                holder.tv_livefragment_item_isliving.setText("已过期");
                holder.tv_livefragment_item_isliving.setBackgroundColor(0xFF888888);
            }
        }

        // Listeners are attached only when a listener exists at bind time; one set later takes
        // effect on a row only once that row is bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView, pos);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Not consumed, so a regular click may also fire after the long press.
                    return false;
                }
            });

            holder.likedImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // NO_POSITION comes back when the holder was removed or its layout is pending;
                    // returning avoids indexing the list with -1.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    LiveModel row = dataList.get(pos);
                    // The listener gets the state before the toggle, e.g. false for a row not yet
                    // liked, after which the model becomes true. Updating the icon, label and
                    // count is left to the listener, since the adapter does not rebind here.
                    onItemClickListener.onItemLikedClick(holder.likedImage, holder.tv_item_live_liked, pos, row.isLiked());
                    row.setLiked(!row.isLiked());
                }
            });


            holder.collectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    LiveModel row = dataList.get(pos);
                    // Same pattern as the like icon: the collected flag from before the toggle is
                    // passed, then the model flag is inverted.
                    onItemClickListener.onItemCollectClick(holder.collectImage, holder.tv_item_live_collect, pos, row.isCollected());
                    row.setCollected(!row.isCollected());
                }
            });



        }

    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up the row's views once at creation, so binds reuse these references instead of
     * searching the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView courseNameText;

        public TextView courseTimeText;
        public TextView teacherNameText;
        public TextView courseTitleText;
        public TextView viewCountsText;
        public ImageView liveImage;

        public TextView commentText;
        public TextView tv_livefragment_item_isliving;
        public LinearLayout ll_item_live_liked;
        public ImageView likedImage;

        public TextView tv_item_live_liked;
        public LinearLayout ll_item_live_collect;
        public ImageView collectImage;
        public TextView tv_item_live_collect;

        public ViewHolder(View view) {
            super(view);
            courseNameText = (TextView) view.findViewById(R.id.courseNameText);
            teacherNameText = (TextView) view.findViewById(R.id.teacherNameText);
            courseTitleText = (TextView) view.findViewById(R.id.courseTitleText);
            viewCountsText = (TextView) view.findViewById(R.id.viewCountsText);
            liveImage = (ImageView) view.findViewById(R.id.liveImage);
            tv_livefragment_item_isliving = (TextView) view.findViewById(R.id.tv_livefragment_item_isliving);
            ll_item_live_liked = (LinearLayout) view.findViewById(R.id.ll_item_live_liked);
            likedImage = (ImageView) view.findViewById(R.id.iv_item_live_likedImage);
            tv_item_live_liked = (TextView) view.findViewById(R.id.tv_item_live_liked);
            ll_item_live_collect = (LinearLayout) view.findViewById(R.id.ll_item_live_collect);
            collectImage = (ImageView) view.findViewById(R.id.iv_item_live_collectImage);
            tv_item_live_collect = (TextView) view.findViewById(R.id.tv_item_live_collect);
            commentText = (TextView) view.findViewById(R.id.commentText);
            courseTimeText = (TextView) view.findViewById(R.id.courseTimeText);

        }
    }

    /**
     * Implemented by the hosting screen. Every callback gets the layout position read at event
     * time. The like and collect callbacks also get the icon and label views so they can update
     * them in place.
     */
    public interface OnItemClickListener {
        /**
         * 普通的点击事件
         *
         * @param view
         * @param position
         */
        void onItemClick(View view, int position);

        /**
         * 普通的点赞事件
         *
         * @param likedImageView
         * @param position
         */
        void onItemLikedClick(ImageView likedImageView, TextView likedTextView, int position, boolean isLiked);
        /**
         * 收藏
         * @param collectImageView
         * @param collectTextView
         * @param position
         * @param isCollected
         */
        void onItemCollectClick(ImageView collectImageView, TextView collectTextView, int position, boolean isCollected);

        void onItemLongClick(View view, int position);

    }

}
