/*
 * Lists class rooms by name in a recycler view. BaseRecyclerAdapter inflates the search row layout
 * and holds the data, and convert only sets each row's name text.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.ClassRoomModel;

import java.util.List;

public class SearchClassAdapter extends BaseRecyclerAdapter<ClassRoomModel> {
    private final static String TAG = "SearchClassAdapter";

    public SearchClassAdapter(Context context, List<ClassRoomModel> datas) {
        super(context, R.layout.item_searchclass, datas);
    }

    @Override
    public void convert(MyRecyclerViewHolder holder, ClassRoomModel model, int position) {
        holder.setText(R.id.tv_item_searchclass_name, model.getClassRoomName());

    }
}
