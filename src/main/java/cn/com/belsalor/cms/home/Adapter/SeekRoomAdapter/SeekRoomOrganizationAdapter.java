/*
 * Shows a list of Organization.ValueEntity.DataEntity items as rows whose text comes from
 * getName(). An item whose IScheck() is true gets a darkgray background, and every other row is
 * transparent. Rows are inflated from seekroom_selectroom_item and recycled with a ViewHolder
 * stored in the tag. Each bind also prints the name to standard output.
 */
package cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.home.bean.Organization;

import java.util.ArrayList;

public class SeekRoomOrganizationAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Not copied and must not be null; getCount and getView read it on every call, so edits to it
     * show once the list rebinds.
     */
    private ArrayList<Organization.ValueEntity.DataEntity> infos;
    /**
     * Each getView call reassigns it, so it refers only to the row being bound.
     */
    private ViewHolder holder;

    public SeekRoomOrganizationAdapter(Context mContext, ArrayList<Organization.ValueEntity.DataEntity> infos)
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
        // Positions double as ids, so an id follows the slot rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Inflate and tag a new holder only when nothing is recycled; otherwise reuse the holder
        // already in the tag.
        if(convertView==null)
        {
            convertView= mInflater.inflate(R.layout.seekroom_selectroom_item,null);
            holder=new ViewHolder();
            holder.seelRoom_select_item_tv= (TextView) convertView.findViewById(R.id.seelRoom_select_item_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        Organization.ValueEntity.DataEntity info= (Organization.ValueEntity.DataEntity) infos.get(position);
        String name=info.getName();
        holder.seelRoom_select_item_tv.setText(name);
        // Setting transparent in the else branch clears a darkgray highlight left on a recycled
        // row by another item.
        if(info.IScheck()){
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.darkgray));
        }else {
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        System.out.println("获取的组织机构的名称："+name);
        return convertView;
    }

    class ViewHolder
    {
        TextView seelRoom_select_item_tv;
    }


}
