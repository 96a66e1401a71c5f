/*
 * Feeds a RecyclerView of recommended videos from a list the adapter owns, which callers fill with
 * addAllData and empty with clearData. Each bind formats one VideoModel into its row: title, class
 * room name, a comma-joined teacher list, course name, a start-stop time range, view and comment
 * counts, and a cover image loaded through Glide with a fallback picture. Clicks are reported
 * through a listener of VodAdapter's listener type, which receives the holder's layout position at
 * the moment of the click.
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
import cn.com.belsalor.cms.model.TeacherModel;
import cn.com.belsalor.cms.model.VideoModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecomVideoAdapter extends RecyclerView.Adapter<RecomVideoAdapter.ViewHolder>{
    private static final String TAG = "RecomVideoAdapter";
    /**
     * Starts empty and is only added to or cleared, never replaced. getAllData hands out this same
     * list, so changes made through it cause no change notification.
     */
    private List<VideoModel> dataList=new ArrayList<>();
    private Context mContext;
    private VodAdapter.OnItemClickListener onItemClickListener;

    /**
     * A null argument adds nothing but still triggers a full refresh of every row.
     */
    public void addAllData(List<VideoModel> list){
        if (dataList!=null&&list!=null){
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }
    public List<VideoModel> getAllData(){
        return dataList;
    }
    /**
     * Returns null instead of throwing when the position is at or past the end. A negative
     * position passes the size check, and get then throws.
     */
    public VideoModel getIndex(int position){
        if (dataList!=null&&dataList.size()>position){
            return dataList.get(position);
        }
        return null;
    }
    /**
     * Sends no change notification, so rows keep showing the old items until the caller refreshes
     * the view or adds data with addAllData.
     */
    public void clearData(){
        if (dataList!=null){
            dataList.clear();
        }
    }

    public RecomVideoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickListener(VodAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recom_video, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        VideoModel videoModel=dataList.get(position);
        if (videoModel!=null){
            holder.titleText.setText(videoModel.getTitle());
            String classRoomName=videoModel.getClassRoomName();
            // Both a real null and the literal text null show as an empty class room name.
            if (classRoomName==null||"null".equals(classRoomName)){
                classRoomName="";
            }
            holder.classRoomNameText.setText(classRoomName);
            // Each non-null teacher adds its name and a comma, and the last comma is cut after the
            // loop. Teachers A and B give A,B, and an empty or null list gives an empty string.
            String teacherName="";
            List<TeacherModel> teacherModelList=videoModel.getTeacherModelList();
            if (teacherModelList!=null){
                for (TeacherModel teacherModel:teacherModelList){
                    if (teacherModel!=null){
                        teacherName=teacherName+teacherModel.getTeacherName()+",";
                    }
                }
            }
            if (teacherName!=null&&teacherName.endsWith(",")){
                teacherName=teacherName.substring(0,teacherName.length()-1);
            }
            holder.teacherNameText.setText(teacherName);
            holder.courseNameText.setText(videoModel.getCourseName());
            String timeStart=videoModel.getStartTime();
            String timeStop=videoModel.getStopTime();
            // Keeps each time from its last space onward, space included: "X 08:00" and "X 09:30"
            // give " 08:00  -  09:30". A missing time shows as empty, and a time with no space is shown whole.
            timeStart=timeStart==null?"":timeStart.substring(Math.max(0,timeStart.lastIndexOf(" ")));
            timeStop=timeStop==null?"":timeStop.substring(Math.max(0,timeStop.lastIndexOf(" ")));
            holder.timeText.setText(timeStart+"  - "+timeStop);
            holder.viewTimesText.setText("浏览("+videoModel.getViewTimes()+")");
            holder.commentTimesText.setText("评论("+videoModel.getCommentsCount()+")");
            Glide.with(mContext).load(videoModel.getPicUrl()).error(R.mipmap.pic).into(holder.videoImage);
        }

        // Handlers are attached only if a listener exists at bind time. They read the layout
        // position when tapped, not the position captured at bind, so they follow the row if items
        // have moved since.
        if (onItemClickListener!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemClick(holder.itemView,pos);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView,pos);
                    // Returning false leaves the long press unconsumed, so the click handler may
                    // also fire when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList==null?0:dataList.size();
    }

    /**
     * Looks up each child view once, when the row is created, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView titleText,classRoomNameText,teacherNameText,
                courseNameText,timeText,viewTimesText,commentTimesText;

        public ImageView videoImage;
        public ViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.titleText);
            classRoomNameText=itemView.findViewById(R.id.classRoomNameText);
            videoImage=itemView.findViewById(R.id.videoImage);
            teacherNameText=itemView.findViewById(R.id.teacherNameText);
            timeText=itemView.findViewById(R.id.timeText);
            viewTimesText=itemView.findViewById(R.id.viewTimesText);
            commentTimesText=itemView.findViewById(R.id.commentTimesText);
            courseNameText=itemView.findViewById(R.id.courseNameText);
        }
    }
    public interface OnItemClickListener {
        public void onItemClick(View view , int position);
        public void onItemLongClick(View view , int position);
    }
}
