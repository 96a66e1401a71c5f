/*
 * Shows a list of TeacherBean.ValueEntity.DataEntity items as rows whose text comes from
 * getName(). A row has a green background when isCheck() is true and is transparent otherwise.
 * isHasSchedule() only chooses which line is printed to standard output and does not change how
 * the row looks. Rows use the seekroom_selectroom_item layout and are recycled through a
 * ViewHolder stored in the tag.
 */
package cn.com.belsalor.cms.home.Adapter.SeekRoomAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.coursetable.bean.TeacherBean;

import java.util.ArrayList;

public class SeekRoomTeacherAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The caller's list is held by reference and must not be null; getView indexes into it by
     * position.
     */
    private ArrayList<TeacherBean.ValueEntity.DataEntity> infos;
    /**
     * Reassigned on each getView call; it holds only the row being bound.
     */
    private ViewHolder holder;

    public SeekRoomTeacherAdapter(Context mContext, ArrayList<TeacherBean.ValueEntity.DataEntity> infos)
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
        // Ids equal positions, so they shift if teachers are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Without a recycled view a row is inflated and its TextView cached in a tagged holder;
        // with one, the holder is read back from the tag.
        if(convertView==null)
        {
            convertView= mInflater.inflate(R.layout.seekroom_selectroom_item,null);
            holder=new ViewHolder();
            holder.seelRoom_select_item_tv= (TextView) convertView.findViewById(R.id.seelRoom_select_item_tv);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        TeacherBean.ValueEntity.DataEntity info= (TeacherBean.ValueEntity.DataEntity) infos.get(position);
        String name=info.getName();
        holder.seelRoom_select_item_tv.setText(name);
        // Both branches set the background, so a recycled row never keeps a previous teacher's
        // green highlight.
        if(info.isCheck()){
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        }else {
            holder.seelRoom_select_item_tv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        }
        // Only prints which case applies and leaves the row unchanged.
        if(info.isHasSchedule()){
            System.out.println("有课");
        }else {
            System.out.println("无课");
        }
        System.out.println("获取的老师的名称："+name);
        return convertView;
    }

    class ViewHolder
    {
        TextView seelRoom_select_item_tv;
    }


}
