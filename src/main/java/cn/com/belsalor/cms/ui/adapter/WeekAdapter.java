/*
 * Supplies a list view with one text row per WeekModel, showing its week name. When a row is first
 * built, its TextView is found and kept in a holder stored as the view's tag. Recycled rows read
 * the holder back from that tag instead of searching the view again.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.WeekModel;

import java.util.List;

public class WeekAdapter extends BaseAdapter {

    /**
     * The constructor keeps the caller's list reference, so getCount fails on a null list, and the
     * caller's edits appear on the next refresh.
     */
    private List<WeekModel> weekModelList;
    private Context mContext;
    private LayoutInflater mInflater;

    public WeekAdapter(List<WeekModel> weekModelList, Context mContext) {
        this.weekModelList = weekModelList;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return weekModelList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        // The tag is only set here, on first inflation, so every recycled view handed back already
        // carries a holder.
        if (view == null) {
            view = mInflater.inflate(R.layout.week_list_item_layout, null);
            holder.weekName = (TextView) view.findViewById(R.id.week_list_item_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.weekName.setText(weekModelList.get(i).getWeekName());
        return view;
    }

    class ViewHolder {
        TextView weekName;
    }
}
