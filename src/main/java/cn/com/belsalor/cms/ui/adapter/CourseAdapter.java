/*
 * Owns its own list of CourseModel rows. addAllData appends and clearData empties, and each is
 * followed by a full notifyDataSetChanged. getIndex maps a clicked position back to its course,
 * and clicks reach the listener with the holder's current layout position.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.CourseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程名列表: one course name per row.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    /**
     * Filled only through addAllData, which copies the elements in, so later changes to the
     * caller's list are not seen here.
     */
    private List<CourseModel> dataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public CourseAdapter(Context context) {
        mContext = context;
    }

    /**
     * 添加所有返回的数据
     */
    public void addAllData(List<CourseModel> list) {
        // A null list appends nothing but still refreshes the view.
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 根据位置获取数据
     */
    public CourseModel getIndex(int index) {
        // A position outside the list, such as RecyclerView.NO_POSITION (-1) for a row being
        // removed, yields null rather than an exception.
        return index >= 0 && index < dataList.size() ? dataList.get(index) : null;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_course, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.courseNameText.setText(dataList.get(position).getCourseName());
        // A new listener is set on every bind, and the position is read when the row is clicked
        // rather than captured here, so it stays right after rows shift.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set after binding still works, since the field is read at click time.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView courseNameText;

        ViewHolder(View itemView) {
            super(itemView);
            courseNameText = (TextView) itemView.findViewById(R.id.courseNameText);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
