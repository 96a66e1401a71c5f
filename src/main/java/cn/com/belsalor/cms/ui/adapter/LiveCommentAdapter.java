/*
 * Keeps its own list of LiveCommentModel rows, copied in by addAllData and shown in insertion
 * order, one item_live_comment row per comment. getAllData hands out that same list, so edits made
 * through it change what the adapter shows once it is notified.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.LiveCommentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for LiveCommentModel rows: the author, the time and the text of each comment.
 */
public class LiveCommentAdapter extends RecyclerView.Adapter<LiveCommentAdapter.ViewHolder> {
    private List<LiveCommentModel> dataList = new ArrayList<>();
    private Context mContext;

    public LiveCommentAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 添加所有数据; null (an empty reply) adds nothing
     */
    public void addAllData(List<LiveCommentModel> dataList) {
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }
        // Notifies even when nothing was added, so the whole list rebinds on each call.
        notifyDataSetChanged();
    }

    public List<LiveCommentModel> getAllData() {
        return dataList;
    }

    public void clearData() {
        // Unlike addAllData this does not notify, so the old rows stay on screen until the next
        // notify, for example from a following addAllData.
        dataList.clear();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_live_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into the list, so the list and the last notify must agree.
        LiveCommentModel model = dataList.get(position);
        holder.nameText.setText(model.getCreatorName());
        holder.timeText.setText(model.getCreateTime());
        holder.contentText.setText(model.getContent());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Views are looked up once per holder, then reused on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public TextView contentText;

        public ViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.nameText);
            timeText = (TextView) view.findViewById(R.id.timeText);
            contentText = (TextView) view.findViewById(R.id.contentText);
        }
    }
}
