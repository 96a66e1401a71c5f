/*
 * Binds a list or grid to a list of Liveinfo entries, held by reference, with one
 * item_live_student cell per entry showing its name. Cells are reused, but the name view is looked
 * up again on every bind.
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
import cn.com.belsalor.cms.live.bean.Liveinfo;

/**
 * Cells of the live screen's viewer grid: one name per viewer.
 */
public class studentListAdapter extends BaseAdapter {
    private ArrayList<Liveinfo.ValueBean.DataEntity> data;
    private LayoutInflater mInflater;

    public studentListAdapter(ArrayList<Liveinfo.ValueBean.DataEntity> data, Context context) {
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each viewer's ID rather than the position, so a viewer keeps its id when
        // the list is reordered.
        return data.get(position).getID();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_live_student, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.nameText)).setText(data.get(position).getName());
        return convertView;
    }
}
