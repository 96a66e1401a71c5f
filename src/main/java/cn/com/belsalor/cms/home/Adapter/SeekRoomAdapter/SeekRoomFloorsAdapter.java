/*
 * Lists the FloorsEntity entries of a building as rows whose text is the getFloor() number
 * followed by " 层". A row has a black2 background when IScheckFloor() is true and is transparent
 * otherwise. Rows come from the shared seekroom_selectroom_item layout and are recycled through a
 * ViewHolder kept in the view tag.
 */
package cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.home.bean.Floor;

import java.util.ArrayList;

public class SeekRoomFloorsAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is used directly; it must be non-null, and changes to it show once rows
     * are rebound.
     */
    private ArrayList<Floor.ValueEntity.DataEntity.FloorsEntity> infos;
    /**
     * Reassigned on each getView call and used only for the row being bound.
     */
    private ViewHolder holder;

    public SeekRoomFloorsAdapter(Context mContext, ArrayList<Floor.ValueEntity.DataEntity.FloorsEntity> infos)
    {
        super();
        this.mContext = mContext;
        this.infos = infos;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount()
    {
        return infos.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // New rows are inflated only when no recycled view is passed in; a recycled view brings
        // its holder from the tag, so the lookup is skipped.
        if(convertView==null)
        {
            convertView= mInflater.inflate(R.layout.seekroom_selectroom_item,null);
            holder=new ViewHolder();
            holder.seelRoom_select_item_tv= (TextView) convertView.findViewById(R.id.seelRoom_select_item_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        Floor.ValueEntity.DataEntity.FloorsEntity info= (Floor.ValueEntity.DataEntity.FloorsEntity) infos.get(position);
        // The floor is an int, and concatenation formats it, so a floor of 3 shows as "3 层".
        int name=info.getFloor();
        holder.seelRoom_select_item_tv.setText(name+" 层");
        // Both branches set the color because a recycled row may still show a previously selected
        // floor's black2 background.
        if(info.IScheckFloor()){
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.black2));
        }else {
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        return convertView;
    }

    class ViewHolder
    {
        TextView seelRoom_select_item_tv;
    }


}
