/*
 * Feeds a ListView from a list of DanmuComment entries. The list is held by reference, so the
 * owner changes it and then calls notifyDataSetChanged. Each row is inflated from
 * item_live_comment once and keeps its three TextViews in a ViewHolder tag, so later binds skip
 * the view lookups.
 */
package cn.com.belsalor.cms.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.live.bean.DanmuComment;

/**
 * Rows of the live screen's comment tab: the author, the time and the text of each comment.
 */
public class CommomttListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; it may be null, which getCount reports as an empty
     * list.
     */
    private ArrayList<DanmuComment.ValueBean.DataEntity> data;
    private LayoutInflater mInflater;

    public CommomttListAdapter(ArrayList<DanmuComment.ValueBean.DataEntity> data, Context context) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a comment's id changes when earlier comments are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the ListView has none to recycle; a recycled row was
        // inflated here, so its tag is the ViewHolder set below and the cast holds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_live_comment, parent, false);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.nameText);
            holder.timeText = (TextView) convertView.findViewById(R.id.timeText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DanmuComment.ValueBean.DataEntity comment = data.get(position);
        holder.nameText.setText(comment.getCreatorName());
        holder.timeText.setText(comment.getCreateTime());
        holder.contentText.setText(comment.getContent());
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView timeText;
        TextView contentText;
    }
}
