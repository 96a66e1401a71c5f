/*
 * Shows a list of ClassRoom.ValueEntity.DataEntity items, one row each, with the row text taken
 * from getClassRoomName(). A row has a blue background when the item's isCheck() is true and a
 * transparent one otherwise. Rows are inflated from seekroom_selectroom_item and recycled through
 * a ViewHolder stored as the view's tag, so findViewById runs only once per inflated row.
 */
package cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.beanpack.ClassRoom;

import java.util.ArrayList;

public class SeekClassRoomAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is kept as is, not copied, so later changes to it appear once rows are
     * rebound; it must not be null, since getCount reads its size.
     */
    private ArrayList<ClassRoom.ValueEntity.DataEntity> infos;
    /**
     * Reassigned on every getView call, so it only points at the row being bound and carries
     * nothing between calls.
     */
    private ViewHolder holder;

    public SeekClassRoomAdapter(Context mContext, ArrayList<ClassRoom.ValueEntity.DataEntity> infos)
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
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // TextView is cached in the tag; otherwise the cached holder is reused.
        if(convertView==null)
        {
            convertView= mInflater.inflate(R.layout.seekroom_selectroom_item,null);
            holder=new ViewHolder();
            holder.seelRoom_select_item_tv= (TextView) convertView.findViewById(R.id.seelRoom_select_item_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        ClassRoom.ValueEntity.DataEntity info= (ClassRoom.ValueEntity.DataEntity) infos.get(position);
        String name=info.getClassRoomName();
        // Appending "" turns a null name into the text "null".
        holder.seelRoom_select_item_tv.setText(name+"");
        // Both branches set the background because a recycled row may still carry the previous
        // item's blue highlight.
        if(info.isCheck()){
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.blue));
        }else {
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        System.out.println("获取的教学楼的楼层教室："+name);
        return convertView;
    }

    class ViewHolder
    {
        TextView seelRoom_select_item_tv;
    }


}
