/*
 * Shows recorded course videos in a RecyclerView. Each row has a title, start time, course name,
 * speaker names, a cover image, and view and comment counts. Rows are appended with addAllData,
 * which refreshes the whole list, and are read back by index for click handling. The nested
 * listener interface is the same one the classroom adapter uses to report its taps.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.CourseRecordVideoModel;
import cn.com.belsalor.cms.model.TeacherModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名：CourseRecordVideoAdapter
 *
 */

public class CourseRecordVideoAdapter extends RecyclerView.Adapter<CourseRecordVideoAdapter.ViewHolder> {
   private static final String TAG = CourseRecordVideoAdapter.class.getSimpleName();
    /**
     * Holds the rows. addAllData appends, so callers clear the list first to replace its contents.
     */
    private List<CourseRecordVideoModel> dataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    /**
     * 添加所有返回的数据
     * @param list
     */
    public void addAllData(List<CourseRecordVideoModel> list){
        // Null input is skipped, but all rows are still refreshed.
        if (dataList != null && list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取所有数据
     * @return
     */
    public List<CourseRecordVideoModel> getAllData() {
        return dataList;
    }

    /**
     * 根据位置获取数据
     * @param index
     * @return
     */
    public CourseRecordVideoModel getIndex(int index){
        CourseRecordVideoModel model = null;
        // An index at or past the end gives null instead of throwing.
        if(dataList != null && dataList.size() > index){
            model = dataList.get(index);
        }
        return model;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Does not refresh, so stale rows stay on screen until a following addAllData or a notify
        // from the caller.
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * 构造函数
     * @param context
     */
    public CourseRecordVideoAdapter(Context context) {
        mContext = context;
    }

    /**
     * 设置点击回掉
     * @param itemClickListener
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_record_video, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Throws for a position past the list; getItemCount keeps positions within it.
        CourseRecordVideoModel model = dataList.get(position);
        if (model != null) {
            holder.courseTitleText.setText(model.getTitle());
            String courseTime = model.getStartTime();
            holder.courseTimeText.setText(courseTime);
            String courseName=model.getCourseName();
            // Both a real null and the literal text "null" show as an empty course name.
            if(courseName==null || "null".equals(courseName)){
                courseName="";
            }
            holder.courseNameText.setText(courseName);
            //备课老师 和 讲课老师
            List<TeacherModel> teacherModelList = model.getTeacherModelList();
            String teacherStr="";
            // Non-null teachers are joined with single spaces, e.g. two teachers give "Li Wang";
            // with none, the creator's name is shown instead.
            if(teacherModelList!=null && teacherModelList.size()>0){
                for(TeacherModel bean:teacherModelList){
                    if(bean==null)continue;
                    if ("".equals(teacherStr)){
                        teacherStr = bean.getTeacherName();
                    }else{
                        teacherStr+=" "+ bean.getTeacherName();
                    }
                }
            }
            holder.speakerNameText.setText("".equals(teacherStr) ? model.getCreatorName() : teacherStr);

            // Glide ties the load to mContext and puts the fallback picture into the view when the
            // URL fails to load.
            Glide.with(mContext)
                    .load(model.getPicUrl())
                    .error(R.mipmap.pic)            // placeholder to use if the load fails
                    .into(holder.imageView);
            // Counts appear inside the labels, e.g. a view count of 12 shows as "浏览(12)".
            holder.viewTimesText.setText("浏览("+String.valueOf(model.getViewTimes())+")");
            holder.commentTimesText.setText("评论("+String.valueOf(model.getCommentTimes())+")");
        }

        // Handlers are attached only when a listener was set before binding. They take
        // getLayoutPosition at tap time, so the reported position matches the row's current place.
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
                    // Returning false leaves the long press unconsumed, so the ordinary click
                    // handler may still fire when the finger lifts.
                    return false;
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Looks up each row view once per holder, so binding needs no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView courseTitleText;
        public TextView courseTimeText;
        public TextView courseNameText;
        public TextView speakerNameText;
        public TextView viewTimesText;
        public TextView commentTimesText;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            courseTitleText = (TextView) itemView.findViewById(R.id.courseTitleText);
            courseTimeText = (TextView) itemView.findViewById(R.id.courseTimeText);
            courseNameText = (TextView) itemView.findViewById(R.id.courseNameText);
            speakerNameText = (TextView) itemView.findViewById(R.id.speakerNameText);
            viewTimesText = (TextView) itemView.findViewById(R.id.viewTimesText);
            commentTimesText = (TextView) itemView.findViewById(R.id.commentTimesText);
        }
    }

    /**
     * Both callbacks receive the row's layout position at tap time, and the classroom adapter
     * reports through this interface too.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
