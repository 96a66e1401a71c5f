/*
 * Lists the tests of a schedule in a RecyclerView, one row per TestRecordModel in append order.
 * Each row is labelled by its position ("测试1" for the first), shows the creation time and a
 * question-type line built from chooseNum and isSingle. Taps and long presses go to an optional
 * OnItemClickListener with the row's current position. getIndex gives callers bounds-checked
 * access to the same list the rows are built from.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.TestRecordModel;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the tests sent in a schedule: one row per test with its number, time,
 * question type and option count.
 */
public class TestRecordAdapter extends RecyclerView.Adapter<TestRecordAdapter.ViewHolder> {

    /**
     * Row data in display order; positions reported to the listener index into this list.
     */
    private List<TestRecordModel> dataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public TestRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAllData(List<TestRecordModel> list) {
        if (list != null) {
            dataList.addAll(list);
        }
        // Notifies even when list is null, so it can also refresh after clearData.
        notifyDataSetChanged();
    }

    public List<TestRecordModel> getAllData() {
        // Returns the backing list itself; changes made through it need a notify call from the
        // caller.
        return dataList;
    }

    /**
     * Does not notify the adapter, so the caller must refresh after clearing.
     */
    public void clearData() {
        dataList.clear();
    }

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    public TestRecordModel getIndex(int position) {
        if (position >= 0 && position < dataList.size()) {
            return dataList.get(position);
        }
        return null;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's context.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_test_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TestRecordModel model = dataList.get(position);
        // The label comes from the row's position, not from the model: position 0 gives "测试1", and
        // labels renumber when rows are removed.
        holder.indexText.setText("测试" + (position + 1));
        holder.timeText.setText(model.getCreateTime());
        // A positive option count marks a choice question; for example single choice with 4
        // options shows "单选题  4个选项", while 0 or a negative count shows "简答题".
        if (model.getChooseNum() > 0) {
            holder.typeText.setText((model.isSingle() ? "单选题" : "多选题") + "  " + model.getChooseNum() + "个选项");
        } else {
            holder.typeText.setText("简答题");
        }
        // Listeners are attached only at bind time, so the listener must be set before rows are
        // bound for them to react.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time so it matches the row's current place in
                    // the layout.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning false leaves the long press unconsumed, so the click handling can
                    // still run after it.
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

        public TextView indexText, timeText, typeText;

        public ViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.indexText);
            timeText = itemView.findViewById(R.id.timeText);
            typeText = itemView.findViewById(R.id.typeText);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
