/*
 * Lists classes by name in a recycler view. BaseRecyclerAdapter inflates the row layout and holds
 * the data, and convert only sets each row's class name text.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.content.Context;

import cn.com.belsalor.cms.R;
import cn.com.belsalor.cms.model.ClassModel;

import java.util.List;

public class SearchClasserAdapter extends BaseRecyclerAdapter<ClassModel> {
    private final static String TAG = "SearchClasserAdapter";

    public SearchClasserAdapter(Context context, List<ClassModel> datas) {
        super(context, R.layout.item_searchclasser, datas);
    }

    @Override
    public void convert(MyRecyclerViewHolder holder, ClassModel model, int position) {
        holder.setText(R.id.tv_item_searchclasser_name, model.getClassName());

    }
}
