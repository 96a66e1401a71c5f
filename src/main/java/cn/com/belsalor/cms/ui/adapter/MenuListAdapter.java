/*
 * Shows a caller-held list of strings for a dropdown, one item_menu_list row per string. The list
 * is used as given, not copied, and each row's TextView is looked up again on every bind.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belsalor.cms.R;

import java.util.List;

/**
 * 下拉菜单的列表适配器: one text row per string.
 */
public class MenuListAdapter extends BaseAdapter {

    private List<String> list;
    private LayoutInflater mInflater;

    public MenuListAdapter(Context context, List<String> list) {
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must not be null; there is no empty fallback.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position serves as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_menu_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_menu_item)).setText(list.get(position));
        return convertView;
    }
}
