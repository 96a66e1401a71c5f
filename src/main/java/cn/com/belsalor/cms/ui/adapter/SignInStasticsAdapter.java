/*
 * Holds its own list of QuerySignInModel rows, filled by addAllData and emptied by clearData. Each
 * row is numbered by its place in that list, not by any field of the model. Clicks and long
 * presses reach an optional listener with the row's current layout position, which getIndex turns
 * back into the model, or into null if the position is no longer valid.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.QuerySignInModel;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the past sign-ins of a schedule: one row per sign-in with its number
 * and start time.
 */
public class SignInStasticsAdapter extends RecyclerView.Adapter<SignInStasticsAdapter.ViewHolder> {

    /**
     * Grows only through addAllData; getAllData exposes this same list, not a copy.
     */
    private List<QuerySignInModel> dataList = new ArrayList<>();
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public SignInStasticsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addAllData(List<QuerySignInModel> list) {
        // A null list appends nothing but still refreshes.
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<QuerySignInModel> getAllData() {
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
    public QuerySignInModel getIndex(int position) {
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
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_sign_in_stastics, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        QuerySignInModel model = dataList.get(position);
        // The label depends on the position, not the model: position 0 reads 第1次签到, and after a
        // row is removed the others are renumbered only when they are rebound.
        holder.indexText.setText("第" + (position + 1) + "次签到");
        holder.timeText.setText(model.getCreateTime());
        // Listeners are attached only when one is set at bind time, so set it before adding data;
        // rows bound earlier get listeners only when they are rebound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows rows that moved since
                    // binding.
                    onItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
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

        public TextView indexText, timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            indexText = itemView.findViewById(R.id.indexText);
            timeText = itemView.findViewById(R.id.timeText);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
