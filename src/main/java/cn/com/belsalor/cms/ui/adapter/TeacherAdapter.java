/*
 * Backs a RecyclerView list of teachers from one in-memory list that addAllData appends to and
 * clearData empties. Each bound row shows a teacher's name and a "有课" or "无课" label taken from
 * isHasSchedule. A single OnItemClickListener, when set, receives the row view and its current
 * position for both taps and long presses.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.TeacherNewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师adapter: one row per teacher, its name and whether it has a course now.
 */
public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.ViewHolder> {
    /**
     * Holds the rows in display order; getItemCount and onBindViewHolder read it, so every change
     * must be followed by a notify call.
     */
    private List<TeacherNewModel> dataList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * The context is not kept; inflation uses the parent view's context instead.
     */
    public TeacherAdapter(Context context) {
    }

    /**
     * 添加所有返回的数据
     */
    public void addAllData(List<TeacherNewModel> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        // Notifies even when list is null, so it also works as a plain refresh after clearData.
        notifyDataSetChanged();
    }

    public List<TeacherNewModel> getAllData() {
        // Returns the backing list itself, so edits made through it are not announced to the
        // RecyclerView.
        return dataList;
    }

    public TeacherNewModel getIndex(int index) {
        // An index at or past the end gives null instead of throwing; for example, with 3
        // teachers, getIndex(3) returns null.
        return index < dataList.size() ? dataList.get(index) : null;
    }

    /**
     * 清除数据; the caller notifies.
     */
    public void clearData() {
        dataList.clear();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TeacherNewModel model = dataList.get(position);
        holder.nameText.setText(model.getName());
        holder.stateText.setText(model.isHasSchedule() ? "有课" : "无课");
        // Listeners are attached only while binding, so rows bound before setOnItemClickListener
        // get no click handling until they are bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, not captured at bind
                    // time, so it is still right after rows shift without a full rebind.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so the row's click
                    // handling can still run when the finger lifts.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView stateText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.nameText);
            stateText = (TextView) itemView.findViewById(R.id.stateText);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
