/*
 * Row holder for the generic recycler adapter. It caches child view lookups by ID, so getView
 * searches the row layout only on the first request for each ID, and setText returns the holder so
 * calls can be chained.
 */
package cn.com.belsalor.cms.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class MyRecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews;
    private View mConvertView;

    public MyRecyclerViewHolder(View itemView) {
        super(itemView);
        mViews = new SparseArray<View>();
        mConvertView = itemView;
    }
    /**
     * 获取Holder对应的View
     *
     * @return Holder的根视图
     */
    public View getHolderView() {
        return mConvertView;
    }
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // A found view is cached; an ID missing from the layout yields null, which the check below
        // treats as uncached, so it is searched again on each call.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    /**
     * 添加文本信息
     * @param viewId
     * @param text
     * @return
     */

    public MyRecyclerViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

}
