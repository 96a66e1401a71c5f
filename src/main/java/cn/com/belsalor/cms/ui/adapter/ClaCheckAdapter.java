/*
 * Fills classroom rows through the shared adapter base: each row shows the room name, and the name
 * field switches to the schedule's time span when the room has one.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.ClassRoomModel;
import cn.com.belsalor.cms.model.OwnerScheduleModel;

import java.util.List;

/**
 * 教室adapter
 */
public class ClaCheckAdapter extends BaseRecyclerAdapter<ClassRoomModel> {
    private static final String TAG = SearchClassAdapter.class.getSimpleName();

    public ClaCheckAdapter(Context context, List<ClassRoomModel> data) {
        super(context,R.layout.item_classroom,data);
    }
    @Override
    public void convert(MyRecyclerViewHolder holder, ClassRoomModel item, final int position) {
        // item is used without a null check, so every bound position must hold a room.
        holder.setText(R.id.tv_item_searchclass_name,item.getClassRoomName());
        holder.setText(R.id.nameText,item.getClassRoomName());
        OwnerScheduleModel ownerScheduleModel = item.getOwnerScheduleModel();
        if(ownerScheduleModel != null){
            // Overwrites the room name set just above with the span, e.g. "08:00 - 09:40" from the
            // start and stop times.
            holder.setText(R.id.nameText,ownerScheduleModel.getStartTime() + " - " + ownerScheduleModel.getStopTime());
            ownerScheduleModel.getScheduleID();
        }
    }

}
