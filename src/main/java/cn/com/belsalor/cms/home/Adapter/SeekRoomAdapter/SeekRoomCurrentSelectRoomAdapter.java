/*
 * Shows a list of Floor.ValueEntity.DataEntity items, one row each, with the row text taken from
 * getName(). A row is highlighted in blue when isCheck() is true and is transparent otherwise.
 * Rows are inflated from seekroom_selectroom_item and reuse a ViewHolder stored in the view tag,
 * so each inflated row looks up its TextView once.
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

//当前所查教室的列表适配器
public class SeekRoomCurrentSelectRoomAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list is held by reference, not copied, and must not be null; positions index straight
     * into it.
     */
    private ArrayList<Floor.ValueEntity.DataEntity> infos;
    /**
     * Only points at the row currently being bound, because each getView call reassigns it.
     */
    private ViewHolder holder;

    public SeekRoomCurrentSelectRoomAdapter(Context mContext, ArrayList<Floor.ValueEntity.DataEntity> infos)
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
        // Ids are just positions and are not stable across reordering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // With no recycled view, a row is inflated and its holder is attached as the tag; a
        // recycled view supplies its holder from that tag.
        if(convertView==null)
        {
            convertView= mInflater.inflate(R.layout.seekroom_selectroom_item,null);
            holder=new ViewHolder();
            holder.seelRoom_select_item_tv= (TextView) convertView.findViewById(R.id.seelRoom_select_item_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        Floor.ValueEntity.DataEntity info= (Floor.ValueEntity.DataEntity) infos.get(position);
        String name=info.getName();
        holder.seelRoom_select_item_tv.setText(name);
        // Resetting the background in the else branch stops a recycled row from keeping another
        // item's highlight.
        if(info.isCheck()){
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
        }else {
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        // Each bind prints the name to standard output.
        System.out.println("获取的教学楼的名称："+name);
        return convertView;
    }

    class ViewHolder
    {
        TextView seelRoom_select_item_tv;
    }


}
