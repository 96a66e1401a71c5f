/*
 * Drives a recycler list of students. Each row shows a name, a gender-specific avatar and gender
 * icon, and an optional checkbox. The adapter owns the data, which callers fill through
 * addAllData, and each bind copies the model's visibility and checked flags onto the checkbox.
 * Tapping a row flips the checkbox on screen and tells the listener the new state and the layout
 * position; the adapter itself never writes the model's checked flag.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.StudentModel;

import java.util.ArrayList;
import java.util.List;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.ViewHolder> {
    private static final String TAG = "StudentAdapter";

    private List<StudentModel> dataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    /**
     * A null list adds nothing but still refreshes every row.
     */
    public void addAllData(List<StudentModel> list) {
        if (dataList != null && list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<StudentModel> getAllData() {
        return dataList;
    }

    /**
     * Returns null for a position at or past the end. A negative position passes the check, and
     * get then throws.
     */
    public StudentModel getIndex(int position) {
        if (dataList != null && dataList.size() > position) {
            return dataList.get(position);
        }
        return null;
    }

    /**
     * Sends no notification, so the view is only redrawn when the caller refreshes it or adds
     * data.
     */
    public void clearData() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    public StudentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        StudentModel studentModel = dataList.get(position);
        if (studentModel != null) {
            holder.nameText.setText(studentModel.getStudentName());
            // A student for whom isMan is false gets the woman images. Both images are set as
            // background resources, not as image content.
            if (studentModel.isMan()) {
                holder.headerImage.setBackgroundResource(R.mipmap.head_man);
                holder.genderImage.setBackgroundResource(R.mipmap.nan);

            } else {
                holder.headerImage.setBackgroundResource(R.mipmap.head_woman);
                holder.genderImage.setBackgroundResource(R.mipmap.woman);
            }
            // Visibility is set in both branches so a recycled row does not keep the checkbox
            // visibility of the student it showed before.
            if (studentModel.isShowCheckedBox()) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // Checked state is also set in both branches, for the same reason: a reused row would
            // otherwise show the previous student's tick.
            if (studentModel.isChecked()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    // The toggle follows what the checkbox shows now, not the model, and the value
                    // passed on is always the new on-screen state. A cleared box becomes checked
                    // and true is reported.
                    if (holder.checkBox.isChecked()) {
                        holder.checkBox.setChecked(false);
                        onItemClickListener.onItemClick(holder.itemView, pos, false);
                    } else {
                        holder.checkBox.setChecked(true);
                        onItemClickListener.onItemClick(holder.itemView, pos, true);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = holder.getLayoutPosition();
                    onItemClickListener.onItemLongClick(holder.itemView, pos);
                    // Returning false leaves the long press unconsumed, so the row's click toggle
                    // may run as well.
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
     * Finds the row's child views once, when the holder is created, and keeps them for each later
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public ImageView headerImage, genderImage;

        public CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            headerImage = itemView.findViewById(R.id.headerImage);
            genderImage = itemView.findViewById(R.id.genderImage);
            nameText = itemView.findViewById(R.id.nameText);
            checkBox = itemView.findViewById(R.id.checkBox);

        }
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, boolean isShow);

        public void onItemLongClick(View view, int position);
    }
}
