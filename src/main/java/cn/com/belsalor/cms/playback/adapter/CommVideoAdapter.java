/*
 * Feeds a ListView from a list of CommVideo entries held by reference, so the owner changes the
 * list and then notifies the adapter. Each row keeps its three TextViews in a ViewHolder tag, set
 * when the row is first inflated from item_comm_video. Later binds therefore only copy the creator
 * name, time and content.
 */
package cn.com.belsalor.cms.playback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.playback.bean.CommVideo;

import java.util.ArrayList;

/**
 * Row adapter for a recorded video's comments: who wrote each one, when, and what.
 */
public class CommVideoAdapter extends BaseAdapter {
    private ArrayList<CommVideo.ValueBean.DataEntity> list;
    private LayoutInflater mInflater;

    public CommVideoAdapter(ArrayList<CommVideo.ValueBean.DataEntity> list, Context context) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested before comments arrive.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reused rows were inflated here, so their tag is the ViewHolder set below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_comm_video, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tv_comm_video_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_comm_video_time);
            holder.content = (TextView) convertView.findViewById(R.id.tv_comm_video_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommVideo.ValueBean.DataEntity comment = list.get(position);
        holder.name.setText(comment.getCreatorName());
        holder.time.setText(comment.getCreateTime());
        holder.content.setText(comment.getContent());
        return convertView;
    }

    /**
     * Static, so held rows keep no reference to the adapter.
     */
    static class ViewHolder {
        TextView name, time, content;
    }
}
