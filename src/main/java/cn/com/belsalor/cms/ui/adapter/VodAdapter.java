/*
 * Backs a recycler list of on-demand videos. Each row shows course name, start time, title, like
 * and collect icons with counts, comment and view counts, teachers, and a cover image loaded by
 * Glide. The adapter owns the list, filled by addAllData and emptied by clearData, and each bind
 * reads one VideoModel from it. Besides row click and long click, the like and collect areas of
 * each row call their own listener methods with that row's image and text views, so the listener
 * can change the row on screen directly.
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
import cn.com.belsalor.cms.model.TeacherModel;
import cn.com.belsalor.cms.model.VideoModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class VodAdapter extends RecyclerView.Adapter<VodAdapter.ViewHolder> {
    private static final String TAG = "VodAdapter";
    /**
     * Starts empty and is only added to or cleared. getAllData returns this same list, and the
     * click handlers read models from it by layout position.
     */
    private List<VideoModel> dataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * These two fields are shared by all rows. Each bind overwrites them, so they hold the values
     * of the most recently bound row; the like and collect handlers read the tapped row's model.
     */
    private boolean isIsLiked;
    private boolean isIsCollected;

    /**
     * A null list adds nothing but still triggers a full refresh.
     */
    public void addAllData(List<VideoModel> list) {
        if (dataList != null && list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<VideoModel> getAllData() {
        return dataList;
    }

    /**
     * Returns null for a position at or past the end. A negative position passes the check, and
     * get then throws.
     */
    public VideoModel getIndex(int position) {
        if (dataList != null && dataList.size() > position) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * Sends no change notification, so rows keep their old content until the caller refreshes the
     * view.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public VodAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position comes from the RecyclerView and lies within dataList as long as every
        // change to the list has been notified.
        VideoModel videoModel = dataList.get(position);
        isIsCollected = videoModel.isCollected();
        isIsLiked = videoModel.isLiked();
        // Counts are read once and shown the same way in both states; only the icon changes with
        // the flag.
        int collectCount = videoModel.getCollectorsCount();
        int likedCount = videoModel.getLikersCount();
        if (videoModel != null) {
            holder.courseNameText.setText(videoModel.getCourseName());
            String timeStart = videoModel.getStartTime();
            String timeStop = videoModel.getStopTime();
            if (timeStop != null && !"null".equals(timeStop)) {
                timeStop.substring(timeStop.indexOf(" "));
            }
            // The time label shows the start time string exactly as the model returns it.
            holder.courseTimeText.setText(timeStart);
            holder.courseTitleText.setText(videoModel.getTitle());
            // Collected rows get the collect_down icon and all others get collect. The label is
            // the prefix with the count in parentheses, so a count of 3 shows the prefix followed
            // by (3).
            if (isIsCollected) {

                holder.collectImage.setBackgroundResource(R.mipmap.collect_down);
                holder.collectText.setText("收藏(" + collectCount + ")");
            } else {
                holder.collectImage.setBackgroundResource(R.mipmap.collect);
                holder.collectText.setText("收藏(" + collectCount + ")");
            }
            // Liked rows get liked_down and all others get liked, with the count shown the same
            // way as for collects.
            if (isIsLiked) {
                holder.likedImage.setBackgroundResource(R.mipmap.liked_down);
                holder.likedText.setText("点赞(" + likedCount + ")");
            } else {
                holder.likedImage.setBackgroundResource(R.mipmap.liked);
                holder.likedText.setText("点赞(" + likedCount + ")");
            }

            holder.commentText.setText("评论(" + videoModel.getCommentsCount() + ")");
            String teacherName = "";
            List<TeacherModel> teacherModelList = videoModel.getTeacherModelList();
            // Names are joined by single spaces with no trailing separator, so A then B gives A B.
            // The empty check also means that a first teacher with an empty name adds nothing and
            // the next name starts with no space.
            if (teacherModelList != null && teacherModelList.size() > 0) {
                for (TeacherModel teacherModel : teacherModelList) {
                    if (teacherModel != null) {
                        if ("".equals(teacherName)) {
                            teacherName = teacherModel.getTeacherName();
                        } else {
                            teacherName = teacherName + " " + teacherModel.getTeacherName();
                        }
                    }
                }
            }
            holder.teacherNameText.setText(teacherName);
            holder.viewCountsText.setText("浏览(" + videoModel.getViewTimes() + ")");
            Glide.with(mContext).load(videoModel.getPicUrl()).error(R.mipmap.pic).into(holder.liveImage);
        }

        // Handlers are wired only if a listener is set before the bind. Each reads the holder's
        // layout position when tapped, so it follows the row if items have moved since the bind.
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
                    // Returning false leaves the long press unconsumed, so the click callback may
                    // follow it.
                    return false;
                }
            });
            // Passes this row's own icon and label views, so the listener's change reaches the
            // tapped row even after other rows have been bound.
            holder.ll_vod_liked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // The listener receives the tapped row's state as it was before this click.
                    // The listener is expected to update the icon, text and model it is given.
                    onItemClickListener.onItemLikedClick(holder.likedImage, holder.likedText, pos, dataList.get(pos).isLiked());
                }
            });
            holder.ll_vod_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // Same as for likes: report the tapped row's current state.
                    onItemClickListener.onItemCollectClick(holder.collectImage, holder.collectText, pos, dataList.get(pos).isCollected());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Finds each child view once, when the row is created. The like and collect icons are found by
     * ids that differ from their field names.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView courseNameText, teacherNameText,
                courseTitleText, viewCountsText, likedText, commentText, courseTimeText, collectText;

        public ImageView liveImage, likedImage, collectImage;
        public LinearLayout ll_vod_liked, ll_vod_collect;

        public ViewHolder(View itemView) {
            super(itemView);
            courseNameText = itemView.findViewById(R.id.courseNameText);
            teacherNameText = itemView.findViewById(R.id.teacherNameText);
            courseTitleText = itemView.findViewById(R.id.courseTitleText);
            viewCountsText = itemView.findViewById(R.id.viewCountsText);
            liveImage = itemView.findViewById(R.id.liveImage);
            ll_vod_collect = itemView.findViewById(R.id.ll_vod_collect);
            collectImage = itemView.findViewById(R.id.vodcollectImage);
            collectText = itemView.findViewById(R.id.collectText);
            ll_vod_liked = itemView.findViewById(R.id.ll_vod_liked);
            likedImage = itemView.findViewById(R.id.vodlikedImage);
            likedText = itemView.findViewById(R.id.likedText);
            commentText = itemView.findViewById(R.id.commentText);
            courseTimeText = itemView.findViewById(R.id.courseTimeText);

        }
    }

    /**
     * The like and collect callbacks receive the row's icon and label views plus the flag as it
     * was before the tap. Nothing in this adapter ever changes the model's liked or collected
     * flags.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);

        public void onItemLikedClick(ImageView likedImage, TextView likedText, int position, boolean isLiked);

        public void onItemCollectClick(ImageView collectImage, TextView collectText, int position, boolean isCollected);
    }
}
