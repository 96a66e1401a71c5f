/*
 * Shows classroom rows in a RecyclerView. Each row has the room name and, when the room has a
 * schedule entry, its time span, course, classes and teachers. Rooms come from one list, while
 * class and teacher names come from a second list of schedule lookups, matched to a room by
 * schedule ID at bind time. That second list exists only with the two-argument constructor, so
 * with the one-argument constructor every scheduled row shows the no-class text. Taps report the
 * row's position at click time through the course video adapter's listener interface.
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
import cn.com.belsalor.cms.model.ClassRoomModel;
import cn.com.belsalor.cms.model.OwnerScheduleModel;
import cn.com.belsalor.cms.model.response.GetClassNameByScheduleIDResponse;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 类名：ClassRoomAdapter
 */

public class ClassRoomAdapter extends RecyclerView.Adapter<ClassRoomAdapter.ViewHolder> {
    private static final String TAG = CourseRecordVideoAdapter.class.getSimpleName();
    /**
     * Room rows: its size is the item count, and row N binds room N.
     */
    private List<ClassRoomModel> dataList = new ArrayList<>();
    /**
     * Schedule lookups: this is null unless the two-argument constructor built it, and then
     * addSuhedule and clearSchedule do nothing.
     */
    private List<GetClassNameByScheduleIDResponse> mData ;
    private Context mContext;
    private CompositeSubscription mCompositeSubscription;

    private CourseRecordVideoAdapter.OnItemClickListener onItemClickListener;

    /**
     * 添加所有返回的数据
     *
     * @param list
     */
    public void addAllData(List<ClassRoomModel> list) {
        // A null list is ignored, but the refresh still runs.
        if (dataList != null && list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 添加所有返回的排课数据
     */
    public void addSuhedule(List<GetClassNameByScheduleIDResponse> list) {
        // Refreshes all rows, so rooms already on screen pick up class and teacher names that
        // arrive after them.
        if  (list != null && mData != null){
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public List<ClassRoomModel> getAllData() {
        return dataList;
    }

    /**
     * 根据位置获取数据
     *
     * @param index
     * @return
     */
    public ClassRoomModel getIndex(int index) {
        ClassRoomModel model = null;
        // Returns null for an index at or past the end instead of throwing.
        if (dataList != null && dataList.size() > index) {
            model = dataList.get(index);
        }
        return model;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Neither clear method refreshes the list, so stale rows stay on screen until the next
        // addAllData or addSuhedule call, or until the caller notifies.
        if (dataList != null) {
            dataList.clear();
        }
    }
    public void clearSchedule() {
        if (mData != null){
            mData.clear();
        }
    }
    /**
     * 构造函数
     *
     * @param context
     */
    public ClassRoomAdapter(Context context) {
        mContext = context;
    }

    public ClassRoomAdapter(Context context, CompositeSubscription mCompositeSubscription) {
        // Only this constructor creates the schedule list; the subscription is stored as given.
        mData = new ArrayList<>();
        mContext = context;
        this.mCompositeSubscription = mCompositeSubscription;
    }

    /**
     * 设置点击回掉
     *
     * @param itemClickListener
     */
    public void setOnItemClickListener(CourseRecordVideoAdapter.OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_classroom, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Throws for a position past the list; getItemCount keeps positions within it.
        final ClassRoomModel model = dataList.get(position);
        if (model != null) {
            //课程表
            holder.nameText.setText(model.getClassRoomName());
            OwnerScheduleModel ownerScheduleModel = model.getOwnerScheduleModel();
            if(ownerScheduleModel != null){
                holder.stateText.setText(ownerScheduleModel.getStartTime() + " - " + ownerScheduleModel.getStopTime());
                // A null or empty course name blanks the field; otherwise the label gets the name,
                // e.g. "课程： Math".
                if("".equals(ownerScheduleModel.getCourseName()) || ownerScheduleModel.getCourseName() == null){
                    holder.tv_item_classroom_class.setText("");
                }else{
                    holder.tv_item_classroom_class.setText("课程："+" "+ownerScheduleModel.getCourseName());
                }
                // 获取班级和老师名称
                if(mData != null && mData.size() >0){
                    // Every response is scanned, and each one whose schedule ID matches overwrites
                    // the class and teacher text. The last match wins, and no match leaves the
                    // defaults set here.
                    holder.tv_item_classroom_classid.setText("暂无班级信息");
                    holder.tv_item_classroom_major.setText("");
                    // The buffers are rebuilt for each response, so names from one matching
                    // response never mix with another's.
                    for(int i =0 ; i < mData.size(); i++){
                        StringBuffer claname = new StringBuffer();
                        StringBuffer teaname = new StringBuffer();
                        GetClassNameByScheduleIDResponse.ValueBean classAndLe = mData.get(i).getValue();
                        if(classAndLe.getScheduleID() == ownerScheduleModel.getScheduleID()){
                            List<GetClassNameByScheduleIDResponse.ValueBean.OwnerClassesBean> ownerClasses = classAndLe.getOwnerClasses();
                            List<GetClassNameByScheduleIDResponse.ValueBean.TeacherListBean> teacherList = classAndLe.getTeacherList();
                            classAndLe.getCourseList();
                            // Class names are joined with commas and the trailing comma is
                            // dropped, e.g. "A" and "B" give "A,B," and then "A,B". An empty class
                            // list shows the no-class text.
                            if(ownerClasses != null && ownerClasses.size() > 0){
                                for(int j = 0; j < ownerClasses.size(); j++){
                                    String className = ownerClasses.get(j).getClassName();
                                    claname.append(className);
                                    claname.append(",");
                                }
                                if(!"".equals(claname) && claname.length() > 0){
                                    StringBuffer stringBuffer = claname.deleteCharAt(claname.length() - 1);
                                    holder.tv_item_classroom_classid.setText(stringBuffer);
                                }else{
                                    holder.tv_item_classroom_classid.setText("暂无班级信息");
                                }
                            }else{
                                holder.tv_item_classroom_classid.setText("暂无班级信息");
                            }
                            // Teachers are joined the same way and prefixed with the teacher
                            // label, e.g. "老师： Li,Wang"; no teachers leave the field blank.
                            if(teacherList != null && teacherList.size() > 0){
                                for(int j = 0; j < teacherList.size(); j++){
                                    String teacherName = teacherList.get(j).getTeacherName();
                                    teaname.append(teacherName);
                                    teaname.append(",");
                                }
                                if(!"".equals(teaname)&&teaname.length() > 0){
                                    StringBuffer stringBuffer = teaname.deleteCharAt(teaname.length() - 1);
                                    holder.tv_item_classroom_major.setText("老师："+" "+stringBuffer);
                                }else{
                                    holder.tv_item_classroom_major.setText("");
                                }
                            }else{
                                holder.tv_item_classroom_major.setText("");
                            }
                        }

                    }
                }else {
                    // With no schedule lookups loaded, a scheduled room shows no class and no
                    // teacher.
                    holder.tv_item_classroom_classid.setText("暂无班级信息");
                    holder.tv_item_classroom_major.setText("");
                }
            }else{
                // A room with no schedule entry resets every text field, so a recycled row keeps
                // nothing from its previous room, and the state text reads "无课".
                holder.tv_item_classroom_major.setText("");
                holder.tv_item_classroom_class.setText("");
                holder.stateText.setText("无课");
                holder.tv_item_classroom_classid.setText("暂无班级信息");
            }
        }

        // Handlers are attached only when a listener was set before binding. They read
        // getLayoutPosition when tapped, not the bound position, so they report where the row is
        // now even if the list shifted after binding.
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
                    // Returning false leaves the long press unconsumed, so the ordinary click can
                    // still follow.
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
        public TextView stateText;
        public TextView nameText;
        public TextView tv_item_classroom_class;
        public TextView tv_item_classroom_major;
        public TextView tv_item_classroom_classid;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            stateText = (TextView) itemView.findViewById(R.id.stateText);
            nameText = (TextView) itemView.findViewById(R.id.nameText);
            tv_item_classroom_classid = (TextView) itemView.findViewById(R.id.tv_item_classroom_classid);
            tv_item_classroom_major = (TextView) itemView.findViewById(R.id.tv_item_classroom_major);
            tv_item_classroom_class = (TextView) itemView.findViewById(R.id.tv_item_classroom_class);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}
